/*
 * Loads Google app open ads through the Mobile Ads SDK, but only when the session manager reports
 * the "ads_downlaod" flag and a Google config with showing turned on. There are two entry points.
 * LoadInterstitialAd stores the context and session manager in statics, then displayAdMobInAd
 * loads an ad and caches it in openAd with its loadTime. ShowAdsOnCreate loads its own ad and
 * shows it as soon as it arrives, without touching the cache. All state is static, so each call
 * overwrites what the previous call left.
 */
package software.solvefen.softwareupdate.appupdaterchecker.opennADs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdvertisementRoot;

public class AllInterstitialAdPriorityBeta {

    /**
     * Replaced on every load request, so only the callback from the most recent request is kept
     * here.
     */
    private static AppOpenAd.AppOpenAdLoadCallback loadCallback;
     /**
      * Holds the last ad loaded by displayAdMobInAd. It is set only on a successful load and is
      * never cleared in this class.
      */
     public static AppOpenAd openAd;
    public static long loadTime;
    /**
     * This class only resets it to false, after a successful cached load.
     */
    public static boolean FBCreateRequestFlag = false;
    public static Context mContext;
    static SharedPreferences sharedPreferences;
    private static AdvertisementRoot.App.Ads.Google google;
    private static App_SessionManager sessionManager;

    /**
     * Must run before displayAdMobInAd is called on its own, because it sets the static
     * sessionManager and mContext that method reads.
     */
    public static void LoadInterstitialAd(Context context, String string) {
        mContext = context;
        sharedPreferences = context.getSharedPreferences("ads_data", Context.MODE_PRIVATE);
        sessionManager = new App_SessionManager(context);


        displayAdMobInAd();

    }


    /**
     * Does nothing unless both gates pass: the stored boolean flag, then a non-null Google config
     * whose isGoogleShow is true.
     */
    public static void displayAdMobInAd() {

        if (sessionManager.getBooleanValue("ads_downlaod")) {

            if (sessionManager.getAdsKeys().getGoogle() != null && sessionManager.getAdsKeys().getGoogle().isGoogleShow()) {

                google = sessionManager.getAdsKeys().getGoogle();
                try {

                    loadCallback =
                            new AppOpenAd.AppOpenAdLoadCallback() {
                                /**
                                 * Called when an app open ad has loaded.
                                 *
                                 * @param ad the loaded app open ad.
                                 */
                                @Override
                                public void onAppOpenAdLoaded(AppOpenAd ad) {
                                    Log.d("AdmobBeta", "onAdFailedToShowFullScreenContent:===========load ");
                                    openAd = ad;
                                    // Records the load moment in milliseconds since the epoch, so
                                    // callers can tell how old openAd is.
                                    loadTime = (new Date()).getTime();
                                    FBCreateRequestFlag = false;



                                }

                                /**
                                 * Called when an app open ad has failed to load.
                                 *
                                 * @param loadAdError the error.
                                 */
                                @Override
                                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                                    // A failure is only logged; openAd keeps any ad from an
                                    // earlier successful load.
                                    Log.d("AdmobBeta", "Error- " + loadAdError.toString());


                                }
                            };
                    AdRequest request = new AdRequest.Builder().build();
                    // Requests a portrait app open ad using the id from getAdMobRewardId. The
                    // surrounding try only catches exceptions thrown while the request starts;
                    // load failures arrive later through onAppOpenAdFailedToLoad.
                    AppOpenAd.load(
                            mContext, google.getAdMobRewardId(), request,
                            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static void ShowAdsOnCreate(Context context) {
        // Overwrites the static sessionManager with one built from this context, which
        // displayAdMobInAd will then use.
        sessionManager = new App_SessionManager(context);
        if (sessionManager.getBooleanValue("ads_downlaod")) {

            if (sessionManager.getAdsKeys().getGoogle() != null && sessionManager.getAdsKeys().getGoogle().isGoogleShow()) {

                google = sessionManager.getAdsKeys().getGoogle();
                try {

                    loadCallback =
                            new AppOpenAd.AppOpenAdLoadCallback() {
                                /**
                                 * Called when an app open ad has loaded; it is shown right away.
                                 *
                                 * @param ad the loaded app open ad.
                                 */
                                @Override
                                public void onAppOpenAdLoaded(AppOpenAd ad) {
                                    // The cast runs only when the ad arrives, so the context must
                                    // be an Activity or a ClassCastException is thrown inside the
                                    // callback.
                                    ad.show((Activity) context, new FullScreenContentCallback() {
                                        // All three full-screen callbacks are empty, so nothing
                                        // reacts when the ad is dismissed, shown or fails to show.
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });

                                }

                                /**
                                 * Called when an app open ad has failed to load.
                                 *
                                 * @param loadAdError the error.
                                 */
                                @Override
                                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.e("AdmobBeta", "Error- " + loadAdError.toString());

                                }
                            };
                    AdRequest request = new AdRequest.Builder().build();
                    AppOpenAd.load(
                            context, google.getAdMobRewardId(), request,
                            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
