/*
 * A FrameLayout whose every constructor, after super has set up the view, creates a Fi_BannerAds
 * with the view's context and the view itself, so building this layout from XML or in code starts
 * that banner setup; the Fi_BannerAds instance is not stored.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Fi_MyBannerLayout extends FrameLayout {
    public Fi_MyBannerLayout(Context context) {
        super(context);
        new Fi_BannerAds(getContext(),Fi_MyBannerLayout.this);
    }

    public Fi_MyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Fi_BannerAds(getContext(),Fi_MyBannerLayout.this);
    }

    public Fi_MyBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Fi_BannerAds(getContext(),Fi_MyBannerLayout.this);

    }

    public Fi_MyBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new Fi_BannerAds(getContext(),Fi_MyBannerLayout.this);



    }

}
