// Stand-in for Google Mobile Ads (AdMob), which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
