// Stand-in for Google Mobile Ads' MobileAds; the real library can't be had here.
// No ad service is rebuilt, so initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
