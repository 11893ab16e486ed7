// Stand-in for Google's mobile ads SDK (not served by Maven Central): SDK setup; no ad network is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialized for " + applicationCode + ", offline");
    }
}
