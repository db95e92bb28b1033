/*
 * Checks each installed non-system app for a newer version on its Play Store page and lists the
 * apps that have one. UIContent sets up the views, copies the user apps from
 * LauncherActivity.mDataAppsInstall into mData and creates the main-thread handler. addEvents then
 * starts ScanAppsStore, which walks mData in the background and calls getNewVersion for each app.
 * It pushes each outdated app into mDataScan through publishProgress and sends a progress message
 * to the handler for every app. The cancel flag, set by the cancel button, onCancelled and
 * onDestroy, stops the loop before the next app.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pitt.library.fresh.FreshDownloadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import software.solvefen.softwareupdate.appupdaterchecker.Adapters.ScanAppAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.Interfaces.OnListClicks;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.Model.ScanAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.ads.MultipleCustomNativeAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class ScanApksActivity extends AppCompatActivity implements OnListClicks {
    ImageView back;
    LinearLayout scan_bg;

    /**
     * Holds the user apps still to be checked.
     */
    public List<AppInfoModel> mData;
    /**
     * Holds the apps found with a different store version; it is the same list object the adapter
     * displays.
     */
    public List<AppInfoModel> mDataScan;
    public ScanAppAdapter mAdapter;
    private RecyclerView listApps;
    private ScanAppsStore scanApps;
    public FreshDownloadView prDownloadView;
    public Handler handler;

    public LinearLayout llMainSc;
    public TextView textName;
    public TextView textOldVer;
    public TextView textSize;
    String mNewVer;
    String mOldVer;
    String mInstallTime;
    public ImageView icAppScan;
    public RelativeLayout rvData;
    public TextView textInstallTime;
    public ImageView textCancel;
    /**
     * Read by the background loop before each app; it is set from the main thread.
     */
    public boolean cancel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_apks);

        UIContent();
        addEvents();

    }

    public void UIContent() {
        back = findViewById(R.id.back);
        scan_bg = findViewById(R.id.scan_bg);
        textName = findViewById(R.id.text_sc_app_name);
        textOldVer = findViewById(R.id.text_sc_app_old_ver);
        textInstallTime = findViewById(R.id.text_sc_app_install_time);
        textSize = findViewById(R.id.text_sc_app_size);
        textCancel = findViewById(R.id.btn_scan_cancel);
        textCancel.setVisibility(View.GONE);
        listApps = findViewById(R.id.rv_sc_app);
        prDownloadView = findViewById(R.id.pr_sc_apps);
        llMainSc = findViewById(R.id.ll_scan_detail_app);
        // The detail panel and the cancel button stay hidden until onPreExecute shows them 100 ms
        // after the scan starts.
        llMainSc.setVisibility(View.GONE);
        icAppScan = findViewById(R.id.ic_scan_app);
        rvData = findViewById(R.id.rv_scan_data_app);
        rvData.setVisibility(View.GONE);
        cancel = false;
        mData = new ArrayList<>();
        mData.clear();
        mDataScan = new ArrayList<>();
        mDataScan.clear();
        // This list holds results only after the launcher's task has finished; if it is empty or
        // null, mData stays empty and the scan ends at once.
        if (LauncherActivity.mDataAppsInstall != null) {
            for (int i = 0; i < LauncherActivity.mDataAppsInstall.size(); i++) {
                AppInfoModel appInfoModel = LauncherActivity.mDataAppsInstall.get(i);
                if (appInfoModel.getSystem() == false)
                    mData.add(appInfoModel);
            }
        }
        mAdapter = new ScanAppAdapter(this, this);
        // Passes the list reference itself, so later adds followed by notifyDataSetChanged show up
        // in the adapter.
        mAdapter.setmData(mDataScan);
        // The ad callback checks that mAdapter is not null, so this call is made after the adapter
        // exists.
        loadNativeAds();
        listApps.setAdapter(mAdapter);
        listApps.setLayoutManager(new GridLayoutManager(this, 1));
        Collections.sort(mDataScan, new Comparator<AppInfoModel>() {
            @Override
            public int compare(AppInfoModel o1, AppInfoModel o2) {
                return 0;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Created on the main thread, so messages sent from doInBackground are handled here on the
        // UI thread; it must exist before addEvents, because onPreExecute posts to it.
        handler = new Handler() {
            @Override

            public void handleMessage(Message msg) {

                ScanAppModel scanAppModel = (ScanAppModel) msg.obj;
                // Type 1 is a progress update for one app; any other type means the scan is
                // finished and swaps the panel for the results list.
                if (scanAppModel.getStype() == 1) {
                    icAppScan.setImageDrawable(scanAppModel.getIcon());
                    textName.setText(scanAppModel.getName_app());
                    textOldVer.setText(scanAppModel.getOld_ver());
                    textSize.setText(scanAppModel.getSize());
                    textInstallTime.setText(scanAppModel.getInstallTime());
                    // Percentage worked out by doInBackground, from 1 to 100.
                    prDownloadView.upDateProgress(scanAppModel.getProgress());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    rvData.setVisibility(View.VISIBLE);
                    llMainSc.setVisibility(View.GONE);
                    scan_bg.setVisibility(View.GONE);
                    textCancel.setEnabled(false);
                    textCancel.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case 1:

                        break;
                    case 2:
                        prDownloadView.showDownloadError();
                        break;
                }

            }
        };
    }

    /**
     * Saves the versions in fields and opens ScanDetailAppsActivity, passing the package, both
     * versions and the install time as extras, with status "1" and source "scan".
     */
    public void getDetailApp(String packageName, String oldVersion, String newVersion, String installTime) {
        mOldVer = oldVersion;
        mNewVer = newVersion;
        mInstallTime = installTime;
        Intent intent = new Intent(this, ScanDetailAppsActivity.class);
        intent.putExtra("status", "1");
        intent.putExtra("activity", "scan");
        intent.putExtra("package_name", packageName);
        intent.putExtra("old_version", oldVersion);
        intent.putExtra("new_version", newVersion);
        intent.putExtra("install_time", installTime);
        startActivity(intent);
    }

    private void addEvents() {

        // Started from onCreate, so scanApps is already set when onDestroy cancels it.
        scanApps = new ScanAppsStore();
        scanApps.execute("");
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop stops before the next app and returns what it has found so far, and
                // onPostExecute then shows that partial list.
                cancel = true;

            }
        });

    }

    @Override
    public void onMoreClick(int pos) {
        // Stores the clicked position in the adapter's static field and redraws every row;
        // onUpClick does the same.
        ScanAppAdapter.vis_flag = pos;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpClick(int pos) {
        ScanAppAdapter.vis_flag = pos;
        mAdapter.notifyDataSetChanged();
    }


    public class ScanAppsStore extends AsyncTask<String, AppInfoModel, List<AppInfoModel>> {

        ScanAppsStore() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            prDownloadView.upDateProgress(0);

            // Reveals the panel, the background and the cancel button 100 ms later on the main
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llMainSc.setVisibility(View.VISIBLE);
                    scan_bg.setVisibility(View.VISIBLE);
                    textCancel.setVisibility(View.VISIBLE);
                }
            }, 100);


        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancelled AsyncTask calls this in place of onPostExecute, so the partial list is
            // never shown.
            cancel = true;
        }

        @Override
        public List<AppInfoModel> doInBackground(String... val) {
            List<AppInfoModel> list = new ArrayList<>();
            int i = 0;
            while (i < mData.size() && !cancel) {
                AppInfoModel info = mData.get(i++);
                // Computed after the increment with integer division: with 3 apps the values are
                // 33, 66 and 100.
                int progress = 100 * i / mData.size();
                ScanAppModel scanAppModel = new ScanAppModel();
                scanAppModel.setStype(1);
                scanAppModel.setProgress(progress);
                scanAppModel.setIcon(info.getIcon());
                scanAppModel.setName_app(info.getAppname());
                scanAppModel.setOld_ver(info.getVersionName());
                scanAppModel.setSize(info.getSize());
                scanAppModel.setInstallTime(info.getInstallTime());
                // A blocking network fetch on this background thread; it can take up to the 30 s
                // timeout and returns "" on failure.
                String version = getNewVersion(info.getPname());
                // Keeps an app only when the store version is non-empty and differs from the
                // installed versionName, ignoring case; "1.3" against "1.2" is kept.
                if (!version.equalsIgnoreCase(info.getVersionName()) && version != null && !"".equalsIgnoreCase(version)) {
                    info.setNewVersion(version);
                    // onProgressUpdate adds the app to mDataScan on the main thread, so results
                    // appear while the scan is still running.
                    publishProgress(info);
                    list.add(info);
                }

                // Sent for every app, whether it matched or not, so the panel and progress track
                // the whole scan.
                Message msg = Message.obtain();
                msg.obj = scanAppModel;
                handler.sendMessage(msg);
                try {
                    // Waits 200 ms between apps.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return list;
        }

        @Override
        public void onProgressUpdate(AppInfoModel... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one app.
            mDataScan.add(values[0]);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute(List<AppInfoModel> list) {
            super.onPostExecute(list);

            prDownloadView.showDownloadOk();

            // Waits 500 ms after the success mark before the type-0 message switches the screen to
            // the results.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScanAppModel allOrNot = new ScanAppModel();
                    allOrNot.setStype(0);
                    Message msg = new Message();
                    msg.obj = allOrNot;
                    handler.sendMessage(msg);
                }
            }, 500);

            // Replaces the list built up during the scan with the task's returned list and reloads
            // the native ads for it.
            mDataScan.clear();
            mDataScan.addAll(list);
            mAdapter.setmData(mDataScan);
            loadNativeAds();
        }

    }

    private void loadNativeAds() {
        Log.d("TAG", "loadNativeAds: ");
        new MultipleCustomNativeAds(
                this,
                (ad, flag) -> {
                    if (mAdapter != null) {
                        if (ad instanceof UnifiedNativeAd) {

                            Log.d("TAG", "loadNativeAds: google mainact");

                            mAdapter.addNewAds(flag, (UnifiedNativeAd) ad);
                        } else if (ad instanceof NativeAd) {
                            Log.d("TAG", "loadNativeAds: fb mainact");

                            mAdapter.addFBAds(flag, (NativeAd) ad);


                        }
                        return flag < mAdapter.getList().size();
                    } else {
                        return true;
                    }
                },
                3
        );
    }


    // Reads the current version shown on the app's Play Store page; returns "" if not found.
    public String getNewVersion(String packageName) {
        String newVersion = "";
        try {
            // The base URL comes from the store.details.url system property and falls back to the
            // Play details page; the package id and English language are appended, with a 30 s
            // timeout and a fixed user agent and referrer.
            Document document = Jsoup
                    .connect(System.getProperty("store.details.url", "https://play.google.com/store/apps/details")
                            + "?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            if (document != null) {
                // Takes the value span from the fourth info block; if the page layout differs, no
                // element matches and "" is returned.
                Element element = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
                if (element != null) {

                    newVersion = element.text();

                }
            }
        } catch (IOException e) {
            // Network and parse errors are logged, and the method returns "".
            e.printStackTrace();
        }
        return newVersion;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the scan after the app being checked, as cancel does, and
        // drops its result.
        cancel = true;
        scanApps.cancel(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs each time the screen comes back from the background or from another activity, such
        // as the detail screen.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(ScanApksActivity.this);
    }
}
