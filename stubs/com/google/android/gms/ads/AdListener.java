// Stand-in for Google Mobile Ads' AdListener (an ad service: not rebuilt): what a banner tells of
// its load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
