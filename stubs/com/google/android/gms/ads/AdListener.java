// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// listener for ad loads made through AdLoader. Loads here never fail.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
