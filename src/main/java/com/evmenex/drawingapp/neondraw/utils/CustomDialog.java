package com.evmenex.drawingapp.neondraw.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.drawingapp.neondraw.R;

public class CustomDialog {


    /**
     * Shows a one-off dialog with a message, an image, Yes and No buttons and a close icon.
     * yesClick, cancelClick and noClick may be null.
     */
    public static void showDialog(Context context, String message, int imageRes,
                                  String yesText, String noText,View.OnClickListener yesClick,View.OnClickListener cancelClick,View.OnClickListener noClick) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_dialog_box);
        // The window background is made transparent so the layout's own background replaces the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvMessage = dialog.findViewById(R.id.message);
        ImageView imageView = dialog.findViewById(R.id.cartoon_image);
        ImageView cancelButton = dialog.findViewById(R.id.cancel_button);
        Button noButton = dialog.findViewById(R.id.no_button);
        Button yesButton = dialog.findViewById(R.id.yes_button);

        // Set values
        tvMessage.setText(message);
        yesButton.setText(yesText);
        noButton.setText(noText);
        // imageRes must be a valid drawable resource id.
        imageView.setImageResource(imageRes);

        // Bounce animation
        Animation bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Yes button
        yesButton.setOnClickListener(v -> {
            // yesClick runs before the dialog is dismissed.
            v.startAnimation(bounceAnim);
            if (yesClick != null) yesClick.onClick(v);
            dialog.dismiss();
        });

        // No button, leaves the dialog open
        noButton.setOnClickListener(v -> {
            v.startAnimation(bounceAnim);
            if (noClick != null) noClick.onClick(v);
        });

        // The close icon calls cancelClick, when given, and dismisses the dialog. Only Yes and this
        // icon close it.
        cancelButton.setOnClickListener(v -> {
            v.startAnimation(bounceAnim);
            if (cancelClick != null) cancelClick.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }
}
