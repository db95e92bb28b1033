/*
 * A LinearLayout that starts its own large native ad setup: every constructor ends in initNative,
 * so inflating it from XML or creating it in code has the same effect.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.softwareupdate_appupdate.R;

public class Fi_DefaultNativeViewBIg extends LinearLayout {
    public Fi_DefaultNativeViewBIg(Context context) {
        super(context);
        initNative();
    }

    public Fi_DefaultNativeViewBIg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNative();
    }

    public Fi_DefaultNativeViewBIg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNative();

    }

    public Fi_DefaultNativeViewBIg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initNative();

    }
    /**
     * Runs after super, so getContext() is already set; it passes this view and the big Google and
     * Facebook layouts to Fi_CustomNativeAdsBig, whose instance is not kept.
     */
    private void initNative() {
        new Fi_CustomNativeAdsBig(getContext(), Fi_DefaultNativeViewBIg.this, R.layout.google_native_big, R.layout.fb_native_big);
    }

}
