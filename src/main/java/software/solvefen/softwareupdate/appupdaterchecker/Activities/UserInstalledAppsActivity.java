/*
 * Lists the non-system apps from LauncherActivity.mDataAppsInstall in a one-column RecyclerView
 * and receives row clicks through the OnListClicks methods it implements. UIContent builds mData
 * and the UserAppsAdapter, passing this activity for both arguments, starts
 * MultipleCustomNativeAds, and finally sets the header through loadView. onResume refills mData
 * from the shared list on each visit. Row clicks store the position in the static
 * UserAppsAdapter.vis_flag_user and rebind the whole list, and onRestart calls
 * AllInterstitialAdPriorityBeta.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Adapters.UserAppsAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.Interfaces.OnListClicks;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.MultipleCustomNativeAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class UserInstalledAppsActivity extends AppCompatActivity implements OnListClicks {
    public RecyclerView listApps;
    public UserAppsAdapter mAdapter;
    public List<AppInfoModel> mData;
    public AppInfoModel obj;
    public int index = 0;
    TextView txt_size;
    ImageView back;
    /**
     * Counted only by loadView, which runs once per instance; only nbUser reaches the screen.
     */
    private int nbSystem = 0;
    private int nbUser = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_installed);

        UIContent();

    }

    private void UIContent() {
        back = findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must exist before onResume, which calls clear() on it without a null check; onCreate
        // always runs first.
        mData = new ArrayList<>();
        mAdapter = new UserAppsAdapter(this, this);
        // Started after the adapter is built, because the ad callback places ads through mAdapter.
        loadNativeAds();
        mAdapter.setmData(mData);
        listApps = findViewById(R.id.rv_apps_download);
        txt_size = findViewById(R.id.txt_size);
        listApps.setAdapter(mAdapter);
        listApps.setLayoutManager(new GridLayoutManager(this, 1));
        // Runs last, once txt_size has been found, since it writes the header text.
        loadView();
    }

    private void loadView() {
        try {
            // app list
            if (LauncherActivity.mDataAppsInstall != null) {
                for (int i = 0; i < LauncherActivity.mDataAppsInstall.size(); i++) {
                    if (LauncherActivity.mDataAppsInstall.get(i).getSystem()) {
                        nbSystem++;
                    } else {
                        nbUser++;
                    }
                }
                // For example, 40 entries of which 12 are system give nbUser 28 and show "User
                // Apps 28".
                txt_size.setText("User Apps " + nbUser);
            }
        } catch (NullPointerException e) {
            // Only logged; the header stays at its layout default.
            e.printStackTrace();
        }
    }


    private void loadNativeAds() {
        Log.d("TAG", "loadNativeAds: ");
        new MultipleCustomNativeAds(this, (ad, pos) -> {
            // keep loading ads while the position is still inside the list
            if (mAdapter != null) {
                if (ad instanceof UnifiedNativeAd) {
                    Log.d("TAG", "loadNativeAds: google mainact");
                    mAdapter.addNewAds(pos, (UnifiedNativeAd) ad);
                } else if (ad instanceof NativeAd) {
                    Log.d("TAG", "loadNativeAds: fb mainact");
                    mAdapter.addFBAds(pos, (NativeAd) ad);
                }
                // With 5 items in the adapter list, pos 3 returns true and pos 5 returns false.
                return pos < mAdapter.getList().size();
            } else {
                return true;
            }
        }, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // app list
        mData.clear();
        if (LauncherActivity.mDataAppsInstall != null) {
            for (int i = 0; i < LauncherActivity.mDataAppsInstall.size(); i++) {
                AppInfoModel app = LauncherActivity.mDataAppsInstall.get(i);
                if (!app.getSystem()) {
                    // Stores the position in the shared list on the shared object, e.g. [A system,
                    // B user, C user] gives mData [B index 1, C index 2].
                    app.setIndex(i);
                    mData.add(app);
                }
            }
            // notify adapter
            mAdapter.setmData(mData);
        }
    }

    @Override
    public void onMoreClick(int position) {
        // vis_flag_user is static, so it is shared by every UserAppsAdapter; notifyDataSetChanged
        // rebinds every row after the change, not just the clicked one.
        UserAppsAdapter.vis_flag_user = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpClick(int position) {
        // Does exactly what onMoreClick does: store the position in the static flag and rebind all
        // rows.
        UserAppsAdapter.vis_flag_user = position;
        mAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time this stopped activity is brought back, the same as in the other list
        // screens.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }
}
