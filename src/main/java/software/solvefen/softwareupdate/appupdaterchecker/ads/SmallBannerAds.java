/*
 * Loads one native ad into a caller-supplied LinearLayout by trying sources in a fixed waterfall:
 * the primary AdMob unit, then the second AdMob unit, then Facebook Audience Network. Loading
 * starts from the constructor. Each step reads the ad configuration from App_SessionManager and
 * goes ahead only when its show flag is set, and an AdMob load failure hands control to the next
 * step. AdMob results are bound into the admobNative layout by populateNativeAdView, and Facebook
 * results into the facebookNative layout by inflateAd. The public isEnabledAds flag is read inside
 * the callbacks, so clearing it stops later responses from being shown or from starting further
 * fallbacks.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;

public class SmallBannerAds {

    private Context context;
    private AdLoader adLoader;
    private LinearLayout adsContainer;
    private int admobNative;
    private int facebookNative;
    /**
     * Read only inside load callbacks and populateNativeAdView. Setting it to false does not
     * cancel a request already sent; it only stops that result from being shown or from triggering
     * the next fallback.
     */
    public boolean isEnabledAds = true;

    App_SessionManager sessionManager;

    private AdvertisementRoot.App.Ads.Google google;
    private AdvertisementRoot.App.Ads.Facebook facebook;

    private AdvertisementRoot.App.Ads.Google1 google1;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private int index;
    private NativeAdsManager mNativeAdsManager;


    /**
     * The two int arguments are layout resource ids. admob_layout must contain a
     * UnifiedNativeAdView with id ad_view, and fb_layout must have a LinearLayout root holding the
     * Facebook ad views. Loading begins at once, so the container must already be usable.
     */
    public SmallBannerAds(Context context, LinearLayout layout, int admob_layout, int fb_layout) {
        this.context = context;
        this.adsContainer = layout;
        this.admobNative = admob_layout;
        this.facebookNative = fb_layout;

        initAds();
    }

    private void initAds() {
        loadNativeAds();
    }

    // Method to Load Google Ads and Facebook
    private void loadNativeAds() {

        sessionManager = new App_SessionManager(context);

        // Nothing is requested unless the stored boolean under this key is true; when it is false
        // the method returns without loading anything.
        if (sessionManager.getBooleanValue("ads_downlaod")) {

            // The ternary yields false when the Google config block is missing, so a null config
            // counts as disabled instead of throwing. For example, if getGoogle() returns null the
            // condition is false and control falls to the Google1 check.
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle() != null ? sessionManager.getAdsKeys().getGoogle().isGoogleShow() : false)) {
                google = sessionManager.getAdsKeys().getGoogle();
                adLoader = new AdLoader.Builder(context, google != null ? google.getAdMobNativeId() : "")
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                Log.d("ContentValues", "onUnifiedNativeAdLoaded: ");

                                if (isEnabledAds) {
                                    showAdmobAds(unifiedNativeAd);
                                }
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("ContentValues", "The previous native ad failed to load. Attempting to load another." + errorCode);

                                if (isEnabledAds) {
                                    // A failed primary AdMob load moves on to the second step.
                                    // loadNativeAdx checks the flags again, so if Google1 is off
                                    // but Facebook is on, the chain goes straight to Facebook.
                                    loadNativeAdx();
                                }
                            }

                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true)
                                .setAdChoicesPlacement(1).build())
                        .build();

                // Requests a single ad; the loaded listener above then replaces the container
                // contents.
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null ? sessionManager.getAdsKeys().getGoogle1().isGoogle1Show() : false)) {
                // Google is off but Google1 is on, so the primary unit is skipped entirely.
                loadNativeAdx();
            } else {
                Log.d("ContentValues", "loadNativeAds: fb ads ");
                // Reached when neither AdMob unit is enabled. loadNativeAd still checks the
                // Facebook flag itself and does nothing if it is off.
                loadNativeAd();
            }
        }

    }

    // Method to Load the second Google Ads and Facebook
    private void loadNativeAdx() {
        // The flag and configuration are read again here because this method is reached both
        // directly and from the primary unit's failure callback.
        sessionManager = new App_SessionManager(context);

        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null ? sessionManager.getAdsKeys().getGoogle1().isGoogle1Show() : false)) {
                google1 = sessionManager.getAdsKeys().getGoogle1();
                adLoader = new AdLoader.Builder(context, google1 != null ? google1.getAdMob1NativeId() : "")
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                Log.d("ContentValues", "onUnifiedNativeAdLoaded: ");

                                if (isEnabledAds) {
                                    showAdmobAdx(unifiedNativeAd);
                                }
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("ContentValues", "The previous native ad failed to load. Attempting to load another." + errorCode);

                                if (isEnabledAds) {
                                    // When the second AdMob unit fails, control falls through to
                                    // Facebook, the last step. A Facebook error only logs and ends
                                    // the chain.
                                    loadNativeAd();
                                }
                            }

                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true)
                                .setAdChoicesPlacement(1).build())
                        .build();

                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null ? sessionManager.getAdsKeys().getFacebook().isFbShow() : false)) {
                loadNativeAd();
            }
        } else {
            Log.d("ContentValues", "loadNativeAdx: ad nathi thy");
        }

    }

    // Method to Show Ads to Admob Ads.
    private void showAdmobAdx(UnifiedNativeAd unifiedNativeAd) {
        if (context != null) {
            // Both AdMob paths inflate the same admobNative layout. It is inflated without a
            // parent, so the view is attached only when it is added to the container below.
            View nativeAdView = LayoutInflater.from(context).inflate(admobNative, null, false);
            UnifiedNativeAdView unifiedNativeAdView = nativeAdView.findViewById(R.id.ad_view);

            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_title));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_description));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btnApply));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

            // Clearing first means the container holds exactly one AdMob ad, even if an earlier ad
            // was already showing.
            adsContainer.removeAllViews();
            adsContainer.addView(nativeAdView, 0);

            // Binding happens after the view is attached. populateNativeAdView ends with
            // setNativeAd, which links the ad to the asset views registered above.
            populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        }
    }

    // Method to Show Ads to Admob Ads.
    private void showAdmobAds(UnifiedNativeAd unifiedNativeAd) {
        if (context != null) {

            View nativeAdView = LayoutInflater.from(context).inflate(admobNative, null, false);
            UnifiedNativeAdView unifiedNativeAdView = nativeAdView.findViewById(R.id.ad_view);

            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_title));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_description));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btnApply));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

            adsContainer.removeAllViews();
            adsContainer.addView(nativeAdView, 0);

            populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        }
    }

    // Method to Set the Ads Into The Layout Views.
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The headline, body and call-to-action views are cast to TextView without checks, so the
        // inflated layout must supply TextViews for those ids.
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon hides the icon view but keeps its space, because INVISIBLE still takes
        // part in layout. When isEnabledAds is false, a present icon leaves the view as it was
        // inflated.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else if (context != null && isEnabledAds) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This must come after the asset views are assigned and filled, so the SDK tracks clicks
        // and impressions on the views set up in showAdmobAds or showAdmobAdx.
        adView.setNativeAd(nativeAd);

    }

    // Method to Load Facebook Ads Only
    private void loadNativeAd() {

        sessionManager = new App_SessionManager(context);

        // This is the same null-tolerant check used in the AdMob steps: a missing Facebook block
        // counts as disabled and the method does nothing.
        if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null ? sessionManager.getAdsKeys().getFacebook().isFbShow() : false)) {
            facebook = sessionManager.getAdsKeys().getFacebook();
            nativeAd = new NativeAd(context, facebook != null ? facebook.getFbNativeId() : "");

            Log.d("ContentValues", "loadNativeAd: " + facebook.getFbNativeId());

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("ContentValues", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("ContentValues", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    Log.d("ContentValues", "Native ad is loaded and ready to be displayed!");
                    // The nativeAd field is replaced on every call, so a callback from an older
                    // request no longer matches and is ignored. Only the latest ad is inflated.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    inflateAd(nativeAd);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("ContentValues", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("ContentValues", "Native ad impression logged!");
                }
            };

            // Request an ad
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());

        }
    }

    // Method To Set the Facebook Ads into the Views.
    private void inflateAd(NativeAd nativeAd) {

        // Releases any views previously registered for this ad before new ones are registered at
        // the end of the method.
        nativeAd.unregisterView();
        // Inflated with the container as parent for its layout params but not attached, then added
        // explicitly. Unlike the AdMob path the container is not cleared first, so this view is
        // appended after any existing children.
        adView = (LinearLayout) LayoutInflater.from(context).inflate(facebookNative, adsContainer, false);
        adsContainer.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        ImageView nativeAdIcon = adView.findViewById(R.id.ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.ad_desc);
        Button nativeAdCallToAction = adView.findViewById(R.id.ad_button);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Only the title and the button are made clickable; the media view and icon are passed
        // separately to registerViewForInteraction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

}
