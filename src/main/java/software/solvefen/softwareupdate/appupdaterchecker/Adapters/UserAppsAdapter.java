/*
 * Feeds a RecyclerView from one mixed list in which AppInfoModel rows sit among Google
 * UnifiedNativeAd and Facebook NativeAd objects. The runtime class of each element picks the view
 * type. The view type then picks the holder built in onCreateViewHolder and the branch taken in
 * onBindViewHolder. setmData loads the rows and drops earlier ads, so addNewAds and addFBAds only
 * place ads among rows already loaded. App rows scale their sizes from a 1080-pixel-wide design to
 * the screen width and grow when their index equals the static vis_flag_user. They report taps on
 * their menu icon through OnListClicks, after an interstitial ad when showAds() returns true.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Adapters;

import android.os.Environment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.UserInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.Interfaces.OnListClicks;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdViewHolderFacebook;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.ads.UnifiedNativeAdViewHolder;
import software.solvefen.softwareupdate.appupdaterchecker.dialogs.DialogViewData;

public class UserAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder compares only against
     * AD_TYPE and AD_FB_TYPE, so any other value is built as an app row.
     */
    private static final int VIEWTYPE = 3;
    private static final int AD_TYPE = 1;
    private static final int AD_FB_TYPE = 2;
    /**
     * Index of the expanded row, or -1 for none. It is static, so every instance of this adapter
     * shares it. It holds a list index, so an ad inserted above the expanded row moves the
     * expansion onto a different element at the next bind.
     */
    public static int vis_flag_user = -1;
    public UserInstalledAppsActivity mContext;
    OnListClicks onListClicks;
    /**
     * Holds AppInfoModel, UnifiedNativeAd and NativeAd elements only; any other type would be
     * classed as an app row and fail the AppInfoModel cast in onBindViewHolder.
     */
    private List<Object> mData = new ArrayList<Object>();
    private Fi_InstrialAds ADInstrialAds;

    public UserAppsAdapter(UserInstalledAppsActivity mContext, OnListClicks onListClicks) {
        this.mContext = mContext;
        this.onListClicks = onListClicks;
        // Makes sure the ApkFileShare folder exists under the external storage root; mkdir creates
        // only that single folder.
        File file = new File(Environment.getExternalStorageDirectory() + "/ApkFileShare");
        if (!file.exists()) {
            file.mkdir();
        }
        ADInstrialAds = new Fi_InstrialAds(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Google ads are tested first, and anything that is neither ad class falls through to the
        // app-row type.
        if (mData.get(position) instanceof UnifiedNativeAd) {
            Log.d("TAG", "getItemViewType: google");
            return AD_TYPE;
        } else if (mData.get(position) instanceof NativeAd) {
            Log.d("TAG", "getItemViewType: fb rtrt");
            return AD_FB_TYPE;
        }
        return VIEWTYPE;
    }

    /**
     * Returns the backing list itself, so a caller that changes it must also call a notify method
     * for the view to follow.
     */
    public Collection<Object> getList() {
        return mData;
    }

    /**
     * Inserts an ad before index position. Nothing happens when the list is empty or position >=
     * size, so an ad never goes last. With 10 items, position 10 is dropped and position 9 lands
     * before the final row.
     */
    public void addNewAds(int position, UnifiedNativeAd nativeAd) {
        Log.d("TAG", "addNewAds: ad aavi ");
        if (!mData.isEmpty() && position < mData.size()) {
            Log.d("TAG", "addNewAds: ad aavi 2");
            mData.add(position, nativeAd);
            notifyItemInserted(position);
        }
    }

    /**
     * Same bounds as addNewAds: nothing happens on an empty list or when position >= size, so a
     * Facebook ad is never appended last.
     */
    public void addFBAds(int position, NativeAd nativeAd) {
        if (!mData.isEmpty() && position < mData.size()) {
            mData.add(position, nativeAd);
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Replaces the rows (and any ads among them) with the list, so each resume shows it once.
     */
    public void setmData(List<AppInfoModel> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself.
        if (viewType == AD_TYPE) {
            Log.d("TAG", "onCreateViewHolder: google  type");
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_google_ad,
                    parent, false);
            return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        } else if (viewType == AD_FB_TYPE) {
            Log.d("TAG", "onCreateViewHolder: fb type");
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_nativead, parent, false);
            return new AdViewHolderFacebook(layoutView);
        } else {
            return new ViewHolderAppDl(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_dl, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderAppDl) {
            final UserAppsAdapter.ViewHolderAppDl myViewHolder = (UserAppsAdapter.ViewHolderAppDl) holder;

            // Sizes come from a 1080-pixel design and are multiplied before dividing to keep
            // integer precision. For example, on a 720-pixel screen the icon is 125 * 720 / 1080 =
            // 83 px (83.3 truncated).
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            myViewHolder.icApp.setLayoutParams(new LinearLayout.LayoutParams(125 * width / 1080, 125 * width / 1080));

            myViewHolder.ic_up.setLayoutParams(new LinearLayout.LayoutParams(64 * width / 1080, 62 * width / 1080));
            myViewHolder.more_list.setLayoutParams(new LinearLayout.LayoutParams(120 * width / 1080, 120 * width / 1080));
            myViewHolder.lay1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 234 * width / 1080));
            myViewHolder.lay2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 155 * width / 1080));

            // The cast holds because only elements outside both ad classes reach a
            // ViewHolderAppDl.
            final AppInfoModel model = (AppInfoModel) mData.get(position);

            myViewHolder.icApp.setImageDrawable(model.getIcon());
            myViewHolder.textName.setText(model.getAppname());
            myViewHolder.textVersion.setText(model.getVersionName());

            myViewHolder.textSize.setText(model.getSize());
            myViewHolder.textInstallTime.setText(model.getInstallTime());
            myViewHolder.textUpdateTime.setText(model.getUpdateTime());

            // Both branches set list_lay because holders are recycled, and a holder last bound as
            // the expanded row would otherwise keep its taller size. On a 720-pixel screen the
            // card is 682 px wide and 250 px tall expanded, or 152 px tall collapsed.
            if (vis_flag_user == position) {
                myViewHolder.lay2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1024 * width / 1080, 375 * width / 1080);
                params.gravity = Gravity.CENTER;
                myViewHolder.list_lay.setLayoutParams(params);
            } else {
                myViewHolder.lay2.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1024 * width / 1080, 228 * width / 1080);
                params.gravity = Gravity.CENTER;
                myViewHolder.list_lay.setLayoutParams(params);
            }

            // The callback reports the row's current index, which ads inserted above it may have
            // moved since it was bound.
            myViewHolder.more_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bottom sheet appears before the ad decision. It stays up until
                    // onAdClosed when an interstitial is shown, and is dismissed at once
                    // otherwise.
                    final CustomDialogClass cdd = new CustomDialogClass(mContext, R.style.CustomBottomSheetDialogTheme);
                    cdd.show();
                    // When showAds() is true, onMoreClick is only reached from onAdClosed, so it
                    // runs once the ad is closed.
                    if (ADInstrialAds.showAds()) {
                        ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                            @Override
                            public void onAdLoded(InterstitialAd interstitialAd) {

                            }

                            @Override
                            public void onAdClosed() {
                                cdd.dismiss();
                                // A new Fi_InstrialAds replaces the one whose ad just closed,
                                // ready for the next tap.
                                ADInstrialAds = new Fi_InstrialAds(mContext);
                                if (onListClicks != null) {
                                    // getAdapterPosition yields RecyclerView.NO_POSITION (-1) when
                                    // the row has been removed or the data reset and not yet laid
                                    // out, so the callback can receive -1.
                                    onListClicks.onMoreClick(myViewHolder.getAdapterPosition());
                                }
                            }
                        });
                    } else {
                        cdd.dismiss();
                        if (onListClicks != null) {
                            onListClicks.onMoreClick(myViewHolder.getAdapterPosition());
                        }
                    }

                }
            });

            // Opens the permission list of the app bound at this moment. The model is captured at
            // bind time, and the next bind of a recycled holder replaces this listener.
            myViewHolder.lay2.setOnClickListener(v -> {
                DialogViewData dialog = new DialogViewData(mContext, model.getAppname(), 0);
                dialog.setmData(model.getPermissions());
                dialog.show();
            });

            myViewHolder.ic_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses only the row marked expanded, and clears the mark so a later
                    // rebind keeps it collapsed.
                    if (vis_flag_user == myViewHolder.getAdapterPosition()) {
                        vis_flag_user = -1;
                        myViewHolder.lay2.setVisibility(View.GONE);
                        // Uses the same collapsed size as the bind step, so the tap matches what a
                        // later rebind draws.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1024 * width / 1080, 228 * width / 1080);
                        params.gravity = Gravity.CENTER;
                        myViewHolder.list_lay.setLayoutParams(params);
                    }
                }
            });
        } else if (holder instanceof UnifiedNativeAdViewHolder) {
            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
            // The Google ad object and the holder's own ad view are handed together to
            // populateNativeAdView.
            adHolder.populateNativeAdView(
                    (UnifiedNativeAd) mData.get(position),
                    adHolder.getAdView());
        } else if (holder instanceof AdViewHolderFacebook) {
            Log.d("TAG", "onBindViewHolder: fb viewholder");
            ((AdViewHolderFacebook) holder).setData((NativeAd) mData.get(position));
        }
    }

    /**
     * Looks up every row view once at creation, so bind calls only set data, sizes and listeners.
     */
    public class ViewHolderAppDl extends RecyclerView.ViewHolder {
        ImageView icApp, ic_up, more_list;
        LinearLayout lay1, lay2, list_lay;
        TextView textName, textVersion, textSize, textInstallTime, textUpdateTime;

        public ViewHolderAppDl(View view) {
            super(view);

            ic_up = view.findViewById(R.id.ic_up);
            more_list = view.findViewById(R.id.more_list);
            lay1 = view.findViewById(R.id.lay1);
            lay2 = view.findViewById(R.id.lay2);
            list_lay = view.findViewById(R.id.list_lay);

            icApp = view.findViewById(R.id.icon_dl_app);
            textName = view.findViewById(R.id.txt_dl_app_name);
            textVersion = view.findViewById(R.id.txt_dl_app_version);
            textSize = view.findViewById(R.id.txt_dl_app_size);
            textInstallTime = view.findViewById(R.id.txt_dl_app_install_time);
            textUpdateTime = view.findViewById(R.id.txt_dl_app_update_time);
        }
    }
}
