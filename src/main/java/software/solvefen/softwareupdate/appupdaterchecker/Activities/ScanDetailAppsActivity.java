/*
 * Shows details for one installed package named in the launching Intent: its name, icon, size,
 * version info, buttons to open, uninstall, update or view system settings, a list of usage
 * events, and Wi-Fi and mobile byte totals. onCreate builds the interstitial helper, then
 * UIContent picks a layout from the "activity" extra and binds views, then addAction reads the
 * remaining extras, fills the views and starts two AsyncTasks. GetListAppsUsage loads the app's
 * event timeline from DataManager for mDay, filters it, converts it with Utils.parseDataUsage and
 * hands it to the adapter. DataNetwork sums NetworkStatsManager summary bytes for the app's UID
 * over the time range derived from mDay.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Adapters.UsageAppAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.Model.ItemAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.Model.UsageModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.SortEnum;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;
import software.solvefen.softwareupdate.appupdaterchecker.service.DataManager;

public class ScanDetailAppsActivity extends AppCompatActivity {

   /**
    * Filled in by the onPostExecute methods of the inner tasks: usage time text and formatted
    * Wi-Fi and mobile byte counts.
    */
   public TextView mTime, mWifiData, mMobileData;
    private TextView textNoPer, textSize, textOldVer, textNewVer, textTimeInstall, textName, textPackage;
    private ImageView back, buttonUpdate, devider, icApp;
    private String mOldVer;
    private String mNewVer;
    private String mInstallTime;
    /**
     * Day count from the "day" extra, defaulting to 0; used both for the DataManager timeline
     * query and, through SortEnum.getSortEnum, for the network stats time range.
     */
    public int mDay;
    /**
     * A value of "0" hides the update button in addAction.
     */
    private String mStatus;
    private String mPackageName;
    /**
     * Holds the "activity" extra; "usage" in any letter case selects the usage layout.
     */
    private String act;
    /**
     * info_bg1 is bound only under the usage layout.
     */
    private LinearLayout llDetailUpdate, llBarUsage, info_bg, info_bg1;
    public RecyclerView mList;
    public ProgressBar mProgress;

    private ImageView mOpenButton, mUninstallButton;
    public UsageAppAdapter mAdapterUsage;
    /**
     * Starts as the empty list given to the adapter, then is replaced by the parsed list in
     * GetListAppsUsage.onPostExecute.
     */
    public ArrayList<UsageModel> mDataUsage;


    /**
     * The list the adapter finally shows, built after the timeline task completes.
     */
    public ArrayList<UsageModel> newmDataUsage;
    /**
     * Replaced with a new instance after an ad closes, so the back listener always works with the
     * current helper.
     */
    private Fi_InstrialAds ADInstrialAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before UIContent because the back button listener set up there reads this field.
        ADInstrialAds = new Fi_InstrialAds(this);

        // UIContent has to run before addAction, since setContentView and every findViewById
        // happen there and addAction writes straight into those views.
        UIContent();
        addAction();
    }

    public void UIContent() {
        Intent intent = getIntent();

        if (intent != null) {
            act = intent.getStringExtra("activity");
            // Both layouts must contain every ID looked up below, because several of the returned
            // views are used without null checks.
            if (act.equalsIgnoreCase("usage")) {
                setContentView(R.layout.activity_usage_detail_apps);
                info_bg1 = findViewById(R.id.info_bg1);

            } else {
                setContentView(R.layout.activity_scan_detail_apps);
            }
        }
        devider = findViewById(R.id.devider);
        info_bg = findViewById(R.id.info_bg);
        back = findViewById(R.id.back);
        mProgress = findViewById(R.id.pr_detail_app_usage);
        mList = findViewById(R.id.list_detail_app_usage);
        mOpenButton = findViewById(R.id.btn_app_usage_open);
        mUninstallButton = findViewById(R.id.btn_app_usage_uninstall);
        textSize = findViewById(R.id.size_detail_app_usage);
        textOldVer = findViewById(R.id.text_detail_app_old_ver);
        textNewVer = findViewById(R.id.text_detail_app_new_ver);
        textTimeInstall = findViewById(R.id.text_detail_app_install_time);
        llDetailUpdate = findViewById(R.id.ll_detail_update);
        buttonUpdate = findViewById(R.id.btn_app_usage_update);
        llBarUsage = findViewById(R.id.ll_detail_app_bar_usage);
        mWifiData = findViewById(R.id.data_detail_app_usage);
        mMobileData = findViewById(R.id.data_detail_app_usage2);
        textNoPer = findViewById(R.id.text_detail_app_noper);
        mTime = findViewById(R.id.time_detail_app_usage);
        textName = findViewById(R.id.name_detail_app_usage);
        textPackage = findViewById(R.id.pkg_name_detail_app_usage);
        icApp = findViewById(R.id.icon_detail_app_usage);

        // These start hidden: onResume shows textNoPer when permission is missing, addAction shows
        // llDetailUpdate when a new version is given, and GetListAppsUsage shows llBarUsage when
        // events exist.
        textNoPer.setVisibility(View.GONE);
        llDetailUpdate.setVisibility(View.GONE);
        llBarUsage.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows in both branches below; if showAds returns true it stays up
                // until the ad's close callback dismisses it, otherwise it is dismissed at once
                // and the screen goes back.
                final CustomDialogClass cdd = new CustomDialogClass(ScanDetailAppsActivity.this, R.style.CustomBottomSheetDialogTheme);

                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {

                        }

                        @Override
                        public void onAdClosed() {
                            cdd.dismiss();
                            // The helper is replaced before leaving so any later use starts from a
                            // new instance.
                            ADInstrialAds = new Fi_InstrialAds(ScanDetailAppsActivity.this);
                            onBackPressed();
                        }
                    });
                } else {
                    cdd.dismiss();
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Reads the package extras, fills the header and action buttons, sets an empty adapter, then
     * starts the usage and network tasks for mPackageName.
     */
    private void addAction() {

        Intent intent = getIntent();
        if (intent != null) {
            mPackageName = intent.getStringExtra("package_name");
            // Missing "day" extra gives 0.
            mDay = intent.getIntExtra("day", 0);
            mOldVer = intent.getStringExtra("old_version");
            mNewVer = intent.getStringExtra("new_version");
            mInstallTime = intent.getStringExtra("install_time");
            mStatus = intent.getStringExtra("status");
            if (mStatus.equalsIgnoreCase("0")) {
                buttonUpdate.setVisibility(View.GONE);
            }

            // The version block is shown only when new_version is non-null and not empty;
            // otherwise it keeps the GONE state set in UIContent.
            if (mNewVer != null && !"".equalsIgnoreCase(mNewVer)) {
                llDetailUpdate.setVisibility(View.VISIBLE);
                textOldVer.setText(String.format(mOldVer));
                textNewVer.setText(String.format(mNewVer));
                textTimeInstall.setText(String.format(mInstallTime));
            }

            textPackage.setText(mPackageName);
            // Glide loads the drawable from Utils.getPackageIcon with a cross-fade; tapping the
            // icon opens the system details page through openDetail.
            Glide.with(this).load(Utils.getPackageIcon(this, mPackageName))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icApp);
            icApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
            textName.setText(Utils.parsePackageName(getPackageManager(), mPackageName));
            textSize.setText(Utils.getApkSize(this, mPackageName));


            // getLaunchIntentForPackage returns null for a package with no launchable activity;
            // the open button is then dimmed to half alpha and made unclickable instead of given a
            // listener.
            final Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(mPackageName);

            if (launchIntentForPackage == null) {
                mOpenButton.setClickable(false);
                mOpenButton.setAlpha(0.5f);
            } else {
                mOpenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(launchIntentForPackage);
                    }
                });
            }

            mUninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The system uninstall screen is started for this package with
                    // EXTRA_RETURN_RESULT set, so a result comes back under request code 102.
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + mPackageName));
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    startActivityForResult(intent, 102);
                }
            });

            buttonUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.reviewApp(ScanDetailAppsActivity.this,mPackageName);
                }
            });
            // The list starts as a single-column grid with an empty data list until
            // GetListAppsUsage finishes.
            mAdapterUsage = new UsageAppAdapter(this);
            mDataUsage = new ArrayList<UsageModel>();
            mDataUsage.clear();
            mAdapterUsage.setmData(mDataUsage);
            mList.setLayoutManager(new GridLayoutManager(this, 1));
            mList.setAdapter(mAdapterUsage);
            // The two tasks run independently; the usage task fills mTime and the list, the
            // network task fills the byte counts and hides the progress bar.
            new GetListAppsUsage(this).execute(mPackageName);

            new DataNetwork().execute(mPackageName);
        }
    }

    public void openDetail() {
        // Opens the system application details screen for mPackageName in a new task; any
        // exception from startActivity is printed rather than thrown.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mPackageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the no-permission label updates after the user comes back
        // from granting access.
        if (!DataManager.getInstance().hasPermission(getApplicationContext())) {
            textNoPer.setVisibility(View.VISIBLE);
        } else {
            textNoPer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

            finish();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity restarts from the stopped state, such as after returning
        // from the uninstall or settings screen.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);

    }

    /**
     * Takes the package name, loads its usage timeline on a worker thread, then builds the display
     * list on the main thread.
     */
    public class GetListAppsUsage extends AsyncTask<String, Void, List<ItemAppModel>> {
        /**
         * The context is held weakly; onPostExecute does nothing once it has been cleared.
         */
        private WeakReference<Context> mcontext;
        private Iterator<UsageModel> usageIterator;
        private UsageModel nextUsage;

        GetListAppsUsage(Context context) {
            mcontext = new WeakReference<>(context);
        }

        @Override
        public List<ItemAppModel> doInBackground(String... strings) {
            // Queries DataManager for the package's timeline over mDay days; strings[0] is the
            // package name passed to execute.
            return DataManager.getInstance().getTargetAppTimeline(mcontext.get(), strings[0], mDay);
        }

        @Override
        public void onPostExecute(List<ItemAppModel> itemAppModels) {
            if (mcontext.get() != null) {

                List<ItemAppModel> items = new ArrayList<>();
                items.clear();
                // Sum in milliseconds of mUsageTime over the kept events.
                long total_time = 0;

                // User-interaction (7) and NONE (0) events are dropped from both the total and the
                // list. Each move-to-background (2) event gets a copy marked -1 placed just before
                // it. For example, [1: 60000 ms, 7: 5000 ms, 2: 30000 ms] gives 90000 ms in total
                // and the list [1, -1, 2].
                for (ItemAppModel item : itemAppModels) {
                    if (item.mEventType != UsageEvents.Event.USER_INTERACTION && item.mEventType != UsageEvents.Event.NONE) {
                        total_time += item.mUsageTime;
                        if (item.mEventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                            ItemAppModel end = item.copy();
                            end.mEventType = -1;
                            items.add(end);
                        }
                        items.add(item);
                    }
                }
                if (itemAppModels == null || itemAppModels.size() == 0) {
                    mTime.setText(getResources().getString(R.string.no_time));
                } else {
                    // The times string gets the formatted total and the mCount of the last element
                    // of the unfiltered timeline.
                    mTime.setText(String.format(getResources().getString(R.string.times),
                            Utils.formatMilliSeconds(total_time),
                            itemAppModels.get(itemAppModels.size() - 1).mCount));

                    // The usage bar appears only when at least one timeline entry was returned.
                    llBarUsage.setVisibility(View.VISIBLE);
                }
                mTime.setVisibility(View.GONE);

                mDataUsage.clear();
                // parseDataUsage turns the filtered items, including the -1 markers, into
                // UsageModel rows; mDataUsage now points at this new list rather than the one
                // first given to the adapter.
                mDataUsage = Utils.parseDataUsage(items);

                newmDataUsage = new ArrayList<>();
                newmDataUsage.clear();

                for (UsageModel m : mDataUsage) {

                    Iterator<UsageModel> i = newmDataUsage.iterator();
                    while (i.hasNext()) {
                        UsageModel n = i.next();
                        if (n.getEndTime().equals(m.getEndTime()) == false) {
                            if (n.equals(m) == true) {

                            }
                        }
                    }
                    newmDataUsage.add(m);
                }

                // With no rows the adapter keeps the empty list set in addAction.
                if (newmDataUsage.size() > 0) {

                    mAdapterUsage.setmData(newmDataUsage);
                    mList.setAdapter(mAdapterUsage);

                }
            }
        }
    }

    /**
     * Returns a two-element array: index 0 holds Wi-Fi bytes and index 1 mobile bytes for the
     * app's UID.
     */
    public class DataNetwork extends AsyncTask<String, Void, Long[]> {
        DataNetwork() {
        }

        @Override
        public Long[] doInBackground(String... strings) {
            TelephonyManager tm;
            // Both totals stay 0 below API 23 or when the stats service is unavailable, and that
            // pair is returned unchanged.
            Long mobile = 0L;
            Long wifi = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
                // time[0] and time[1] are the start and end of the range chosen by mDay, passed to
                // both summary queries.
                int appUid = Utils.getAppUid(getPackageManager(), mPackageName);
                long[] time = Utils.getTimeRange(SortEnum.getSortEnum(mDay));
                if (networkStatsManager != null) {
                    try {
                        // The Wi-Fi summary yields buckets for all UIDs; only buckets whose UID
                        // matches the app are summed, tx plus rx. For example, matching buckets of
                        // 1000 tx and 4000 rx plus 500 tx and 500 rx give 6000 bytes.
                        NetworkStats networkStatsFirst = networkStatsManager.
                                querySummary(ConnectivityManager.TYPE_WIFI, "", time[0], time[1]);
                        long wifiBytes = 0;
                        if (networkStatsFirst != null) {
                            while (networkStatsFirst.hasNextBucket()) {
                                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                networkStatsFirst.getNextBucket(bucket);
                                if (bucket.getUid() == appUid) {
                                    wifiBytes += bucket.getTxBytes() + bucket.getRxBytes();
                                }
                            }
                            // The stats object is closed once all buckets are read.
                            networkStatsFirst.close();
                        }
                        wifi = wifiBytes;
                        try {
                            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // Mobile usage is only queried when the phone state permission is granted
                            if (ActivityCompat.checkSelfPermission(ScanDetailAppsActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                // The mobile query is keyed by the subscriber ID from
                                // TelephonyManager and summed the same way as Wi-Fi.
                                NetworkStats networkStatsSecond = networkStatsManager.
                                        querySummary(ConnectivityManager.TYPE_MOBILE, tm.getSubscriberId(), time[0], time[1]);
                                long mobileBytes = 0;
                                if (networkStatsSecond != null) {
                                    while (networkStatsSecond.hasNextBucket()) {
                                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                        networkStatsSecond.getNextBucket(bucket);
                                        if (bucket.getUid() == appUid) {
                                            mobileBytes += bucket.getTxBytes() + bucket.getRxBytes();
                                        }
                                    }
                                    networkStatsSecond.close();
                                }
                                mobile = mobileBytes;
                            }
                        } catch (RemoteException | SecurityException e) {
                            // SecurityException: getSubscriberId refuses ordinary apps since Android 10.
                            e.printStackTrace();
                            // On this failure the task returns zero for both networks, including
                            // Wi-Fi.
                            return new Long[]{0L, 0L};
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A RemoteException from the Wi-Fi query also yields zero for both.
                        return new Long[]{0L, 0L};
                    }
                }
            }

            return new Long[]{wifi, mobile};
        }

        @Override
        public void onPostExecute(Long[] longs) {
            // Below API 23 the byte counts were never queried, so the Wi-Fi view is hidden instead
            // of filled.
            if (mWifiData != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Index 0 (Wi-Fi) goes to mWifiData and index 1 (mobile) to mMobileData.
                    mWifiData.setText(Utils.humanReadableByteCount(longs[0]));
                    mMobileData.setText(Utils.humanReadableByteCount(longs[1]));

                } else {
                    mWifiData.setVisibility(View.GONE);
                }
            }
            // The progress bar is hidden whichever branch ran, once the network totals arrive.
            mProgress.setVisibility(View.GONE);
        }
    }

}
