/*
 * Runs as an IntentService, so onHandleIntent works off the main thread. It records one history
 * row for each app from DataManager, stamped with yesterday's timestamp, and then schedules the
 * next alarm.
 */
package software.solvefen.softwareupdate.appupdaterchecker.service;

import android.app.IntentService;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import software.solvefen.softwareupdate.appupdaterchecker.Model.HistoryModel;
import software.solvefen.softwareupdate.appupdaterchecker.Model.ItemAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.databases.DbHistory;

public class AlarmService extends IntentService {
    private static final String ALARM_SERVICE_NAME = "alarm.service";

    public AlarmService() {
        super(ALARM_SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DbHistory is initialised here, before onHandleIntent uses its singleton.
        DbHistory.init(getApplicationContext());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        List<ItemAppModel> mListApps = DataManager.getInstance().getApps(getApplicationContext(), 0, 1);
        HistoryModel mHistory;
        for (ItemAppModel appModel : mListApps){
            mHistory = new HistoryModel();
            mHistory.mName = appModel.mName;
            mHistory.mPackageName = appModel.mPackageName;
            mHistory.mMobileTraffic = appModel.mMobile;
            // Stored as 1 for a system app and 0 otherwise.
            mHistory.mIsSystem = (Utils.isSystemApp(getPackageManager(), appModel.mPackageName)) ? 1 : 0;
            mHistory.mDuration = appModel.mUsageTime;
            mHistory.mTimeStamp = Utils.getYesterdayTimestamp();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
            // Formats the timestamp as year.month.day with 24-hour hours:minutes:seconds, in the
            // device locale.
            mHistory.mDate = dateFormat.format(new Date(mHistory.mTimeStamp));
            DbHistory.getInstance().insert(mHistory);
        }
        // Runs after the loop so the next alarm is set even when the app list is empty.
        Utils.setAlarm(getApplicationContext());
    }

}
