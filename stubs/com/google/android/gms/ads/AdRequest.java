// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// a request for an ad. It holds no options.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
