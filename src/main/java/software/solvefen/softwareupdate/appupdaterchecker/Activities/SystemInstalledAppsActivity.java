/*
 * Lists the system apps from the shared LauncherActivity.mDataAppsInstall in a one-column
 * RecyclerView. UIContent runs once from onCreate: it sets the header count through loadView,
 * builds the adapter and starts MultipleCustomNativeAds, which hands each ad and a position to the
 * adapter. onResume then rebuilds mApps from the shared list every time the screen comes forward
 * and passes the same list object to setmApps. onRestart calls AllInterstitialAdPriorityBeta on
 * each return.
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

import software.solvefen.softwareupdate.appupdaterchecker.Adapters.SystemAppsAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.MultipleCustomNativeAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class SystemInstalledAppsActivity extends AppCompatActivity {
    private RecyclerView listApps;
    private SystemAppsAdapter mAdapter;
    /**
     * Built in UIContent and refilled in onResume; it holds only entries whose getSystem() is
     * true.
     */
    private List<AppInfoModel> mApps;
    TextView txt_size;
    ImageView back;
    /**
     * Filled only by loadView, which runs once per activity instance, so they are never reset.
     */
    private int nbSystem = 0;
    private int nbUser = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_installed);
        UIContent();
    }

    private void UIContent() {
        txt_size = findViewById(R.id.txt_size);
        back = findViewById(R.id.back);
        // Must run after txt_size is found, because loadView writes the header text into it.
        loadView();
        listApps = findViewById(R.id.rv_apps_system);

        mAdapter = new SystemAppsAdapter(this);
        mApps = new ArrayList<>();
        // Started after mAdapter exists; the ad callback also checks mAdapter for null before
        // placing an ad.
        loadNativeAds();
        mAdapter.setmApps(mApps);
        listApps.setAdapter(mAdapter);
        // GridLayoutManager with a span count of 1 lays the rows out as a single column.
        listApps.setLayoutManager(new GridLayoutManager(this, 1));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
            // onResume runs on the first show and on every return, so clearing first stops entries
            // from being appended twice.
            mApps.clear();
            // app list
            if (LauncherActivity.mDataAppsInstall != null) {
                for (int i = 0; i < LauncherActivity.mDataAppsInstall.size(); i++) {
                    AppInfoModel app = LauncherActivity.mDataAppsInstall.get(i);
                    if (app.getSystem()) {
                        // Records each app's position in the shared list on the shared object
                        // itself, e.g. [A user, B system, C system] gives mApps [B index 1, C
                        // index 2].
                        app.setIndex(i);
                        mApps.add(app);
                    }
                }
                // notify adapter
                mAdapter.setmApps(mApps);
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
                // No adapter yet: the ad is not placed, and true is still returned.
                return true;
            }
        }, 3);
    }

    private void loadView() {
        // A NullPointerException inside is only logged, which leaves the header text unset.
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
                // For example, 40 entries of which 12 are system show "System Apps 12".
                txt_size.setText("System Apps " + nbSystem);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Called on every return to this stopped activity, the same as in SelectOptionActivity.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }

}
