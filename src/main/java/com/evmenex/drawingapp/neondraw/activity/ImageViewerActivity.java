/*
 * Shows one saved image, whose file path comes in the launching intent's "path" extra, and lets
 * the user share it. onCreate runs init to read the extras and load the file into mainIV with
 * Glide, requests a banner ad only for users who are not subscribed, then routes back and share
 * taps to onClick. Sharing first scans the file into the MediaStore and builds the send intent
 * only inside the scan callback, so the shared stream is the URI the scanner returns.
 */
package com.evmenex.drawingapp.neondraw.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.utils.MyApplication;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

	private final Context context = this;
	boolean isCreation;
	String path;
	File file;
	Uri uri;

	FrameLayout mainFrameLayout;
	ImageView mainIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);

		init();

		// Check if user is subscribed
		if (!PreferenceUtils.isSubscribed(this)) {
			loadBannerAd();
		}

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	private void init() {
		// The intent must carry extras: getExtras() returning null, or a missing "path" (new
		// File(null) throws), makes onCreate fail here.
		isCreation = getIntent().getExtras().getBoolean("isCreation");
		path = getIntent().getExtras().getString("path");
		file = new File(path);
		uri = Uri.fromFile(file);

		mainFrameLayout = findViewById(R.id.mainFrameLayout);
		mainIV = findViewById(R.id.mainIV);

		Glide.with(this).load(Uri.fromFile(file)).into(mainIV);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.getId() == R.id.iv_back) {
				super.onBackPressed();
			}
			// The view ids differ, so at most one of the two branches runs per tap.
			if (v.getId() == R.id.btn_share) {
				shareMore(path);
			}
		}
	}

	public void shareMore(String filePath) {
		// Scan the file so it's available in the MediaStore
		MediaScannerConnection.scanFile(this,
				new String[]{filePath},
				null,
				(path, uri) -> {
					// Once scan is complete, create the share intent
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, path);
					intent.putExtra(Intent.EXTRA_TITLE, path);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

					startActivity(Intent.createChooser(intent, "Share with Friends"));
				}
		);
	}

	private void loadBannerAd() {
		// Access MyApplication to check if ads can be requested
		MyApplication application = (MyApplication) getApplication();
		// The banner is only requested when the application reports that ads may be requested;
		// otherwise its view stays empty.
		if (application.canRequestAds()) {
			Log.d("UMP", "Banner ad request granted!");

			AdView adView = findViewById(R.id.bannerAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest); // Load ad
		} else {
			Log.e("UMP", "Consent not given. Banner ad not loaded.");
		}
	}
}
