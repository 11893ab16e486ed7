// Stand-in for Google's mobile ads SDK (not served by Maven Central): ad events, empty by default.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
