// Stand-in for Google Mobile Ads (AdMob), which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in fetches and shows no ads. */
    public static void initialize(Context context, String applicationCode) {
    }
}
