// Stand-in for the Facebook Audience Network SDK (not served):
// base of native ads, with the media cache flags.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }
}
