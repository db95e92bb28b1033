/*
 * A LinearLayout that starts its own native ad setup: every constructor ends in initNative, so
 * inflating it from XML or creating it in code has the same effect.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.softwareupdate_appupdate.R;

public class Fi_DefaultNativeView extends LinearLayout {
    public Fi_DefaultNativeView(Context context) {
        super(context);
        initNative();
    }

    public Fi_DefaultNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNative();
    }

    public Fi_DefaultNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNative();

    }

    public Fi_DefaultNativeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initNative();

    }

    /**
     * Runs after super, so getContext() is already set; it passes this view and the small Google
     * and Facebook layouts to Fi_CustomNativeAds, whose instance is not kept.
     */
    private void initNative() {
       new Fi_CustomNativeAds(getContext(), Fi_DefaultNativeView.this, R.layout.google_native_small, R.layout.fb_native_small);
    }

}
