/*
 * Tracks the most recently created, started or resumed activity. When the first activity is
 * created, it asks for ad consent before starting the Mobile Ads SDK and loading an app-open ad.
 * The lifecycle callbacks keep currentActivity current, because the consent request and form need
 * it as their host. The consent chain runs a request update, then shows the form if one is
 * available, then initializes ads.
 */
package com.evmenex.drawingapp.neondraw.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.evmenex.drawingapp.neondraw.ads.AppOpenAdManager;

public class MyApplication extends Application {

    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;
    /**
     * Null until the first consent request, which also marks that request as done, so later
     * activities do not request again.
     */
    private ConsentInformation consentInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                // Request consent before initializing ads, once, with the first activity
                if (consentInfo == null) requestUserConsent();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is the tracked one, so a
                // newer activity that already replaced it stays set.
                if (currentActivity == activity) currentActivity = null;
            }

            // Other callbacks
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    private void requestUserConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // Assigned before the asynchronous request, so canRequestAds and isConsentRequired read it
        // from then on. An error is only logged, and ads are not initialized on that path.
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // This runs when the first activity is created, which is then currentActivity.
        consentInfo.requestConsentInfoUpdate(
                currentActivity,
                params,
                () -> {
                    if (consentInfo.isConsentFormAvailable()) {
                        loadConsentForm();
                    } else {
                        initializeAd();
                    }
                },
                error -> Log.e("UMP", "Consent request error: " + error.getMessage())
        );
    }

    public void loadConsentForm() {
        if (currentActivity != null) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    currentActivity,
                    formError -> {
                        // Runs after the form is dismissed or fails; ads start only when consent
                        // allows requesting them.
                        if (consentInfo.canRequestAds()) {
                            initializeAd();
                        }
                    }
            );
        } else {
            Log.e("UMP", "No current activity to show consent form");
        }
    }

    private void initializeAd() {
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus ->
                Log.d("Ads", "Mobile Ads SDK Initialized")
        );
        // Each call creates a new AppOpenAdManager and starts loading an ad.
        appOpenAdManager = new AppOpenAdManager(this);
        appOpenAdManager.loadAd();
    }

    /**
     * Both checks give false until consent information has been obtained.
     */
    public boolean canRequestAds() {
        return consentInfo != null && consentInfo.canRequestAds();
    }

    public boolean isConsentRequired() {
        return consentInfo != null && consentInfo.isConsentFormAvailable();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
