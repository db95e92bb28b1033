package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.softwareupdate_appupdate.R;

/**
 * Puts a small banner ad in the frame: a container that SmallBannerAds fills.
 */
public class Fi_BannerAds {

    public Fi_BannerAds(Context context, FrameLayout frameLayout) {
        LinearLayout container = new LinearLayout(context);
        frameLayout.addView(container);
        new SmallBannerAds(context, container, R.layout.google_native_small, R.layout.fb_native_small);
    }
}
