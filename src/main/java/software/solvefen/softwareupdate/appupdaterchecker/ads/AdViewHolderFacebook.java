/*
 * Binds a Facebook native ad to a recycled list row. The constructor finds the row's views once.
 * setData releases any earlier ad, fills the texts and the ad-choices view, and then registers the
 * row so the SDK draws the media and icon and handles clicks.
 */
package software.solvefen.softwareupdate.appupdaterchecker.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row holding a Facebook native ad (layout item_nativead).
 */
public class AdViewHolderFacebook extends RecyclerView.ViewHolder {
    private final LinearLayout adChoicesContainer;
    private final ImageView icon;
    private final TextView title;
    private final MediaView media;
    private final TextView body;
    private final Button callToAction;

    public AdViewHolderFacebook(View view) {
        super(view);
        adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        icon = view.findViewById(R.id.ad_icon);
        title = view.findViewById(R.id.ad_title);
        media = view.findViewById(R.id.ad_media);
        body = view.findViewById(R.id.ad_desc);
        callToAction = view.findViewById(R.id.ad_button);
    }

    public void setData(NativeAd nativeAd) {
        // A recycled row may still be registered with a previous ad; this releases it before the
        // new ad binds.
        nativeAd.unregisterView();
        // Cleared first so that rebinding does not stack ad-choices views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(new AdOptionsView(itemView.getContext(), nativeAd, null), 0);
        title.setText(nativeAd.getAdvertiserName());
        body.setText(nativeAd.getAdBodyText());
        // INVISIBLE keeps the button's space, so rows keep the same height whether or not the ad
        // has a call to action.
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(nativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        // Only the title and the button take clicks; the body text does not.
        clickableViews.add(callToAction);
        nativeAd.registerViewForInteraction(itemView, media, icon, clickableViews);
    }
}
