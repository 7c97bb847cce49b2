/*
 * The home screen: two buttons start the drawing and album activities, API 33 and up asks for the
 * notification permission on every creation, and the application object shows its consent form
 * when it reports one is needed.
 */
package com.evmenex.drawingapp.neondraw.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.sub.ApiHelper;
import com.evmenex.drawingapp.neondraw.utils.MyApplication;

/**
 * The home screen: one button opens the drawing area and one opens the album. On API 33 and up it
 * asks for permission to post notifications.
 */
public class MainActivity extends AppCompatActivity {

    private static final int NOTIFICATION_PERMISSION_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_portrait).setOnClickListener(v ->
                startActivity(new Intent(this, DrawingAreaActivity.class)));
        findViewById(R.id.btn_album).setOnClickListener(v ->
                startActivity(new Intent(this, MyAlbumActivity.class)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiHelper.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST);
        }

        // The cast throws ClassCastException unless the app's Application object is a
        // MyApplication.
        MyApplication application = (MyApplication) getApplication();
        if (application.isConsentRequired()) {
            application.loadConsentForm();
        }
    }
}
