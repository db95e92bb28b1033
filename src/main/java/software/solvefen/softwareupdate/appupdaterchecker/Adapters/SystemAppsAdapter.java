/*
 * Lists installed apps in a RecyclerView whose single List<Object> also carries Google and
 * Facebook native ads. The class of each entry decides the view type, and the type decides the
 * inflated layout. The holder class then decides how the entry is cast and bound. Ads are inserted
 * by position among the app rows, and setmApps clears everything, ads included, before loading a
 * new list.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Adapters;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.SystemInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdViewHolderFacebook;
import software.solvefen.softwareupdate.appupdaterchecker.ads.UnifiedNativeAdViewHolder;

public class SystemAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type codes are shared by getItemViewType and onCreateViewHolder. Anything that is
     * not one of the two ad classes is an app row (3).
     */
    private static final int AD_TYPE = 1;
    private static final int AD_FB_TYPE = 2;
    private static final int VIEWTYPE=3;
    public SystemInstalledAppsActivity mContext;
    /**
     * App rows and ad objects are kept in one list, in display order.
     */
    private List<Object> mApps = new ArrayList<>();

    public SystemAppsAdapter(SystemInstalledAppsActivity systemInstalledAppsActivity) {
        this.mContext = systemInstalledAppsActivity;
    }
    @Override
    public int getItemViewType(int position) {
        // Google's UnifiedNativeAd is checked before Facebook's NativeAd, and all other entries
        // are app rows.
        if(mApps.get(position) instanceof UnifiedNativeAd){
            //ad type google
            Log.d("TAG", "getItemViewType: google");
            return AD_TYPE;
        }else if(mApps.get(position) instanceof NativeAd){
            Log.d("TAG", "getItemViewType: fb rtrt");
            return AD_FB_TYPE;
        }
        return VIEWTYPE;
    }
    /**
     * Hands out the backing list itself, so changes made through it need their own notify call to
     * show up.
     */
    public Collection<Object> getList() {
        return mApps;
    }

    public void addNewAds(int position, UnifiedNativeAd nextNativeAd) {

        Log.d("TAG", "addNewAds: ad aavi " );
        // No ad is added to an empty list, and the position must be below the size. With 4
        // entries, position 1 shifts rows 1..3 down by one, while position 4 is skipped.
        if (mApps.isEmpty()) {
            return;
        }
        if(position < mApps.size() )
        {
            Log.d("TAG", "addNewAds: ad aavi 2");
            mApps.add(position,nextNativeAd);
            notifyItemInserted(position);
        }

    }

    public void addFBAds(int position,NativeAd nextNativeAd)
    {
        // Follows the same position rules as addNewAds.
        if (mApps.isEmpty()) {
            return;
        }
        if(position < mApps.size() )
        {
            mApps.add(position,nextNativeAd);
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        if(mApps==null) return 0;
        return mApps.size();
    }
    /**
     * Replaces the rows (and any ads among them) with the list, so each resume shows it once.
     */
    public void setmApps(List<AppInfoModel> mDataScan) {
        this.mApps.clear();
        this.mApps.addAll(mDataScan);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each ad type gets its own layout, and app rows use item_app_st.
        if (viewType == AD_TYPE) {
            //For google native ads
            Log.d("TAG", "onCreateViewHolder: google  type");
            View googlelayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_google_ad, parent, false);
            return new UnifiedNativeAdViewHolder(googlelayoutView);
        }else if(viewType==AD_FB_TYPE){
            Log.d("TAG", "onCreateViewHolder: fb type");
            View layoutViewFB = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nativead, parent, false);
            return new AdViewHolderFacebook(layoutViewFB);
        }
        View layoutView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_st,parent,false);
        return new ViewHolderAppSt(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderAppSt) {
            ViewHolderAppSt myViewHolder = (ViewHolderAppSt) viewHolder;

            // The card has a fixed height, and sizes are scaled from a 1080-pixel design width. On
            // a 1440-pixel screen the card is 1440*1024/1080 = 1365 by 1440*330/1080 = 440 pixels,
            // centered.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 1024) / 1080, (width * 330) / 1080);
            params.gravity = Gravity.CENTER;
            myViewHolder.list_lay.setLayoutParams(params);
            myViewHolder.icApp.setLayoutParams(new LinearLayout.LayoutParams((width * 125) / 1080, (width * 125) / 1080));

            // This entry is an app row, because only VIEWTYPE positions get a ViewHolderAppSt.
            AppInfoModel appInfoModel = (AppInfoModel) mApps.get(position);
            myViewHolder.icApp.setImageDrawable(appInfoModel.getIcon());
            myViewHolder.textname.setText(appInfoModel.getAppname());
            myViewHolder.textVer.setText(appInfoModel.getVersionName());
            myViewHolder.textSize.setText(appInfoModel.getSize());
            myViewHolder.textInstallTime.setText(appInfoModel.getInstallTime());
        }else if (viewHolder instanceof UnifiedNativeAdViewHolder) {
            // Google ads are filled in through the holder's own ad view.
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) mApps.get(position);
            UnifiedNativeAdViewHolder unifiedNativeAdViewHolder = (UnifiedNativeAdViewHolder) viewHolder;
            unifiedNativeAdViewHolder.populateNativeAdView(unifiedNativeAd, unifiedNativeAdViewHolder.getAdView());
        }else if (viewHolder instanceof AdViewHolderFacebook){
            Log.d("TAG", "onBindViewHolder: fb viewholder");
            ((AdViewHolderFacebook) viewHolder).setData((NativeAd) mApps.get(position));
        }

    }
    /**
     * This holds item_app_st rows. Unlike the scan rows, this adapter gives them no expand state
     * and no click handling.
     */
    public class ViewHolderAppSt extends RecyclerView.ViewHolder {
        ImageView icApp;
        TextView textInstallTime;
        TextView textSize;
        TextView textVer;

        TextView textname;
        LinearLayout list_lay;

        public ViewHolderAppSt(@NonNull View itemView) {
            super(itemView);
            icApp=itemView.findViewById(R.id.icon_st_app);
            list_lay = itemView.findViewById(R.id.list_lay);
            textname=itemView.findViewById(R.id.txt_st_app_name);
            textVer=itemView.findViewById(R.id.txt_st_app_version);
            textInstallTime=itemView.findViewById(R.id.txt_st_app_install_time);
            textSize=itemView.findViewById(R.id.txt_st_app_size);
        }
    }
}
