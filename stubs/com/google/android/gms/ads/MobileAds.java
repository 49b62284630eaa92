// Stand-in for the ad service's MobileAds: there is no service to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Ignores both arguments; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
