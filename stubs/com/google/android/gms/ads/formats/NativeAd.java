// Stand-in for the Google Mobile Ads SDK (not served):
// base of native ads, with the image type an ad's icon has.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
