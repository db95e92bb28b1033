// Stand-in for the Google Mobile Ads SDK (not served):
// listener for AdLoader and InterstitialAd; every method is an empty default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
