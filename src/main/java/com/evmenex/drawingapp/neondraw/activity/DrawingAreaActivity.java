/*
 * Runs the drawing screen. It hosts a PaintView with panels for colors, stickers and tracing
 * images, brush modes, mirror and rainbow toggles, and a save flow that writes the framed picture
 * to the gallery as PNG or JPEG. Some tools are locked until the user earns a one-hour unlock from
 * a rewarded ad or holds a subscription, and interstitial ads appear on selected actions. The
 * interstitialAd and rewardedAd fields are filled by asynchronous load callbacks and used by the
 * show methods, which request a fresh ad after each use. onCreate must find the views first, then
 * set brush defaults and wire the bottom sheet, and only size the canvas after the first layout
 * pass.
 */
package com.evmenex.drawingapp.neondraw.activity;

import static com.evmenex.drawingapp.neondraw.ads.AppOpenAdManager.isAnotherAdShowing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evmenex.drawingapp.neondraw.PaintView;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.adapters.ImagesAdapter;
import com.evmenex.drawingapp.neondraw.colors.ColorsAdapter;
import com.evmenex.drawingapp.neondraw.colors.HSVColors;
import com.evmenex.drawingapp.neondraw.stickers.StickerViews;
import com.evmenex.drawingapp.neondraw.stickers.StickersAdapter;
import com.evmenex.drawingapp.neondraw.utils.CustomDialog;
import com.evmenex.drawingapp.neondraw.utils.MyApplication;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;
import com.evmenex.drawingapp.neondraw.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Holds the UI state of one drawing session: the active panel button, the sticker views and which
 * one is in edit, the rainbow flag, the loaded ads and two repeating 60-second timers on the
 * main-thread handler.
 */
public class DrawingAreaActivity extends AppCompatActivity {
    /**
     * The activity itself, kept as a field so the background save task can reach the content
     * resolver, string resources and main looper through it.
     */
    private final Context context = this;
    private PaintView drawView;
    /**
     * Written only by the magic button listener and setRainbowOFF, so it tells the magic button
     * which way the next tap goes.
     */
    AtomicBoolean isRainbowOn = new AtomicBoolean(false);
    private ImageView clearAllIv, pencilIv, saveIv, undoIv, redoIv, mirrorIv, colorWheelIv;
    private FrameLayout mainFrameLayout;
    private AppCompatSeekBar seekbar_pencil;
    /**
     * Counts calls to showIntAdAfterTime and is never reset, so an ad is offered on every fourth
     * counted tap over the whole session.
     */
    private int adClickCount = 0;
    /**
     * Shows an interstitial on this tap whenever one is loaded, apart from the four-tap counter;
     * the gallery, electric glow and rainbow-on actions use it. The shared isAnotherAdShowing flag
     * stays true while the ad is up and is cleared on dismissal or on a failed show.
     */
    private void showInterstitialAd() {
        if (areAdsRemoved(this))
            return;
        if (interstitialAd != null) {
            isAnotherAdShowing = true;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    isAnotherAdShowing = false;
                    Log.d("InterstitialAd", "Ad dismissed.");
                    // A new load starts as soon as this ad closes, so an ad can be ready for the
                    // next call.
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    isAnotherAdShowing = false;
                    Log.d("InterstitialAd", "Ad failed to show: " + adError.getMessage());
                    loadInterstitialAd();
                }
            });
            interstitialAd.show(this);
        } else {
            // With no ad loaded, this tap shows nothing and only starts a request; a later tap can
            // show the result.
            loadInterstitialAd(); // Retry loading if not ready
        }
    }
    /**
     * Shared by undo, redo and clear. It shows an interstitial only on every fourth counted call
     * and otherwise just requests an ad.
     */
    private void showIntAdAfterTime() {
        if (areAdsRemoved(this))
            return;
        adClickCount++;
        // Example: calls 1, 2 and 3 leave the counter at 1, 2 and 3, so they only load; call 4
        // gives 4 % 4 == 0 and shows the ad if one is loaded; call 8 shows the next.
        if (adClickCount % 4 == 0) {
            if (interstitialAd != null) {
                isAnotherAdShowing = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAnotherAdShowing = false;
                        Log.d("InterstitialAd", "Ad dismissed.");
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isAnotherAdShowing = false;
                        Log.d("InterstitialAd", "Ad failed to show: " + adError.getMessage());
                        loadInterstitialAd();
                    }
                });
                interstitialAd.show(this);
            } else {
                loadInterstitialAd(); // Retry loading if not ready
            }
        } else {
            // Each non-showing tap starts another load, and a successful load replaces whatever ad
            // the field held.
            loadInterstitialAd();
        }
    }
    private FrameLayout removeAdsBtn;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Full opacity (0–255 scale), passed with every color this screen sets on the PaintView.
     */
    private final int brushAlpha = 255;
    private LinearLayout colorsLayout, stickersLayout, imagesLayout;
    /**
     * Zero until the first global layout pass measures drawView; they are then passed to
     * drawView.init.
     */
    private int width = 0, height = 0;
    private ImageView imageView;
    private TextView seek_img_vis_text;
    private String[] stickerFolders, imagesFolders;
    private ImageView pencilIcon, magicIv;
    private FrameLayout stickerFrame;
    /**
     * The one sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerViews mCurrentStickerView;

    /**
     * Kept in the same order as the stickers' stacking in stickerFrame, with the last entry drawn
     * on top. Add, delete and bring-to-top each update both this list and the frame.
     */
    private ArrayList<View> stickerViews;
    private ImageView stickersIv, importIv, glowIv, normalIv, superGlowIv, electricGlowIv;
    private AppCompatSeekBar seekbar_img_visibility;
    /**
     * One of stickersIv, importIv or pencilIv whose panel is open through handleButtonClick, or
     * null when none is. At start it is null even though the color row is visible.
     */
    private View activeButton = null; // Track the currently active button
    private ActivityResultLauncher<Intent> activityResultLauncher;


    /**
     * Builds the screen, loads ads only with consent, starts the timers and wires the toolbar
     * buttons and the image-picker result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_area);

        // init finds the views that drawInit and bottomSheetMore use, so these three calls must
        // keep this order.
        init();
        drawInit();
        bottomSheetMore();

        // All three ad types are requested only when the app reports that ads may be requested.
        // Without consent the fields stay null until some later load succeeds.
        if (((MyApplication) getApplication()).canRequestAds()) {
            Log.d("UMP", "Ad request granted!");
            loadBannerAd();
            loadInterstitialAd();
            loadRewardedAd();
        } else {
            Log.e("UMP", "Consent not given. Ads not loaded.");
        }

        // These apply the current subscription, unlock and free-time state to the crowns and the
        // remove-ads button. updateButtonStates also schedules its own 60-second repeat, and
        // startAdsCheckTimer starts the other loop.
        updateRemoveAdsButton();
        updateButtonStates();
        startAdsCheckTimer();


        // The view has no measured size during onCreate, so sizing waits for the first layout. The
        // listener removes itself so drawView.init runs once, taking height before width.
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                width = drawView.getMeasuredWidth();
                height = drawView.getMeasuredHeight();
                drawView.init(height, width);
            }

        });

        // Undo, redo and clear each count toward the every-fourth-tap interstitial.
        undoIv.setOnClickListener(v -> {
            bounceImageAnimationStart(undoIv);
            drawView.undo();
            showIntAdAfterTime();

        });

        redoIv.setOnClickListener(v -> {
            bounceImageAnimationStart(redoIv);
            drawView.redo();
            showIntAdAfterTime();
        });

        // The ad counter runs before the canvas is cleared, so an ad may cover the screen as the
        // clear happens.
        clearAllIv.setOnClickListener(v -> {
            showIntAdAfterTime();
            bounceImageAnimationStart(clearAllIv);
            drawView.clearCanvas();
        });

        saveIv.setOnClickListener(v -> {
            bounceImageAnimationStart(saveIv);
            showSaveImageTypeDialog(v.getContext());
        });


        // Gated tool: when unlocked, the crown is hidden and the picker opens on the brush's
        // current color. Choosing OK applies the color at full alpha, and cancel leaves the brush
        // unchanged.
        colorWheelIv.setOnClickListener(v -> {
            if (isToolUnlocked(DrawingAreaActivity.this, "Color Wheel")) {
                findViewById(R.id.crownColorWheel).setVisibility(View.GONE);
                final AmbilWarnaDialog dialog = new AmbilWarnaDialog(DrawingAreaActivity.this, drawView.getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        drawView.setColor(color, brushAlpha);
                    }
                });
                dialog.show();
            }else{
                // When locked, the crown is shown again in case a timed unlock has just run out,
                // and the user is offered the unlock ad.
                findViewById(R.id.crownColorWheel).setVisibility(View.VISIBLE);
                showUnlockDialog(DrawingAreaActivity.this, "Color Wheel");
            }
        });


        removeAdsBtn.setOnClickListener(view -> {
            showRemoveAdsDialog(view.getContext());
        });


        // Shows an interstitial if one is loaded and opens the system picker for any image type at
        // once; the chosen image comes back in the launcher registered below.
        findViewById(R.id.iv_gallery).setOnClickListener(view -> {
            showInterstitialAd();
            Intent photoPickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickIntent.setType("image/*");
            activityResultLauncher.launch(photoPickIntent);
        });

        // Registered inside onCreate because the result API requires registration before the
        // activity is started. The click listener above only reads the field when a click happens,
        // after onCreate has finished.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Cancelled picks are ignored. A picked image is decoded at full size and put
                    // into the same ImageView that tracing images use, so the visibility slider
                    // fades it too.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Intent data = result.getData();
                            Uri imageUri = data.getData();
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            imageView.setImageBitmap(selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Offers PNG with transparency or JPEG on black. PNG is free for subscribers; everyone else
     * must watch a rewarded ad or go to the subscription screen.
     */
    private void showSaveImageTypeDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_box, null);
        dialogView.setPadding(40, 0, 40, 0);
        TextView message = dialogView.findViewById(R.id.message);
        Button yesButton = dialogView.findViewById(R.id.yes_button);
        Button noButton = dialogView.findViewById(R.id.no_button);
        ImageView cartoonImage = dialogView.findViewById(R.id.cartoon_image);
        ImageView crown = dialogView.findViewById(R.id.crownPNG);
        ImageView cancelButton = dialogView.findViewById(R.id.cancel_button);

        // The crown on the dialog marks PNG as a locked option for non-subscribers.
        if (!DrawingAreaActivity.isSubscribed(DrawingAreaActivity.this))
            crown.setVisibility(View.VISIBLE);

        message.setText("How would you like to save your beautiful image?");
        cartoonImage.setImageResource(R.drawable.cloud_drawing);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        yesButton.setText("As PNG");
        yesButton.setOnClickListener(view -> {
            // The choice dialog is dismissed right after this prompt opens, and the PNG is saved
            // only inside the reward callback, so closing the ad early saves nothing.
            if (!DrawingAreaActivity.isSubscribed(DrawingAreaActivity.this)) {
                CustomDialog.showDialog(
                        context,
                        "Ohh! PNG Format is locked, you'll have to watch a rewarded ad to save your image as PNG.",
                        R.drawable.cloud_with_glasses,
                        "Watch Ad",
                        "Subscribe",
                        v -> {
                            if (rewardedAd != null) {
                                rewardedAd.show(DrawingAreaActivity.this, rewardItem -> {
                                    // Clears the background so the PNG keeps transparency.
                                    // saveImage sets the same background again before it draws
                                    // the frame.
                                    drawView.setBackgroundColor(Color.TRANSPARENT);
                                    saveImage("PNG");
                                    // Requests a new rewarded ad after the reward is used, ready
                                    // for the next locked action.
                                    loadRewardedAd();
                                });
                            } else {
                                Toast.makeText(context, "Ad not ready. Try again later.", Toast.LENGTH_SHORT).show();
                                loadRewardedAd();
                            }
                        },
                        null,
                        v -> {
                            startActivity(new Intent(DrawingAreaActivity.this, SubscriptionActivity.class));
                        }
                );
            } else {
                drawView.setBackgroundColor(Color.TRANSPARENT);
                saveImage("PNG");
            }
            alertDialog.dismiss();
        });

        noButton.setText("As JPEG");
        noButton.setOnClickListener(view -> {
            // JPEG has no alpha channel, so a black background is set; transparent areas would
            // otherwise come out in whatever color the encoder gives them.
            drawView.setBackgroundColor(context.getResources().getColor(R.color.black));
            saveImage("JPEG");
            alertDialog.dismiss();
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Looks up the views, sets the starting panel visibility and slider ranges, and fills the
     * color, sticker and tracing-image lists.
     */
    private void init() {
        drawView = findViewById(R.id.paintView);
        pencilIcon = findViewById(R.id.pencilIcon);
        clearAllIv = findViewById(R.id.iv_clearAll);
        pencilIv = findViewById(R.id.iv_pencil);
        saveIv = findViewById(R.id.iv_save);
        undoIv = findViewById(R.id.iv_undo);
        redoIv = findViewById(R.id.iv_redo);
        mirrorIv = findViewById(R.id.iv_split);
        colorWheelIv = findViewById(R.id.iv_color_wheel);
        mainFrameLayout = findViewById(R.id.mainFrameLayout);
        seekbar_pencil = findViewById(R.id.seekbar_pencil);
        imageView = findViewById(R.id.image);
        seekbar_img_visibility = findViewById(R.id.seekbar_img_visibility);
        seek_img_vis_text = findViewById(R.id.tv_img_visibility);

        stickersIv = findViewById(R.id.iv_stickers);
        colorsLayout = findViewById(R.id.ll_colors);
        stickersLayout = findViewById(R.id.ll_stickers);
        imagesLayout = findViewById(R.id.ll_images);
        stickerFrame = findViewById(R.id.stickersFrame);

        removeAdsBtn = findViewById(R.id.iv_remove_ad);

        colorsLayout.setVisibility(View.VISIBLE);
        stickersLayout.setVisibility(View.GONE);
        imagesLayout.setVisibility(View.GONE);

        // Any touch on the canvas ends sticker editing and moves the pencil icon so its bottom
        // centre sits under the finger. Example: a 48×48 icon touched at (200, 300) is placed at
        // (176, 252). Returning false lets PaintView's own touch handling still receive the event
        // and draw.
        drawView.setOnTouchListener((v, event) -> {
            closeEditingSticker();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    pencilIcon.setVisibility(View.VISIBLE);
                    pencilIcon.setX(event.getX() - pencilIcon.getWidth() / 2f);
                    pencilIcon.setY(event.getY() - pencilIcon.getHeight());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pencilIcon.setVisibility(View.GONE);
                    break;
            }

            return false;
        });

        // Set seekbar preferences
        seekbar_pencil.setMax(100);
        // Both sliders run 0–100. The pencil starts at 30 to match the stroke width drawInit sets.
        seekbar_pencil.setProgress(30);
        seekbar_img_visibility.setMax(100);
        seekbar_img_visibility.setProgress(50);

        // Setup colors
        RecyclerView recyclerView = findViewById(R.id.colorsRV);
        // Tapping a swatch sends its list position, which indexes this same list to get the color.
        ArrayList<Integer> colors = HSVColors.generateColors();

        ColorsAdapter adapter = new ColorsAdapter(this, colors, position -> {
            drawView.setColor(colors.get(position), brushAlpha);

        });

        // One span in the horizontal direction gives a single scrolling row of swatches.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        stickerViews = new ArrayList<>();
        // Sticker entries are asset names under stickers, turned into asset URIs that Glide loads
        // in addSticker.
        stickerFolders = Util.getAssetFolders(this, "stickers");
        RecyclerView stickRecycle = findViewById(R.id.stickersRV);
        LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickRecycle.setLayoutManager(stickersLayoutManager);

       StickersAdapter stickersAdapter = new StickersAdapter(this, stickerFolders, position -> {
           addSticker(Uri.parse("file:///android_asset/stickers/" + stickerFolders[position]));
       });
        stickRecycle.setAdapter(stickersAdapter);


        imagesFolders = Util.getAssetFolders(this, "tracing_images");
        RecyclerView imgRecycler = findViewById(R.id.imagesRV);
        LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imgRecycler.setLayoutManager(imagesLayoutManager);

        // Opens the chosen tracing image from assets and shows it in the overlay. If opening or
        // decoding fails, the stack trace is printed and the current image stays.
        ImagesAdapter imagesAdapter = new ImagesAdapter(this, imagesFolders, position -> {
            try {
                String imagePath = "tracing_images/" + imagesFolders[position];
                InputStream inputStream = getAssets().open(imagePath);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageView.setImageBitmap(bitmap);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        imgRecycler.setAdapter(imagesAdapter);


    }

    /**
     * Starting brush is red2 at full alpha with width 30, the same as the pencil slider's starting
     * position.
     */
    private void drawInit() {
        drawView.setColor(getResources().getColor(R.color.red2), brushAlpha);
        drawView.setStrokeWidth(30);

    }

    /**
     * Wires the expandable bottom sheet: the size and overlay-visibility sliders, the four
     * brush-mode buttons, the rainbow and mirror toggles, and the three panel buttons.
     */
    private void bottomSheetMore() {
        LinearLayout more_layout = findViewById(R.id.layout_more);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(more_layout);
        TextView tv_size = more_layout.findViewById(R.id.tv_size);
        ImageView iv_more = more_layout.findViewById(R.id.iv_more);
        seekbar_pencil = more_layout.findViewById(R.id.seekbar_pencil);

        importIv = more_layout.findViewById(R.id.tv_import);
        normalIv = more_layout.findViewById(R.id.iv_normal);
        glowIv = more_layout.findViewById(R.id.iv_glow);
        superGlowIv = more_layout.findViewById(R.id.iv_super_glow);
        electricGlowIv = more_layout.findViewById(R.id.iv_electric_glow);
        magicIv = more_layout.findViewById(R.id.iv_magic);


        seekbar_pencil.setMax(100);
        seekbar_pencil.setProgress(30);

        // A one-element array so the lambdas can change it. True means the next tap on iv_more
        // expands the sheet; both toggles below keep it in step.
        Boolean[] isExpanded = {true};

        glowIv.setImageResource(R.drawable.icon_white_glow);
        superGlowIv.setImageResource(R.drawable.icon_white_super_glow);
        normalIv.setImageResource(R.drawable.icon_pink_normal);
        // Starts in normal mode, with the icons set to match that PaintView mode string.
        drawView.sType = "normal";

        // The layout finds itself by its own id, so this handles taps on the sheet body. It
        // toggles by the sheet's real state and turns the arrow to 180 when expanded; taps on
        // iv_more use the flag and do not rotate it.
        more_layout.findViewById(R.id.layout_more).setOnClickListener(v -> {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                iv_more.setRotation(180);
                isExpanded[0] = false;
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                iv_more.setRotation(0);
                isExpanded[0] = true;
            }
        });

        iv_more.setOnClickListener(v -> {
            if (isExpanded[0]) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                isExpanded[0] = false;
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                isExpanded[0] = true;
            }
        });

        // Slider progress is used directly as the stroke width, so the width can go from 0 up to
        // 100. Both the change and release callbacks apply it.
        seekbar_pencil.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawView.setStrokeWidth(seekBar.getProgress());
                tv_size.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setStrokeWidth(seekBar.getProgress());
                tv_size.setText(String.valueOf(seekBar.getProgress()));
            }
        });

        // Progress is mapped to the overlay's alpha by dividing by 100. Example: 50 gives 0.5f, 0
        // hides the image and 100 makes it opaque.
        seekbar_img_visibility.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                float visibility = seekBar.getProgress() / 100f;
                imageView.setAlpha(visibility);
                seek_img_vis_text.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float visibility = seekBar.getProgress() / 100f;
                imageView.setAlpha(visibility);
                seek_img_vis_text.setText(String.valueOf(seekBar.getProgress()));
            }
        });

        // The brush-mode buttons work like radio buttons: the tapped one turns pink, the others
        // white, and PaintView reads sType to pick its stroke style. Normal and electric glow are
        // never locked; electric glow also offers an interstitial.
        normalIv.setOnClickListener(v -> {
            glowIv.setImageResource(R.drawable.icon_white_glow);
            superGlowIv.setImageResource(R.drawable.icon_white_super_glow);
            normalIv.setImageResource(R.drawable.icon_pink_normal);
            electricGlowIv.setImageResource(R.drawable.icon_white_electric_glow);
            drawView.sType = "normal";
        });

        electricGlowIv.setOnClickListener(v -> {
            showInterstitialAd();

            glowIv.setImageResource(R.drawable.icon_white_glow);
            superGlowIv.setImageResource(R.drawable.icon_white_super_glow);
            normalIv.setImageResource(R.drawable.icon_white_normal);
            electricGlowIv.setImageResource(R.drawable.icon_pink_electric_glow);
            drawView.sType = "electric_glow";
        });

        // Glow and Super Glow change the mode only when unlocked. When locked, sType stays as it
        // was and the unlock dialog opens instead.
        glowIv.setOnClickListener(v -> {
            if (isToolUnlocked(v.getContext(), "Glow")) {
                findViewById(R.id.crownGlow).setVisibility(View.GONE);
                superGlowIv.setImageResource(R.drawable.icon_white_super_glow);
                normalIv.setImageResource(R.drawable.icon_white_normal);
                electricGlowIv.setImageResource(R.drawable.icon_white_electric_glow);
                glowIv.setImageResource(R.drawable.icon_pink_glow);
                drawView.sType = "glow";
            }else{
                findViewById(R.id.crownGlow).setVisibility(View.VISIBLE);
                showUnlockDialog(v.getContext(), "Glow");
            }
        });

        superGlowIv.setOnClickListener(v -> {
            if (isToolUnlocked(v.getContext(), "Super Glow")) {
                findViewById(R.id.crownSuperGlow).setVisibility(View.GONE);
                glowIv.setImageResource(R.drawable.icon_white_glow);
                normalIv.setImageResource(R.drawable.icon_white_normal);
                electricGlowIv.setImageResource(R.drawable.icon_white_electric_glow);
                superGlowIv.setImageResource(R.drawable.icon_pink_super_glow);
                drawView.sType = "super_glow";
            }else{
                findViewById(R.id.crownSuperGlow).setVisibility(View.VISIBLE);
                showUnlockDialog(v.getContext(), "Super Glow");
            }
        });

        // Turning rainbow on offers an interstitial, starts PaintView's rainbow effect and hides
        // the color row. A second tap goes through setRainbowOFF.
        magicIv.setOnClickListener(v -> {
            if (!isRainbowOn.get()) {
                showInterstitialAd();
                bounceImageAnimationStart(magicIv);
                magicIv.setImageResource(R.drawable.icon_pink_magic);
                drawView.activateRainbowEffect();
                pencilIv.setImageResource(R.drawable.icon_white_color);
                colorsLayout.setVisibility(View.GONE);
                isRainbowOn.set(true);


            } else {
                setRainbowOFF();
            }
        });

        // Mirror state lives only in this array, read and written by this listener. While the tool
        // is locked, taps never change it.
        Boolean[] isMirrorOn = {false};
        mirrorIv.setOnClickListener(v -> {
            if (isToolUnlocked(v.getContext(), "Mirror")) {
                findViewById(R.id.crownMirror).setVisibility(View.GONE);
                if (isMirrorOn[0]) {
                    drawView .setMirrorDrawingMode(false);
                    mirrorIv.setImageResource(R.drawable.icon_white_mirror);
                    isMirrorOn[0] = false;
                } else {
                    drawView.setMirrorDrawingMode(true);
                    mirrorIv.setImageResource(R.drawable.icon_pink_mirror);
                    isMirrorOn[0] = true;
                }
            }else{
                findViewById(R.id.crownMirror).setVisibility(View.VISIBLE);
                showUnlockDialog(v.getContext(), "Mirror");
            }
        });

        // Sticker, image and color panels share handleButtonClick. The pencil tap then also runs
        // setRainbowOFF, which leaves the color row visible, the pencil pink and the brush back to
        // red2, even when the tap closed the color panel.
        stickersIv.setOnClickListener(v -> handleButtonClick(stickersIv, stickersLayout, R.drawable.icon_pink_sticker));
        importIv.setOnClickListener(v -> handleButtonClick(importIv, imagesLayout, R.drawable.icon_pink_image));
        pencilIv.setOnClickListener(v -> {
            handleButtonClick(pencilIv, colorsLayout, R.drawable.icon_pink_color);
            setRainbowOFF();
        });
    }

    /**
     * Ends the rainbow effect and resets the brush to red2, not to the color used before rainbow,
     * then shows the color row again.
     */
    private void setRainbowOFF() {
        drawView.disableRainbowEffect();
        magicIv.setImageResource(R.drawable.icon_white_magic);
        drawView.setColor(getResources().getColor(R.color.red2), brushAlpha);
        drawView.invalidate();
        pencilIv.setImageResource(R.drawable.icon_pink_color);
        colorsLayout.setVisibility(View.VISIBLE);
        isRainbowOn.set(false);
    }

    /**
     * At most one panel is open. Example: tap stickers → stickers shown; tap import → stickers
     * hidden, images shown; tap import again → images hidden and activeButton null. Because
     * activeButton starts null, the first tap on another button leaves the initially visible color
     * row open.
     */
    private void handleButtonClick(ImageView button, View layout, int activeDrawableRes) {
        if (activeButton != null) {
            resetButton(activeButton);
        }

        if (activeButton == button) {
            resetButton(button);
            activeButton = null;
        } else {
            layout.setVisibility(View.VISIBLE);
            button.setImageResource(activeDrawableRes);
            activeButton = button;
        }
    }

    /**
     * Views other than the three panel buttons are ignored.
     */
    private void resetButton(View button) {
        if (button == stickersIv) {
            stickersIv.setImageResource(R.drawable.icon_white_heart);
            stickersLayout.setVisibility(View.GONE);
        } else if (button == importIv) {
            importIv.setImageResource(R.drawable.icon_white_image);
            imagesLayout.setVisibility(View.GONE);
        } else if (button == pencilIv) {
            pencilIv.setImageResource(R.drawable.icon_white_color);
            colorsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the sticker view to the frame right away and puts it in edit mode; Glide then loads the
     * image asynchronously at 350×350 px with both caches off, so each add decodes the asset
     * again. Returning false from the listener lets Glide still deliver the bitmap to the target.
     */
    public void addSticker(Uri path) {
        StickerViews stickerView = new StickerViews(this);
        Glide.with(this).asBitmap()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .load(path)
                .override(350, 350) // Sticker size
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        // Set the Bitmap as an image for
                        // stickerView
                        stickerBitmap = resource;
                        stickerView.setImageBitmap(stickerBitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

        // Set the operation listeners for the sticker view
        stickerView.setOperationListener(
                new StickerViews.OperationListener() {
                    // When delete button is clicked
                    @Override
                    public void onDeleteClick()
                    {
                        // Remove it from the frame
                        stickerViews.remove(stickerView);
                        stickerFrame.removeView(stickerView);
                    }

                    // When edit button is clicked
                    @Override
                    public void onEdit(StickerViews stickerView)
                    {
                        // A tap on a sticker makes it the edited one only while the sticker panel
                        // is open.
                        if (stickersLayout.getVisibility() == View.VISIBLE) {
                           setCurrentEdit(stickerView);
                        }

                    }

                    // When top button is clicked
                    @Override
                    public void onTop(StickerViews stickerView)
                    {
                        // Moves the sticker to the end of stickerViews and to the front of
                        // stickerFrame, so it draws and takes touches above the others.
                        int position = stickerViews.indexOf(stickerView);
                        // A sticker already last in the list is already on top, so nothing moves.
                        // Example: with [A, B, C], top on A gives [B, C, A] and A is drawn over
                        // the others.
                        if (position == stickerViews.size() - 1) {
                            return;
                        }
                        StickerViews stickerTemp = (StickerViews) stickerViews.remove(position);
                        stickerViews.add(stickerViews.size(), stickerTemp);
                        stickerTemp.bringToFront();
                    }
                });

        // The view joins the frame and the list together, keeping their order the same, and then
        // takes over edit mode from the previous sticker.
        stickerFrame.addView(stickerView);

        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Holds the bitmap from the most recent sticker load; each load overwrites it.
     */
    Bitmap stickerBitmap;

    /**
     * Clears the edit mode on the previous sticker first, so only one sticker shows its edit
     * controls at a time.
     */
    private void setCurrentEdit(StickerViews stickerView)
    {
        if (mCurrentStickerView != null) {
            mCurrentStickerView.setInEdit(false);
        }

        mCurrentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * The reference is kept, so the next setCurrentEdit clears it again. This runs on every canvas
     * touch event, moves included.
     */
    private void closeEditingSticker() {
        if (mCurrentStickerView != null) {
            mCurrentStickerView.setInEdit(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Any format other than "PNG" (compared without case) is saved as JPEG. The frame is drawn on
     * the main thread; the file is written on a new single-thread executor, which shuts down after
     * it. The non-cancelable progress dialog stays up until the result is posted back to the main
     * thread.
     */
    public void saveImage(String format ) {



        // A new executor on every call; shutting it down after submitting lets this one task
        // finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        AlertDialog progressDialog = new AlertDialog.Builder(context)
                .setTitle("Saving Image...")
                .setCancelable(false)
                .create();

        progressDialog.show();

        // Example: "png" or "Png" gives PNG, while "JPEG", "jpg" or null give JPEG.
        String imageFormat = "PNG".equalsIgnoreCase(format) ? "PNG" : "JPEG";

        // The background must be set before the bitmap is drawn below, or the capture would keep
        // the previous background.
        if (imageFormat.equals("PNG"))
            drawView.setBackgroundColor(Color.TRANSPARENT);
        else
            drawView.setBackgroundColor(getResources().getColor(R.color.black));

        // Captures everything mainFrameLayout draws, at its current size, on the main thread where
        // views may be drawn; only the file write runs in the background.
        Bitmap combinedBitmap = drawViewToBitmap(mainFrameLayout, mainFrameLayout.getWidth(), mainFrameLayout.getHeight());

        executorService.execute(() -> {
            Uri fileUri = null;
            String result = null;
            try {
                String extension = imageFormat.equals("PNG") ? ".png" : ".jpg";
                String mimeType = imageFormat.equals("PNG") ? "image/png" : "image/jpeg";
                Bitmap.CompressFormat compressFormat = imageFormat.equals("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

                // Names have one-second resolution. Below Q, a second save in the same second
                // writes to the same path and overwrites the first file.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + extension;

                ContentResolver resolver = context.getContentResolver();
                OutputStream outputStream = null;

                // On Q and later the image is inserted through MediaStore under DCIM/app name.
                // Earlier versions write a file straight into the public DCIM folder, which needs
                // storage write access there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + context.getString(R.string.app_name));

                    Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (insertedUri == null) {
                        throw new IOException("Failed to create file");
                    }
                    outputStream = resolver.openOutputStream(insertedUri);
                    fileUri = insertedUri;
                } else {
                    File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.app_name));
                    if (!path.exists() && !path.mkdirs()) {
                        throw new IOException("Failed to create folder");
                    }
                    File file = new File(path, fileName);

                    // java.nio.file is available from Oreo, so older versions fall back to
                    // FileOutputStream.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        outputStream = Files.newOutputStream(file.toPath());
                    } else {
                        outputStream = new FileOutputStream(file);
                    }

                    // This URI is only checked for null on the main thread to pick the success
                    // message.
                    fileUri = Uri.fromFile(file);
                }

                if (outputStream != null) {
                    // Quality 100 sets the best JPEG quality; PNG is lossless and ignores the
                    // value.
                    combinedBitmap.compress(compressFormat, 100, outputStream);
                    outputStream.close();
                }

            } catch (Exception e) {
                fileUri = null; // the file was not written
                result = e.getMessage();
                e.printStackTrace();
            }

            final Uri finalUri = fileUri;
            final String finalResult = result;

            // Toasts must run on the main thread. "Saved Successfully." is shown once the file was
            // written. An exception with a null message shows nothing.
            new Handler(context.getMainLooper()).post(() -> {
                progressDialog.dismiss();
                if (finalUri != null) {
                    showMessage("Saved Successfully.");
                } else if (finalResult != null) {
                    showMessage(finalResult);
                }
            });
        });
        // shutdown stops new tasks but lets the submitted save finish.
        executorService.shutdown();
    }



    /**
     * Draws a view into a new ARGB_8888 bitmap of the given size at 4 bytes per pixel. For
     * example, 1080×1920 takes about 8.3 MB. A zero width or height makes createBitmap throw.
     */
    public static Bitmap drawViewToBitmap(View view, int width, int height) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        view.draw(c);
        return returnedBitmap;
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * The bounce animation is loaded again on each call and plays on the given icon.
     */
    public void bounceImageAnimationStart(ImageView imageView) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        imageView.startAnimation(bounceAnimation);
    }

    /**
     * With ads removed the banner is hidden. Otherwise one request is made, and the banner is not
     * hidden later if ads are removed during the session.
     */
    private void loadBannerAd() {
        if (!areAdsRemoved(this)) {
            AdView adView = findViewById(R.id.bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            findViewById(R.id.bannerAdView).setVisibility(View.GONE);
        }
    }

    /**
     * Asynchronous: the field is replaced when the load succeeds and set to null when it fails, so
     * show calls in between see the earlier value. Nothing is requested while ads are removed.
     */
    private void loadInterstitialAd() {
        if (!areAdsRemoved(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_ad), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                    Log.d("InterstitialAd", "Failed to load: " + loadAdError.getMessage());
                }
            });
        }
    }

    /**
     * Same pattern for the rewarded ad: success stores it, failure clears the field, and removed
     * ads skip the request entirely.
     */
    private void loadRewardedAd() {
        if (areAdsRemoved(this))
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_ad), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                Log.d("RewardedAd", "Ad successfully loaded.");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
                Log.e("RewardedAd", "Failed to load: " + loadAdError.getMessage());
            }
        });
    }


    /**
     * Watch Ad plays a rewarded ad that unlocks the named feature; Subscribe opens the
     * subscription screen. The feature string becomes the preference key, so it must match the one
     * passed to isToolUnlocked.
     */
    private void showUnlockDialog(Context context, String feature) {
        CustomDialog.showDialog(context, "You have to watch an ad to unlock " + feature + " for 1 hour.", R.drawable.cloud_gifting, "Watch Ad", "Subscribe", view -> showRewardedAd(context, feature), null, v -> startActivity(new Intent(DrawingAreaActivity.this, SubscriptionActivity.class)));
    }

    /**
     * The unlock is granted only in the reward callback. Dismissing the ad or a failed show just
     * clears the shared flag and loads a new ad.
     */
    private void showRewardedAd(Context context, String feature) {
        if (rewardedAd != null) {
            isAnotherAdShowing = true;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    isAnotherAdShowing = false;
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    isAnotherAdShowing = false;
                    loadRewardedAd();
                }
            });

            rewardedAd.show((Activity) context, rewardItem ->{
                unlockToolForOneHour(context, feature);
                // unlockToolForOneHour has already refreshed the buttons. This second call
                // replaces the pending repeat again, so no duplicate timer builds up.
                updateButtonStates();
            });
        } else {
            Toast.makeText(context, "Ad not ready. Try again later.", Toast.LENGTH_SHORT).show();
            loadRewardedAd();
        }
    }


    /**
     * Stores an absolute expiry: 1·60·60·1000 = 3,600,000 ms after now. The product fits in an int
     * before it is added to the long time.
     */
    private void unlockToolForOneHour(Context context, String feature) {
        long unlockTime = System.currentTimeMillis() + (1 * 60 * 60 * 1000); // 1 hour from now
        PreferenceUtils.setToolUnlockedFor(context, feature, unlockTime);
        Toast.makeText(context, feature + " unlocked for 1 hour!", Toast.LENGTH_LONG).show();
        updateButtonStates();
    }


    /**
     * A tool counts as unlocked during its timed window or at any time while subscribed.
     */
    public static boolean isToolUnlocked(Context context, String feature) {
        return PreferenceUtils.isToolUnlocked(context, feature) || isSubscribed(context);
    }

    public static boolean isSubscribed(Context context) {
        return PreferenceUtils.isSubscribed(context);
    }


    /**
     * Re-posts itself every 60 s while not subscribed, so crowns come back once a timed unlock
     * runs out. Every call, including the one after a reward, replaces the pending repeat.
     */
    private void updateButtonStates() {
        // The same four feature names used by the click listeners. A locked button stays enabled
        // and only shows its crown, so tapping it opens the unlock dialog.
        updateButtonState(colorWheelIv, "Color Wheel", R.id.crownColorWheel);
        updateButtonState(mirrorIv, "Mirror", R.id.crownMirror);
        updateButtonState(glowIv, "Glow", R.id.crownGlow);
        updateButtonState(superGlowIv, "Super Glow", R.id.crownSuperGlow);

        if (areAdsRemoved(this))
            removeAdsBtn.setVisibility(View.GONE);
        else
            removeAdsBtn.setVisibility(View.VISIBLE);

        // Removing before posting keeps a single pending repeat. Example: a reward 30 s after the
        // last run drops the repeat due at 60 s and schedules one at 90 s. Once subscribed, the
        // loop stops after this run.
        handler.removeCallbacks(updateButtonStatesRunnable);
        if (!PreferenceUtils.isSubscribed(this))
            handler.postDelayed(updateButtonStatesRunnable, 60 * 1000);
    }

    /**
     * Only the unlocked branch sets the button's alpha and enabled state; the locked branch
     * changes only the crown.
     */
    private void updateButtonState(ImageView button, String feature, int crownId) {
        if (isToolUnlocked(this, feature)) {
            button.setAlpha(1.0f);
            button.setEnabled(true);
            findViewById(crownId).setVisibility(View.GONE);
        } else {
            findViewById(crownId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same two choices as the tool unlock, but the reward sets an ad-free window instead of
     * unlocking a tool.
     */
    private void showRemoveAdsDialog(Context context) {
        CustomDialog.showDialog(context, "Watch a video ad to remove all interstitial popup ads from this screen for 1 hour.", R.drawable.cloud_with_glasses, "Watch Ad", "Subscribe", view -> showRewardedAdForNoAds(context), null, v -> startActivity(new Intent(DrawingAreaActivity.this, SubscriptionActivity.class)));
    }

    private void showRewardedAdForNoAds(Context context) {
        if (rewardedAd != null) {
            isAnotherAdShowing = true;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    isAnotherAdShowing = false;
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    isAnotherAdShowing = false;
                    loadRewardedAd();
                }
            });
            // The reward callback starts the free window; closing the ad without the reward
            // changes nothing.
            rewardedAd.show((Activity) context, rewardItem -> disableAdsForOneHour(context));
        } else {
            loadRewardedAd();
            Toast.makeText(context, "Ad not ready. Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the expiry time; areAdsRemoved reads it back through hasFreeTime.
     */
    private void disableAdsForOneHour(Context context) {
        long disableUntil = System.currentTimeMillis() + (1 * 60 * 60 * 1000); // 1 hour
        PreferenceUtils.setFreeTime(context, disableUntil);
        Toast.makeText(context, "Ads removed for 1 hour!", Toast.LENGTH_LONG).show();
        updateRemoveAdsButton();
    }


    /**
     * Checked before every ad load and show on this screen, so an active subscription or free
     * window stops new ads here.
     */
    public static boolean areAdsRemoved(Context context) {
        return isSubscribed(context) || PreferenceUtils.hasFreeTime(context);
    }


    private void updateRemoveAdsButton() {
        if (areAdsRemoved(this))
            removeAdsBtn.setVisibility(View.GONE);
        else
            removeAdsBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Created while the activity is constructed on the main thread, so both timers run on the main
     * looper and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Held as one instance so removeCallbacks can find and cancel the exact Runnable that was
     * posted.
     */
    private final Runnable updateButtonStatesRunnable = this::updateButtonStates;
    /**
     * Unlike updateButtonStates, this loop keeps reposting itself every 60 s even after a
     * subscription begins, until onDestroy removes it.
     */
    private final Runnable adsCheckRunnable = new Runnable() {
        @Override
        public void run() {
            updateRemoveAdsButton();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * The loop starts only if the user is not subscribed when the screen opens; its first run is
     * posted at once.
     */
    private void startAdsCheckTimer() {
        if (!PreferenceUtils.isSubscribed(this))
            handler.post(adsCheckRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating checks so they do not outlive the activity.
        handler.removeCallbacks(adsCheckRunnable);
        handler.removeCallbacks(updateButtonStatesRunnable);
    }

}
