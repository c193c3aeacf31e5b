// Stand-in for Google Mobile Ads (AdMob), which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

/** Loaded once loadAd was called, until show(); nothing is fetched or shown. */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here, while Google's InterstitialAd needs one set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
