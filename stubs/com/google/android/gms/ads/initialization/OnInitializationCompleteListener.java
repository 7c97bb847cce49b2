// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// told when MobileAds.initialize is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
