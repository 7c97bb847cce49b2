/*
 * Lists the files saved in the app's folder under the public DCIM directory as a two-column grid,
 * newest first, and shows a native ad to users who are not subscribed. onCreate calls init before
 * setRecycler because getMyAlbum toggles nothingLayout, which init looks up. The empty-state
 * placeholder opens the drawing screen and closes this one. Native ads flow from loadNativeAd
 * through createAdLoader's callback into populateNativeAdView, and the nativeAd field holds the
 * single shown ad so it can be destroyed when replaced or in onDestroy.
 */
package com.evmenex.drawingapp.neondraw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.utils.MyAlbumAdapter;
import com.evmenex.drawingapp.neondraw.utils.MyApplication;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyAlbumActivity extends AppCompatActivity {

	private final Context context = this;
	private LinearLayout nothingLayout;
	RecyclerView albumList;
	RecyclerView.LayoutManager layoutManager;
	MyAlbumAdapter myAlbumAdapter;
	File[] files;
	private NativeAd nativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);

		init();
		// Must follow init: getMyAlbum sets nothingLayout's visibility, and before init that field
		// is null.
		setRecycler();

		if (!PreferenceUtils.isSubscribed(this)) {
			// Check if user is subscribed
			loadNativeAd();
		}
	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
		nothingLayout = findViewById(R.id.ll_nothing);
		// Stays hidden until getMyAlbum has read the folder and decided whether anything exists.
		nothingLayout.setVisibility(View.GONE);

		nothingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyAlbumActivity.this, DrawingAreaActivity.class));
				finish();
			}
		});
	}

	private void setRecycler() {
		myAlbumAdapter = new MyAlbumAdapter(context, getMyAlbum());
		albumList = findViewById(R.id.albumList);
		albumList.setHasFixedSize(true);
		layoutManager = new GridLayoutManager(context, 2);
		albumList.setLayoutManager(layoutManager);
		albumList.setItemAnimator(new DefaultItemAnimator());
		albumList.setAdapter(myAlbumAdapter);
	}

	private ArrayList<File> getMyAlbum() {
		ArrayList<File> albumFiles = new ArrayList<>();
		// The folder is DCIM joined with "/" and the app_name string, the same for every call.
		String filePath = Environment.getExternalStoragePublicDirectory
				(Environment.DIRECTORY_DCIM).toString() + "/" + getResources().getString(R.string.app_name);
		// listFiles returns null when the folder does not exist or is not a directory, which falls
		// into the empty branch below.
		files = new File(filePath).listFiles();
		try {
			if (files != null && files.length != 0) {
				nothingLayout.setVisibility(View.GONE);
				// Comparing o2 before o1 sorts by lastModified descending; files modified at 200
				// and 100 come out 200 first. Long.compare avoids the overflow a subtraction cast
				// to int could hit.
				Arrays.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
				for (File file : files) {
					// Any file whose name contains "temp" is skipped. The placeholder follows the
					// raw listing, so a folder holding only such files shows an empty grid.
					if (!file.getName().contains("temp")) {
						albumFiles.add(file);
					}
				}
			} else {
				nothingLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumFiles;
	}

	private void loadNativeAd() {
		// Hidden until an ad actually arrives in the loader callback.
		findViewById(R.id.nativeAdView).setVisibility(View.GONE);

		// Check if ads can be requested before loading
		MyApplication application = (MyApplication) getApplication();
		if (application.canRequestAds()) {
			Log.d("UMP", "Native ad request granted!");
			AdLoader adLoader = createAdLoader();
			adLoader.loadAd(new AdRequest.Builder().build());
		} else {
			Log.e("UMP", "Consent not given. Native ad not loaded.");
		}
	}

	private AdLoader createAdLoader() {
		AdLoader.Builder builder = new AdLoader.Builder(MyAlbumActivity.this, getString(R.string.native_ad));

		builder.forNativeAd(nativeAd -> {
			// An ad can arrive after the screen is closing; it is destroyed at once rather than
			// stored, since onDestroy may already have run.
			if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
				nativeAd.destroy();
				return;
			}

			// Assign native ad to member variable
			if (this.nativeAd != null) {
				this.nativeAd.destroy(); // Destroy old ad
			}
			this.nativeAd = nativeAd;

			NativeAdView adView = findViewById(R.id.nativeAdView);
			populateNativeAdView(nativeAd, adView);
			adView.setVisibility(View.VISIBLE);
		});

		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);

		return builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.e("AdMob", "Native ad failed to load: " + loadAdError.getMessage());
				// Hides the slot again so a failed load leaves no blank ad frame.
				findViewById(R.id.nativeAdView).setVisibility(View.GONE);
			}
		}).build();
	}

	private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
		if (adView == null) {
			Log.e("AdMob", "NativeAdView is null, cannot populate ad!");
			return;
		}

		// Each asset view is registered with the NativeAdView before being filled, so the SDK can
		// track clicks on them.
		adView.setMediaView(adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		if (nativeAd.getBody() != null) {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		} else {
			// INVISIBLE keeps the body's space in the layout, while a missing icon below uses GONE
			// and collapses.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		}

		if (nativeAd.getCallToAction() != null) {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		} else {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		}

		if (nativeAd.getIcon() != null) {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		} else {
			adView.getIconView().setVisibility(View.GONE);
		}

		// Called after every asset view is filled, binding this ad to the view.
		adView.setNativeAd(nativeAd);
	}

	@Override
	protected void onDestroy() {
		// Destroy native ad
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}
}
