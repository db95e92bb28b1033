// Stand-in for the Facebook Audience Network SDK (not served):
// every load answers "No fill", so no asset is ever available.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Reports "No fill" later on the main looper to the configured listener, if any. */
    public void loadAd(LoadConfig config) {
        NativeAdListener listener = config == null ? null : config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    /**
     * Gives null here, as do the two text getters below; the SDK returns the loaded ad's text.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public void unregisterView() {
    }

    /**
     * Empty here; the SDK attaches click and impression tracking to these views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView,
                                           List<View> clickableViews) {
    }

    public static final class LoadConfigBuilder {

        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static final class LoadConfig {

        private final NativeAdListener listener;

        private LoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
