// Stand-in for the Google Mobile Ads SDK (not served):
// every interstitial request answers no fill, so nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** The code the failure callback receives: no ad was available. */
    private static final int ERROR_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers no fill later on the main looper, to whichever listener is set by then. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never loaded, so there is nothing to show. */
    public void show() {
    }
}
