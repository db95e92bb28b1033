/*
 * Gson fills these fields from JSON shaped as {status, app: {ads: {google, google1, facebook}},
 * custom_ad}, matching each @SerializedName key. A key missing from the response leaves its field
 * at the default: null for objects and strings, false for primitive flags. Nothing validates the
 * values. A caller going deeper, as in getApp().getAds().getGoogle(), can meet null at any level.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The ad-settings response of the settings service, read by Gson: the status, the ad units of each
 * network under app.ads, and the custom banner.
 */
public class AdvertisementRoot {
    /**
     * True or false as sent; also false when the key is absent.
     */
    @SerializedName("status")
    private boolean status;
    /**
     * Null when the response has no app object, and every network's ad units sit below it.
     */
    @SerializedName("app")
    private App app;
    @SerializedName("custom_ad")
    private CustomAd customAd;

    public boolean isStatus() {
        return status;
    }

    public App getApp() {
        return app;
    }

    public CustomAd getCustomAd() {
        return customAd;
    }

    public static class App {
        @SerializedName("ads")
        private Ads ads;

        public Ads getAds() {
            return ads;
        }

        /**
         * Three networks, each with its own show flag and unit ids. The flags are independent, so
         * more than one can be true at once.
         */
        public static class Ads {
            @SerializedName("google")
            private Google google;
            @SerializedName("google1")
            private Google1 google1;
            @SerializedName("facebook")
            private Facebook facebook;

            public Google getGoogle() {
                return google;
            }

            public Google1 getGoogle1() {
                return google1;
            }

            public Facebook getFacebook() {
                return facebook;
            }

            /**
             * The only network here with a reward unit id.
             */
            public static class Google {
                @SerializedName("google_show")
                private boolean googleShow;
                @SerializedName("admob_interstitial_id")
                private String adMobInterstitialId;
                @SerializedName("admob_native_id")
                private String adMobNativeId;
                @SerializedName("admob_reward_id")
                private String adMobRewardId;

                public boolean isGoogleShow() {
                    return googleShow;
                }

                public String getAdMobInterstitialId() {
                    return adMobInterstitialId;
                }

                public String getAdMobNativeId() {
                    return adMobNativeId;
                }

                public String getAdMobRewardId() {
                    return adMobRewardId;
                }
            }

            /**
             * A second Google set with its own flag and ids, but without a reward unit.
             */
            public static class Google1 {
                @SerializedName("google1_show")
                private boolean google1Show;
                @SerializedName("admob1_interstitial_id")
                private String adMob1InterstitialId;
                @SerializedName("admob1_native_id")
                private String adMob1NativeId;

                public boolean isGoogle1Show() {
                    return google1Show;
                }

                public String getAdMob1InterstitialId() {
                    return adMob1InterstitialId;
                }

                public String getAdMob1NativeId() {
                    return adMob1NativeId;
                }
            }

            public static class Facebook {
                @SerializedName("fb_show")
                private boolean fbShow;
                @SerializedName("fb_interstitial_id")
                private String fbInterstitialId;
                @SerializedName("fb_native_id")
                private String fbNativeId;

                public boolean isFbShow() {
                    return fbShow;
                }

                public String getFbInterstitialId() {
                    return fbInterstitialId;
                }

                public String getFbNativeId() {
                    return fbNativeId;
                }
            }
        }
    }

    /**
     * Sits at the top level of the response, apart from the per-network settings.
     */
    public static class CustomAd {
        @SerializedName("custom_show")
        private Boolean customShow;
        @SerializedName("custom_banner_image")
        private String customBannerImage;
        @SerializedName("custom_banner_link")
        private String customBannerLink;

        public Boolean isCustomShow() {
            return customShow;
        }

        public String getCustomBannerImage() {
            return customBannerImage;
        }

        public String getCustomBannerLink() {
            return customBannerLink;
        }
    }
}
