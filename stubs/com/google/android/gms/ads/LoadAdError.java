// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// the error a failed load would report. Loads here never fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
