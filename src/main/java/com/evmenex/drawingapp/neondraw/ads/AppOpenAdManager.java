/*
 * Preloads an AdMob app-open ad and shows it when the app comes to the foreground, unless the user
 * is subscribed, another full-screen ad is up, or an ad was shown within the last three minutes.
 * The manager registers itself for the Application's activity lifecycle callbacks and counts
 * started activities to tell a real return from a configuration change. It sets a flag that the
 * next onActivityResumed consumes to try the ad. After an ad is dismissed or fails to show, the
 * cached ad is cleared and a new one is loaded.
 */
package com.evmenex.drawingapp.neondraw.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenAdManager";
    /**
     * Read from resources in the constructor before the first loadAd call, which passes it to
     * AppOpenAd.load.
     */
    private static String AD_UNIT_ID;
    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Activity currentActivity;
    /**
     * Public static switch checked in showAdIfAvailable; while it is true no app-open ad is shown.
     */
    public static boolean  isAnotherAdShowing = false;


    // Track app active state
    private int activityReferences = 0;
    /**
     * Refreshed on every onActivityStopped; when true, the stop and the following start are
     * treated as a rotation or similar change rather than a trip to the background.
     */
    private boolean isActivityChangingConfigurations = false;
    private boolean isAppInBackground = false;

    /**
     * AD_COOLDOWN is a compile-time constant, so using it before its declaration is allowed; 3 *
     * 60 * 1000 gives 180000 ms, so this starts at -180000.
     */
    private long lastAdTime = -AD_COOLDOWN; // track when last ad was shown
    private static final long AD_COOLDOWN = 3 * 60 * 1000; // 3 minutes in ms

    public AppOpenAdManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);

        AD_UNIT_ID = application.getString(R.string.open_ad);
        MobileAds.initialize(application);
        // Preloads so an ad can already be cached by the first return to the foreground.
        loadAd(); // preload ad
    }

    public void loadAd() {
        // Returns early while a request is in flight or an ad is cached, so at most one ad is held
        // or loading at a time.
        if (isLoadingAd || appOpenAd != null) return;
        isLoadingAd = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                application,
                AD_UNIT_ID,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        Log.d(TAG, "App open ad loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // appOpenAd stays null after a failure and no retry is scheduled here; the
                        // next attempt needs another loadAd call.
                        isLoadingAd = false;
                        Log.d(TAG, "Failed to load app open ad: " + loadAdError.getMessage());
                    }
                }
        );
    }

    private void showAdIfAvailable(@NonNull Activity activity) {
        // Subscribed users never see the ad; this check comes first, so no other state is touched
        // for them.
        if(PreferenceUtils.isSubscribed(activity)){
            return;
        }
        // elapsedRealtime counts from boot; lastAdTime starts one cooldown back, so before the
        // first ad no check is skipped.
        if (SystemClock.elapsedRealtime() - lastAdTime < AD_COOLDOWN) {
            Log.d(TAG, "Less than 3 minutes since last ad, skipping.");
            return;
        }

        if (appOpenAd == null) {
            Log.d(TAG, "App open ad not ready.");
            return;
        }

        if (isShowingAd) {
            Log.d(TAG, "App open ad already showing.");
            return;
        }

        if(isAnotherAdShowing){
            Log.d(TAG, "Another ad is showing. App open ad will NOT be shown.");
            return;
        }
        // Set before show so a second resume during the ad cannot start another one.
        isShowingAd = true;

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "App open ad dismissed.");
                appOpenAd = null;
                isShowingAd = false;
                loadAd(); // preload next ad
                // Resetting the time at dismissal means the three minutes run from when the user
                // closed the ad, not from when it appeared.
                lastAdTime = SystemClock.elapsedRealtime(); // mark ad shown
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.d(TAG, "App open ad failed to show: " + adError.getMessage());
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
                lastAdTime = SystemClock.elapsedRealtime(); // still count as shown
            }
        });

        appOpenAd.show(activity);
        lastAdTime = SystemClock.elapsedRealtime(); // update ad time
    }

    // ---- ActivityLifecycleCallbacks ----
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Counts started activities; the step from zero to one, when the last stop was not a
        // configuration change, sets the flag that onActivityResumed reads. The very first launch
        // also goes from zero to one, so it takes the same path.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // Only mark as background if app came from REAL background
            isAppInBackground = true;
            Log.d(TAG, "App moving to foreground.");
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Stored on every resume, even when no ad is shown.
        currentActivity = activity;

        // Only show ads when app was truly in background
        if (!isAppInBackground) return;

        // Cleared before showing, so only the first resume after the flag is set can trigger an
        // ad; later resumes, such as moving between activities, return early.
        isAppInBackground = false;

        Log.d(TAG, "App resumed from background, checking for app open ad.");
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d(TAG, "Activity paused.");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Recorded before the count drops, so the next onActivityStarted knows whether this stop
        // came from a rotation or similar change.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        // Zero means no activity is started any more; the flag set here also lets the next resume
        // try the ad.
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App has moved to background
            isAppInBackground = true;
            Log.d(TAG, "App moved to background.");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}

}
