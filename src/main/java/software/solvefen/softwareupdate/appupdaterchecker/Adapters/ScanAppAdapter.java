/*
 * Shows scanned apps in a RecyclerView whose single List<Object> also holds Google and Facebook
 * native ads. getItemViewType picks a view type from the class of each entry, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the entry back
 * according to the holder's class. Ads are inserted by position, which shifts the app rows after
 * them. Tapping a row may go through an interstitial ad before ScanApksActivity.getDetailApp is
 * called, and the static vis_flag marks the one row drawn expanded.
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanApksActivity;
import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.Interfaces.OnListClicks;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdViewHolderFacebook;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.ads.UnifiedNativeAdViewHolder;

public class ScanAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view-type codes. Any entry that is neither ad class gets VIEWTYPE (3), and
     * onCreateViewHolder uses the same codes to choose a layout.
     */
    private static final int AD_TYPE = 1;
    private static final int AD_FB_TYPE = 2;
    private Fi_InstrialAds ADInstrialAds;
    public ScanApksActivity mContext;
    /**
     * AppInfoModel rows and ad objects sit side by side here, in display order. That is why the
     * list is typed List<Object> and every bind casts by position.
     */
    private List<Object> mData = new ArrayList<>();
    OnListClicks onListClicks;
    /**
     * This is the position of the row drawn expanded, or -1 for none. It is public and static, so
     * all instances share it and code outside the adapter can set it. A row is expanded only when
     * its bind position equals this value.
     */
    public static int vis_flag=-1;
private static final int VIEWTYPE=3;
    public class ViewHolderScan extends RecyclerView.ViewHolder {
        ImageView ic_up;
        ImageView more_list;
        LinearLayout lay2;
        ImageView customText4;
        LinearLayout lay1, list_lay;
        ImageView icApp;
        TextView textName;
        TextView textVer;
        TextView textInstallTime;
        TextView textSize;
        TextView textNewVer;

        public ViewHolderScan(@NonNull View itemView) {
            super(itemView);
            ic_up = itemView.findViewById(R.id.ic_up);
            more_list = itemView.findViewById(R.id.more_list);
            lay2 = itemView.findViewById(R.id.lay2);
            customText4 = itemView.findViewById(R.id.customText4);
            lay1 = itemView.findViewById(R.id.lay1);
            list_lay = itemView.findViewById(R.id.list_lay);
            icApp = itemView.findViewById(R.id.ic_sc_app);
            textName = itemView.findViewById(R.id.text_sc_app_name);
            textVer = itemView.findViewById(R.id.text_sc_app_version);
            textInstallTime = itemView.findViewById(R.id.text_sc_app_install_time);
            textSize = itemView.findViewById(R.id.text_sc_app_size);
            textNewVer = itemView.findViewById(R.id.text_sc_app_new_ver);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Google's UnifiedNativeAd is checked first, then Facebook's NativeAd. Anything else is
        // bound as an app row.
        if(mData.get(position) instanceof UnifiedNativeAd){
            //ad type google
            Log.d("TAG", "getItemViewType: google");
            return AD_TYPE;
        }else if(mData.get(position) instanceof NativeAd){
            Log.d("TAG", "getItemViewType: fb rtrt");
            return AD_FB_TYPE;
        }
        return VIEWTYPE;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it reach the
     * RecyclerView only if the caller notifies the adapter.
     */
    public Collection<Object> getList() {
        return mData;
    }

    public void addNewAds(int position, UnifiedNativeAd nextNativeAd) {

            Log.d("TAG", "addNewAds: ad aavi " );
            // An empty list gets no ad, and only positions below the current size are accepted.
            // With 5 entries, position 2 puts the ad at 2 and moves old rows 2..4 to 3..5, while
            // position 5 (the end) is ignored.
            if (mData.isEmpty()) {
                return;
            }
        if(position < mData.size() )
        {
            Log.d("TAG", "addNewAds: ad aavi 2");
            mData.add(position,nextNativeAd);
            notifyItemInserted(position);
        }

    }

    public void addFBAds(int position,NativeAd nextNativeAd)
    {
        // The same rules as addNewAds apply: nothing is added to an empty list, or at a position
        // equal to or past the size.
        if (mData.isEmpty()) {
            return;
        }
        if(position < mData.size() )
        {
            mData.add(position,nextNativeAd);
            notifyItemInserted(position);
        }
    }

    public ScanAppAdapter(ScanApksActivity scanApksActivity,OnListClicks onListClicks) {
        this.mContext = scanApksActivity;
        this.onListClicks = onListClicks;
        // There is one interstitial helper per adapter, and a row click replaces it after its ad
        // is closed.
        this.ADInstrialAds=new Fi_InstrialAds(mContext);
    }

    @Override
    public int getItemCount() {
        if(mData==null)
            return 0;
        return mData.size();
    }

    /**
     * Appends the given rows after whatever the list already holds, ads included, then redraws the
     * whole list.
     */
    public void setmData(List<AppInfoModel> mDataScan) {
        mData.addAll(mDataScan);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Google ads use item_google_ad and Facebook ads use item_nativead. Every other type falls
        // through to item_scan.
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
        View layoutView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan, parent, false);


        return new ViewHolderScan(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolderScan) {
            final ViewHolderScan myViewHolder = (ViewHolderScan) viewHolder;

            // Sizes are scaled from a 1080-pixel design width with integer division. On a
            // 720-pixel screen the 125-unit icon becomes 720*125/1080 = 83 pixels.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;

            // set Height and Width for Linear Layout
            myViewHolder.icApp.setLayoutParams(new LinearLayout.LayoutParams((width * 125) / 1080, (width * 125) / 1080));

            myViewHolder.ic_up.setLayoutParams(new LinearLayout.LayoutParams((width * 64) / 1080, (width * 62) / 1080));

            myViewHolder.more_list.setLayoutParams(new LinearLayout.LayoutParams((width * 120) / 1080, (width * 120) / 1080));
            myViewHolder.customText4.setLayoutParams(new LinearLayout.LayoutParams((width * 196) / 1080, (width * 71) / 1080));
            myViewHolder.lay1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (width * 234) / 1080));
            myViewHolder.lay2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (width * 155) / 1080));

            // Only VIEWTYPE positions get a ViewHolderScan, so this entry is an AppInfoModel as
            // long as getItemViewType and the holder classes agree.
            final AppInfoModel appInfoModel = (AppInfoModel) mData.get(position);
            myViewHolder.textName.setText(appInfoModel.getAppname());
            myViewHolder.icApp.setImageDrawable(appInfoModel.getIcon());
            myViewHolder.textVer.setText(appInfoModel.getVersionName());
            myViewHolder.textInstallTime.setText(appInfoModel.getInstallTime());
            myViewHolder.textSize.setText(appInfoModel.getSize());
            myViewHolder.textNewVer.setText(appInfoModel.getNewVersion());
            // The expanded row shows lay2 with a 415-unit-tall card, and other rows hide lay2 with
            // a 278-unit card. At 1080 pixels wide that is 415 versus 278 pixels. Both branches
            // set the state because holders are recycled and would otherwise keep the last row's
            // look.
            if (vis_flag == position){

                myViewHolder.lay2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 1024) / 1080, (width * 415) / 1080);
                params.gravity = Gravity.CENTER;
                myViewHolder.list_lay.setLayoutParams(params);
            }
            else {

                myViewHolder.lay2.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 1024) / 1080, (width * 278) / 1080);
                params.gravity = Gravity.CENTER;
                myViewHolder.list_lay.setLayoutParams(params);
            }

            // The listener captures this row's appInfoModel at bind time, so it reports that app
            // even if ads inserted later shift the row's position.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the ad check and is dismissed on either path,
                    // just before getDetailApp is called.
                    final CustomDialogClass cdd = new CustomDialogClass(mContext, R.style.CustomBottomSheetDialogTheme);
                    cdd.show();
                    // When showAds() returns true, details open only from onAdClosed. Otherwise
                    // they open at once, with the same four fields: package name, version name,
                    // new version and install time.
                    if(ADInstrialAds.showAds()){
                        ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                            @Override
                            public void onAdClosed() {
                                cdd.dismiss();
                                // The used helper is replaced, so later clicks go through a new
                                // Fi_InstrialAds.
                                ADInstrialAds=new Fi_InstrialAds(mContext);
                                mContext.getDetailApp(appInfoModel.getPname(), appInfoModel.getVersionName(), appInfoModel.getNewVersion(), appInfoModel.getInstallTime());

                            }

                            @Override
                            public void onAdLoded(InterstitialAd mInterstitialAd) {

                            }
                        });
                    }else{
                        cdd.dismiss();
                        mContext.getDetailApp(appInfoModel.getPname(), appInfoModel.getVersionName(), appInfoModel.getNewVersion(), appInfoModel.getInstallTime());

                    }
                }
            });


            myViewHolder.more_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // The listener may be null. The position passed is the row's current one,
                      // which ads inserted above it have moved on.
                      if(onListClicks!=null){
                          onListClicks.onMoreClick(myViewHolder.getAdapterPosition());
                      }
                }
            });


            myViewHolder.ic_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This only collapses the row that is currently expanded, and clears the mark
                    // so a later rebind keeps it collapsed.
                    if (vis_flag == myViewHolder.getAdapterPosition()) {
                        vis_flag = -1;

                        myViewHolder.lay2.setVisibility(View.GONE);
                        // This uses the same 278-unit collapsed height as bind, so the row looks
                        // the same whether it is collapsed here or by a rebind.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 1024) / 1080, (width * 278) / 1080);
                        params.gravity = Gravity.CENTER;
                        myViewHolder.list_lay.setLayoutParams(params);


                    }

                }
            });





        }else if (viewHolder instanceof UnifiedNativeAdViewHolder) {
            // For Google ad rows, the ad object and the holder's own ad view are handed to
            // populateNativeAdView.
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) mData.get(position);
            UnifiedNativeAdViewHolder unifiedNativeAdViewHolder = (UnifiedNativeAdViewHolder) viewHolder;
            unifiedNativeAdViewHolder.populateNativeAdView(unifiedNativeAd, unifiedNativeAdViewHolder.getAdView());
        }else if (viewHolder instanceof AdViewHolderFacebook){
            Log.d("TAG", "onBindViewHolder: fb viewholder");
            ((AdViewHolderFacebook) viewHolder).setData((NativeAd) mData.get(position));
        }
    }
}
