/*
 * Loads one native ad into a LinearLayout the caller supplies, trying up to three sources in turn
 * as enabled by keys read from App_SessionManager: the primary AdMob unit, then a second AdMob
 * unit, then Facebook Audience Network. The constructor starts the chain at once. Each AdMob
 * failure callback calls the next loader when isEnabledAds is set, so control runs loadNativeAds →
 * loadNativeAdx → loadNativeAd. AdMob results are drawn by inflating admobNative and binding it in
 * populateNativeAdView; Facebook results are drawn by inflating facebookNative in inflateAd. The
 * public isEnabledAds flag is read only after a request returns, so it decides whether a late
 * result is shown or passed on.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import static android.content.ContentValues.TAG;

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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;

public class Fi_CustomNativeAds {

    /**
     * Used to inflate both layouts and to build every SDK object; the AdMob show methods draw
     * nothing when it is null.
     */
    private Context context;

    /**
     * Host for the drawn ad. The AdMob path clears it before adding, while the Facebook path
     * appends to whatever it already holds.
     */
    private LinearLayout adsContainer;
    /**
     * Layout resource IDs from the caller. admobNative must contain a UnifiedNativeAdView with id
     * ad_view, and facebookNative must have a LinearLayout root as inflateAd expects.
     */
    private int admobNative;
    private int facebookNative;

    private NativeAdsManager mNativeAdsManager;
    private NativeAdLayout nativeAdLayout;
    private int index;
    private LinearLayout adView;
    /**
     * The Facebook ad from the most recent loadNativeAd call; onAdLoaded compares against it to
     * ignore callbacks from older requests.
     */
    private NativeAd nativeAd;
    /**
     * Replaced on each AdMob request, so only the latest loader is referenced here.
     */
    private AdLoader adLoader;
    /**
     * Checked only inside callbacks, never before a request. Setting it false after construction
     * stops a pending result from being shown or from starting the next fallback, but does not
     * cancel the request.
     */
    public boolean isEnabledAds=true;
    App_SessionManager sessionManager;

    /**
     * Ad settings copied from sessionManager.getAdsKeys() at the moment the matching source is
     * chosen.
     */
    private AdvertisementRoot.App.Ads.Facebook facebook;
    private AdvertisementRoot.App.Ads.Google google;
    private AdvertisementRoot.App.Ads.Google1 google1;

    /**
     * Loading starts here, so adsContainer and both layout IDs must be valid before the object is
     * created.
     */
    public Fi_CustomNativeAds(Context context, LinearLayout adsContainer, int admobNative, int facebookNative) {
        this.context = context;
        this.adsContainer = adsContainer;
        this.admobNative = admobNative;
        this.facebookNative = facebookNative;
        initAds();
    }

    private void initAds() {
        loadNativeAds();
    }

    private void loadNativeAds() {
        // A new session manager is built on each load step, so the flag and keys are read as
        // stored at that moment.
        sessionManager = new App_SessionManager(context);
        // No source is requested at all unless the stored "ads_downlaod" flag is true.
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            // The null check comes first so that && short-circuits before isGoogleShow is called
            // on a missing section. Wrapping the boolean in Boolean.TRUE.equals does not change
            // the result.
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle() != null && sessionManager.getAdsKeys().getGoogle().isGoogleShow())) {

                google = sessionManager.getAdsKeys().getGoogle();
                AdLoader.Builder builder = new AdLoader.Builder(context, google != null ? google.getAdMobNativeId() : "");
                adLoader =
                        builder.forUnifiedNativeAd(
                                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                            @Override
                                            public void onUnifiedNativeAdLoaded(
                                                    UnifiedNativeAd unifiedNativeAd) {
                                                Log.d(TAG, "onUnifiedNativeAdLoaded: ");

                                                // A loaded ad is dropped without being shown if
                                                // isEnabledAds was cleared while the request was in
                                                // flight.
                                                if (isEnabledAds) {
                                                    showAdmobAds(unifiedNativeAd);
                                                }
                                            }
                                        })
                                .withAdListener(
                                        new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                Log.e(TAG, "The previous native ad failed to load. Attempting to"
                                                        + " load another." + errorCode);
                                                if (isEnabledAds) {
                                                    // A failed primary AdMob load falls through to the
                                                    // second AdMob unit, which in turn falls through to
                                                    // Facebook.
                                                    loadNativeAdx();
                                                }

                                            }
                                        })
                                .withNativeAdOptions(
                                        new NativeAdOptions.Builder()
                                                // Methods in the NativeAdOptions.Builder class can be
                                                // used here to specify individual options settings.
                                                .setRequestCustomMuteThisAd(true).setAdChoicesPlacement(1)
                                                .build())
                                .build();

                // Asks for at most one ad; the result arrives later in one of the two listeners
                // above.
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null && sessionManager.getAdsKeys().getGoogle1().isGoogle1Show())) {
                loadNativeAdx();
            } else {
                Log.d(TAG, "loadNativeAds: fb ads ");
                // With neither Google section enabled, Facebook is tried; loadNativeAd checks its
                // own switch and does nothing if Facebook is off.
                loadNativeAd();
            }

        }
    }

    private void loadNativeAdx() {
        sessionManager = new App_SessionManager(context);
        // The flag is checked again because this method is also reached from the primary unit's
        // failure callback.
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null && sessionManager.getAdsKeys().getGoogle1().isGoogle1Show())) {

                google1 = sessionManager.getAdsKeys().getGoogle1();
                AdLoader.Builder builder = new AdLoader.Builder(context, google1 != null ? google1.getAdMob1NativeId() : "");
                adLoader =
                        builder.forUnifiedNativeAd(
                                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                            @Override
                                            public void onUnifiedNativeAdLoaded(
                                                    UnifiedNativeAd unifiedNativeAd) {
                                                Log.d(TAG, "onUnifiedNativeAdLoaded: ");

                                                if (isEnabledAds) {
                                                    // A success here draws through showAdmobAdx, which
                                                    // binds the same asset views as showAdmobAds.
                                                    showAdmobAdx(unifiedNativeAd);
                                                }
                                            }
                                        })
                                .withAdListener(
                                        new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                Log.e(TAG, "The previous native ad failed to load. Attempting to"
                                                        + " load another." + errorCode);

                                                if (isEnabledAds) {
                                                    // A failed second AdMob load moves on to Facebook as
                                                    // the final source.
                                                    loadNativeAd();
                                                }
                                            }
                                        })
                                .withNativeAdOptions(
                                        new NativeAdOptions.Builder()
                                                // Methods in the NativeAdOptions.Builder class can be
                                                // used here to specify individual options settings.
                                                .setRequestCustomMuteThisAd(true).setAdChoicesPlacement(1)
                                                .build())
                                .build();

                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {
                loadNativeAd();
            }

        } else {
            Log.d(TAG, "loadNativeAdx: ad nathi thy");
        }
    }

    /**
     * Draws an ad from the second AdMob unit. It registers the headline, body, call-to-action and
     * icon views, with no media view, before populateNativeAdView reads them back through the
     * getters.
     */
    private void showAdmobAdx(UnifiedNativeAd unifiedNativeAd) {

        if (context != null) {
            // Inflate a layout and add it to the parent ViewGroup.
            View adView = LayoutInflater.from(context).inflate(admobNative, null, false);

            // Locate the asset views and register them with the UnifiedNativeAdView.
            UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.ad_view);
            // These setters must run before populateNativeAdView, which casts getHeadlineView and
            // the other getters to TextView or ImageView; an ID missing from the layout leaves
            // null there.
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_title));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_description));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btnApply));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

            // Clearing first keeps at most one AdMob ad in the container when a later load
            // replaces an earlier one.
            adsContainer.removeAllViews();
            adsContainer.addView(adView, 0);

            populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        }
    }

    /**
     * Draws the primary AdMob unit's ad the same way, using the same layout and view IDs.
     */
    private void showAdmobAds(UnifiedNativeAd unifiedNativeAd) {

        if (context != null) {
            // Inflate a layout and add it to the parent ViewGroup.
            View adView = LayoutInflater.from(context).inflate(admobNative, null, false);

            // Locate the asset views and register them with the UnifiedNativeAdView.
            UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.ad_view);
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_title));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_description));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btnApply));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

            adsContainer.removeAllViews();
            adsContainer.addView(adView, 0);

            populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        }
    }

    /**
     * Copies the headline, body and call-to-action text into the registered views, sets or hides
     * the icon, and only then attaches the ad to the view.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        TextView headlineView = (TextView) adView.getHeadlineView();

        headlineView.setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image image = nativeAd.getIcon();
        // With no icon, the view is hidden but keeps its space (INVISIBLE rather than GONE).
        if (image == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else if (context != null) {
            if (isEnabledAds) {

                ((ImageView) adView.getIconView()).setImageDrawable(image.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        // setNativeAd comes after every asset is filled, so the SDK receives the view with its
        // final content.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests a Facebook native ad if the Facebook section exists and is switched on. Unlike the
     * AdMob loaders, it does not read the "ads_downlaod" flag. Each call replaces the nativeAd
     * field.
     */
    private void loadNativeAd() {

        sessionManager = new App_SessionManager(context);
        if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {

            facebook = sessionManager.getAdsKeys().getFacebook();
            // This is stored in the field, not a local, because the listener below compares
            // against the field to tell the newest request from older ones.
            nativeAd = new NativeAd(context, facebook != null ? facebook.getFbNativeId() : "");
            Log.d(TAG, "loadNativeAd: " + facebook.getFbNativeId());
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "Native ad finished downloading all assets." + "");
                }

                // A Facebook failure ends the chain: nothing further is tried and the container is
                // left as it was.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                    // Race condition, load() called again before last ad was displayed
                    if (nativeAd == null || nativeAd != ad) {
                        // Example: two calls, A then B, leave nativeAd pointing at B. When A's
                        // callback arrives, nativeAd != A, so it returns here and only B is drawn.
                        return;
                    }
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd);
                }


                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(TAG, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "Native ad impression logged!");
                }
            };
            // Request an ad
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());


        }

    }

    /**
     * Builds the Facebook layout facebookNative. Its root must be a LinearLayout containing
     * ad_choices_container, ad_icon, ad_title, ad_media, ad_desc and a Button ad_button.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(facebookNative, adsContainer, false);
        // The view is inflated without attaching, so it can be cast to LinearLayout, then added
        // after any children already in adsContainer.
        adsContainer.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer =
                adView.findViewById(R.id.ad_choices_container);

        // The AdChoices view is built for this ad and placed as the only child of
        // ad_choices_container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Locate the native ad views
        ImageView nativeAdIcon = adView.findViewById(R.id.ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.ad_desc);
        Button nativeAdCallToAction = adView.findViewById(R.id.ad_button);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and button are passed as clickable views; the icon and media view go to
        // registerViewForInteraction as separate arguments.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
