/*
 * Loads one interstitial ad through a fallback chain and later shows whichever source has one
 * ready. The constructor builds an App_SessionManager and starts the chain at once. initAds tries
 * the primary Google ids, and a load failure or disabled keys move on to initAdx for the Google1
 * ids, which in turn falls to initFacebook. Each step first needs the session flag "ads_downlaod"
 * to be true. Load and close events go to the caller's OnInterstitialAdListnear, and showAds picks
 * the first loaded ad of the three in that order.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;

public class Fi_InstrialAds {
    private static final String TAG = "interadjanu";
    Context context;

    public OnInterstitialAdListnear getOnInterstitialAdListnear() {
        return onInterstitialAdListnear;
    }

    public void setOnInterstitialAdListnear(OnInterstitialAdListnear onInterstitialAdListnear) {
        this.onInterstitialAdListnear = onInterstitialAdListnear;
    }

    /**
     * Receives load and close events; the callbacks call it without a null check, so it must be
     * set before any ad loads or is closed.
     */
    OnInterstitialAdListnear onInterstitialAdListnear;

    public Fi_InstrialAds(Context context) {
        this.context = context;
        sessionManager = new App_SessionManager(context);
        initAds();
    }

    App_SessionManager sessionManager;

    /**
     * mInterstitialAd holds the primary Google ad and mInterstitialAd2 the Google1 ad; each stays
     * null unless its step of the chain ran.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd2;
    private AdvertisementRoot.App.Ads.Google google;
    private AdvertisementRoot.App.Ads.Google1 google1;
    private AdvertisementRoot.App.Ads.Facebook facebook;
    /**
     * Facebook interstitial, created only in initFacebook.
     */
    private InterstitialAd interstitialAdfb;

    private void initAds() {
        // With the flag false nothing is loaded, and showAds later returns false.
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (sessionManager.getAdsKeys().getGoogle() != null && sessionManager.getAdsKeys().getGoogle().isGoogleShow()) {
                google = sessionManager.getAdsKeys().getGoogle();
                sessionManager = new App_SessionManager(context);
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                mInterstitialAd.setAdUnitId(google != null ? google.getAdMobInterstitialId() : "");
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d(TAG, "onAdClosed: ");
                        onInterstitialAdListnear.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A failed primary load moves on to the Google1 step; the listener hears
                        // nothing of the failure.
                        initAdx();
                        Log.d(TAG, "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG, "onAdLoaded: ");
                        onInterstitialAdListnear.onAdLoded(mInterstitialAd);
                    }
                });
            } else {
                // initAdx tries the Google1 ids, and Facebook when those are off.
                initAdx();
            }
        } else {
            Log.d(TAG, "load intr: ad nathi thy");
        }
    }

    /**
     * Second step, reached after a primary failure or when the primary keys are off. It rebuilds
     * the session manager and tries Google1; both other branches call initFacebook, which does its
     * own Facebook check, so a disabled Google1 always leads there. With the flag false nothing
     * happens.
     */
    private void initAdx() {
        sessionManager = new App_SessionManager(context);
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null && sessionManager.getAdsKeys().getGoogle1().isGoogle1Show())) {
                google1 = sessionManager.getAdsKeys().getGoogle1();
                sessionManager = new App_SessionManager(context);
                mInterstitialAd2 = new com.google.android.gms.ads.InterstitialAd(context);
                mInterstitialAd2.setAdUnitId(google1 != null ? google1.getAdMob1InterstitialId() : "");
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd2.loadAd(adRequest);
                mInterstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d(TAG, "onAdClosed: ");
                        onInterstitialAdListnear.onAdClosed();


                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A Google1 failure is the last Google attempt; Facebook follows.
                        initFacebook();
                        Log.d(TAG, "onAdsssFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG, "onAdLoaded: ");
                        onInterstitialAdListnear.onAdLoded(mInterstitialAd2);
                    }
                });

            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {
                initFacebook();
            } else {
                Log.d(TAG, "loadNativeAds: fb ads ");
                initFacebook();
            }
        }


    }

    /**
     * Last step. Unlike the others it reuses the current sessionManager instead of building a new
     * one, and it loads only when the flag is true and the Facebook keys say to show.
     */
    private void initFacebook() {
        Log.d(TAG, "initFacebook: ");
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {
                facebook = sessionManager.getAdsKeys().getFacebook();
                Log.d(TAG, "initFacebook: " + facebook);

                interstitialAdfb = new InterstitialAd(context, facebook != null ? facebook.getFbInterstitialId() : "");
                InterstitialAdListener interstitialAdListener = new AbstractAdListener() {


                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Errors only call super, so a Facebook failure ends the chain without
                        // telling the listener.
                        super.onError(ad, adError);

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A loaded Facebook ad is not reported to the listener; callers find it
                        // only through showAds.
                        super.onAdLoaded(ad);

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        // Dismissal is the one Facebook event forwarded, mapped to onAdClosed.
                        onInterstitialAdListnear.onAdClosed();

                    }


                };

// load the ad
                interstitialAdfb.loadAd(interstitialAdfb.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


            }
        }

    }

    /**
     * Checks the primary Google ad, then Google1, then Facebook, and shows the first one loaded,
     * returning true; false means none is ready, for example before any load finishes or after
     * every source failed.
     */
    public boolean showAds() {
        Log.d(TAG, "showAds: ");
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        } else if (mInterstitialAd2 != null && mInterstitialAd2.isLoaded()) {
            mInterstitialAd2.show();
            return true;
        } else if (interstitialAdfb != null && interstitialAdfb.isAdLoaded()) {
            interstitialAdfb.show();
            return true;
        } else {
            return false;
        }

    }


    /**
     * onAdLoded receives whichever Google interstitial finished, primary or Google1; onAdClosed
     * fires for a closed Google ad or a dismissed Facebook one.
     */
    public interface OnInterstitialAdListnear {
        void onAdLoded(com.google.android.gms.ads.InterstitialAd interstitialAd);

        void onAdClosed();
    }
}
