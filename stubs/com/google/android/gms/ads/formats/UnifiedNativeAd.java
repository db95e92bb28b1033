// Stand-in for the Google Mobile Ads SDK (not served):
// no native ad ever loads, so this type only fixes the getters callers read.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
