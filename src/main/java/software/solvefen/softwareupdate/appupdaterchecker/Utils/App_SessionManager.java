/*
 * Stores the ad settings as Gson JSON strings under three keys of the private "app_session"
 * preferences file, and keeps boolean flags in the same file. Writes use apply, so a new value
 * shows at once in this process while the disk write finishes later. Each read rebuilds a fresh
 * object from the stored JSON.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import software.solvefen.softwareupdate.appupdaterchecker.ads.AdvertisementRoot;

/**
 * Keeps the ad settings from the settings service in shared preferences, as JSON, with the flags
 * that tell whether they were stored.
 */
public class App_SessionManager {
    private static final String PREF_NAME = "app_session";
    private static final String KEY_ADS = "ads";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_APP = "app";

    /**
     * Flags share this file with the keys "ads", "banner" and "app", so a flag saved under one of
     * those names would overwrite that JSON.
     */
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public App_SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveAds(AdvertisementRoot.App.Ads ads) {
        preferences.edit().putString(KEY_ADS, gson.toJson(ads)).apply();
    }

    public void saveBanner(AdvertisementRoot.CustomAd customAd) {
        preferences.edit().putString(KEY_BANNER, gson.toJson(customAd)).apply();
    }

    public void saveApp(AdvertisementRoot.App app) {
        preferences.edit().putString(KEY_APP, gson.toJson(app)).apply();
    }

    public void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Writes to the same file and key space as saveBooleanValue; nothing keeps banner flags apart.
     */
    public void saveBannerBooleanValue(String key, boolean value) {
        saveBooleanValue(key, value);
    }

    /**
     * A key that was never saved reads as false.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Returns null when nothing was saved, because the stored string is then null.
     */
    public AdvertisementRoot.App.Ads getAdsKeys() {
        return gson.fromJson(preferences.getString(KEY_ADS, null), AdvertisementRoot.App.Ads.class);
    }

    public AdvertisementRoot.CustomAd getBanner() {
        return gson.fromJson(preferences.getString(KEY_BANNER, null), AdvertisementRoot.CustomAd.class);
    }
}
