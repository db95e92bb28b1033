/*
 * Carries nine strings named for Google and Facebook banner, interstitial and native slots, an ad
 * app ID, moreApp and privacy. They sit in a Serializable bean with a getter and setter for each.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Model;

import java.io.Serializable;

public class DataModel implements Serializable {
    /**
     * Every field starts as an empty string, so after the no-argument constructor each getter
     * returns non-null until a setter or the full constructor passes null.
     */
    private String adInter = "";
    private String adBanner = "";
    private String adNative = "";
    private String adAppId = "";
    private String fbBanner = "";
    private String fbInter = "";
    private String fbNative = "";
    private String moreApp = "";
    private String privacy = "";

    public DataModel() {
    }

    /**
     * All nine parameters are Strings, so a swapped argument still compiles. The Google values
     * come in the order inter, banner, native, app ID, but the Facebook ones come banner, inter,
     * native.
     */
    public DataModel(String adInter, String adBanner, String adNative, String adAppId, String fbBanner, String fbInter,
                     String fbNative,String moreApp, String privacy) {
        this.adInter = adInter;
        this.adBanner = adBanner;
        this.adNative = adNative;
        this.adAppId = adAppId;
        this.fbBanner = fbBanner;
        this.fbInter = fbInter;
        this.fbNative = fbNative;
        this.moreApp = moreApp;
        this.privacy = privacy;
    }

    public String getAdInter() {
        return adInter;
    }

    /**
     * Stores the adInterId argument in adInter, which getAdInter returns.
     */
    public void setAdInter(String adInterId) {
        this.adInter = adInterId;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(String adBanner) {
        this.adBanner = adBanner;
    }

    public String getAdNative() {
        return adNative;
    }

    public void setAdNative(String adNativeId) {
        this.adNative = adNativeId;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String admobAppId) {
        this.adAppId = admobAppId;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public String getFbInter() {
        return fbInter;
    }

    public void setFbInter(String fbInter) {
        this.fbInter = fbInter;
    }

    public String getFbNative() {
        return fbNative;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public String getMoreApp() {
        return moreApp;
    }

    public void setMoreApp(String moreApp) {
        this.moreApp = moreApp;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
