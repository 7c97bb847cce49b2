// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// the status handed to an initialization listener. It carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
