/*
 * Binds a Google unified native ad to a list row. The constructor tells the UnifiedNativeAdView
 * which child shows the headline, body, call to action and icon. populateNativeAdView reads those
 * views back, fills them from the ad and attaches the ad last.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * A list row holding a Google native ad (layout item_google_ad).
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public UnifiedNativeAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_description));
        adView.setCallToActionView(adView.findViewById(R.id.btnApply));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    /**
     * The casts need the headline, body and action views to be TextViews and the icon view to be
     * an ImageView. The method fills the adView passed in, which need not be this holder's own.
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        // An ad without an icon hides the icon view but keeps its space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called after the assets are filled, so the SDK takes the views over with their final
        // content.
        adView.setNativeAd(nativeAd);
    }
}
