/*
 * Streams native ads one at a time to a caller, giving each a slot index, until the caller asks to
 * stop. Each successful load hands the ad to OnLoadAds.onLoad, advances the index by offset and
 * requests the next ad, so loading is a chain of callbacks rather than a loop. The sources form a
 * fallback order: primary Google, then Google1, then Facebook, each tried when the one before is
 * disabled or fails. The index and loadMoreAds fields carry state between the asynchronous
 * callbacks.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;

public class MultipleCustomNativeAds {

    private final Context context;
    private OnLoadAds onLoadAds;
    private AdvertisementRoot.App.Ads.Google google;
    private AdvertisementRoot.App.Ads.Google1 google1;
    private AdvertisementRoot.App.Ads.Facebook facebook;
    /**
     * Set from each onLoad return; once false, the next request is skipped, which ends the chain.
     */
    boolean loadMoreAds = true;

    public MultipleCustomNativeAds(Context context, OnLoadAds onLoadAds, int offset) {
        this.context = context;
        sessionManager = new App_SessionManager(context);
        this.onLoadAds = onLoadAds;
        this.offset = offset;
        // Slots start at offset - 1 and step by offset: with offset 3 the ads get 2, 5, 8 and so
        // on, and offset 0 gives -1 to every ad.
        this.index = offset - 1;
        initAds();
    }

    App_SessionManager sessionManager;

    private void initAds() {
        loadNativeAds();
    }

    private void loadNativeAds() {
        sessionManager = new App_SessionManager(context);
        // With the flag false nothing loads and onLoad is never called.
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle() != null && sessionManager.getAdsKeys().getGoogle().isGoogleShow())) {
                google = sessionManager.getAdsKeys().getGoogle();
                if (loadMoreAds) {
                    AdLoader adLoader = new AdLoader.Builder(context, google != null ? google.getAdMobNativeId() : "")
                            .forUnifiedNativeAd(unifiedNativeAd -> {
                                loadMoreAds = onLoadAds.onLoad(unifiedNativeAd, index);
                                index += offset;
                                // The next request goes through the full check again, starting
                                // with the primary Google keys.
                                loadNativeAds();
                            }).withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Log.i("TAG", "onAdFailedToLoad: " + i);
                                    // A primary failure falls to Google1, and a Google1 failure
                                    // below falls to Facebook.
                                    loadNativeAds2();

                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder()
                                    // Methods in the NativeAdOptions.Builder class can be
                                    // used here to specify individual options settings.
                                    .setRequestCustomMuteThisAd(true)
                                    .setAdChoicesPlacement(1)
                                    .build())
                            .build();

                    // Requests one ad per round; the next one comes only from the success
                    // callback.
                    adLoader.loadAds(new AdRequest.Builder().build(), 1);
                }

            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null && sessionManager.getAdsKeys().getGoogle1().isGoogle1Show())) {
                loadNativeAds2();
            } else {
                Log.d("ContentValues", "loadNativeAds: fb ads ");
                // Reached when both Google key sets are off; loadFbNativeAds checks the Facebook
                // keys itself.
                loadFbNativeAds();
            }
        }
    }

    /**
     * Google1 step. Unlike loadNativeAds it has no branch for all keys off, so with Google1 and
     * Facebook both disabled it loads nothing.
     */
    private void loadNativeAds2() {
        sessionManager = new App_SessionManager(context);
        if (sessionManager.getBooleanValue("ads_downlaod")) {
            if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getGoogle1() != null && sessionManager.getAdsKeys().getGoogle1().isGoogle1Show())) {
                google1 = sessionManager.getAdsKeys().getGoogle1();
                if (loadMoreAds) {
                    AdLoader adLoader = new AdLoader.Builder(context, google1 != null ? google1.getAdMob1NativeId() : "")
                            .forUnifiedNativeAd(unifiedNativeAd -> {
                                loadMoreAds = onLoadAds.onLoad(unifiedNativeAd, index);
                                index += offset;
                                // After a Google1 ad the chain returns to loadNativeAds, so
                                // primary Google is tried first again.
                                loadNativeAds();
                            }).withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Log.i("TAG", "onAdFailedToLoad: " + i);
                                    loadFbNativeAds();
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder()
                                    // Methods in the NativeAdOptions.Builder class can be
                                    // used here to specify individual options settings.
                                    .setRequestCustomMuteThisAd(true)
                                    .setAdChoicesPlacement(1)
                                    .build())
                            .build();
                    adLoader.loadAds(new AdRequest.Builder().build(), 1);
                }
            } else if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {
                loadFbNativeAds();
            }
        } else {
            Log.d("ContentValues", "loadNativeAdx: ad nathi thy");
        }

    }

    /**
     * Facebook step; it checks only the Facebook keys, not the "ads_downlaod" flag, and also needs
     * a non-null context and loadMoreAds still true.
     */
    private void loadFbNativeAds() {
        sessionManager = new App_SessionManager(context);
        if (Boolean.TRUE.equals(sessionManager.getAdsKeys().getFacebook() != null && sessionManager.getAdsKeys().getFacebook().isFbShow())) {
            facebook = sessionManager.getAdsKeys().getFacebook();
            if (context != null) {
                if (loadMoreAds) {
                    // Asks for one ad; nextNativeAd below takes it once onAdsLoaded fires.
                    NativeAdsManager mNativeAdsManager = new NativeAdsManager(context, facebook != null ? facebook.getFbNativeId() : "", 1);
                    mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
                        @Override
                        public void onAdsLoaded() {
                            Log.d("TAG", "onAdsLoaded: fbbbb");
                            loadMoreAds = onLoadAds.onLoad(mNativeAdsManager.nextNativeAd(), index);
                            index += offset;
                            // Later ads come only from Facebook, since this recursion never goes
                            // back to the Google steps.
                            loadFbNativeAds();
                        }

                        @Override
                        public void onAdError(AdError adError) {
                            // An error is only logged, so the chain stops here without telling the
                            // caller.
                            Log.d("TAG", "onAdError fbb : " + adError.getErrorMessage());

                        }
                    });
                    mNativeAdsManager.loadAds(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
                }
            }
        }
    }

    int offset, index;

    /**
     * onLoad gets either a Google UnifiedNativeAd or a Facebook NativeAd as an Object, plus its
     * slot index; returning false stops further loading.
     */
    public interface OnLoadAds {
        boolean onLoad(Object nativeAd, int index);
    }
}
