// Stand-in for the Google Mobile Ads SDK on this machine, where no ad network can be reached:
// the media of a native ad. There is no picture or video behind it.
package com.google.android.gms.ads;

public class MediaContent {
}
