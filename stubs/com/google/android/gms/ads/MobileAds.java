// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (library not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Records that the ads SDK was initialised and with which app id. No ads are loaded or shown.
 */
public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
    }
}
