/*
 * Turns the system's usage events and mobile network buckets into ItemAppModel records. readEvents
 * walks the day's events once and keeps only foreground, background and interaction events. It
 * times each session by pairing a background event with the same package's last foreground, and
 * counts foregrounds as launches. getTargetAppTimeline keeps one package's events, while getApps
 * folds them into per-app totals and joins them by uid to the bytes from readMobileBytes. The
 * shared instance holds no fields, and every call builds its own maps.
 */
package software.solvefen.softwareupdate.appupdaterchecker.service;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.solvefen.softwareupdate.appupdaterchecker.Model.ItemAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.SortEnum;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;

/**
 * Reads app usage from UsageStatsManager events and mobile traffic from NetworkStatsManager, for
 * the period that a day number selects (0 today, 1 yesterday).
 */
public class DataManager {
    /**
     * The single shared instance. It holds no fields, so callers share no state through it.
     */
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether usage access is granted to this app.
     */
    public boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and every other mode return false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The package's foreground (1), background (2) and user interaction (7) events of the day. A
     * background event carries in mUsageTime the length of the session it closes; every event
     * carries in mCount the launches counted so far.
     */
    public List<ItemAppModel> getTargetAppTimeline(Context context, String packageName, int day) {
        List<ItemAppModel> timeline = new ArrayList<>();
        for (ItemAppModel event : readEvents(context, day)) {
            // packageName must not be null, since equals is called on it.
            if (packageName.equals(event.mPackageName)) {
                timeline.add(event);
            }
        }
        return timeline;
    }

    /**
     * Each app used in the day with its name, usage time, launches and mobile bytes, most used first.
     */
    public List<ItemAppModel> getApps(Context context, int sort, int day) {
        // Insertion order keeps apps in the order first seen, and the stable sort below preserves
        // that order among equal usage times.
        Map<String, ItemAppModel> apps = new LinkedHashMap<>();
        for (ItemAppModel event : readEvents(context, day)) {
            ItemAppModel app = apps.get(event.mPackageName);
            if (app == null) {
                app = new ItemAppModel();
                app.mPackageName = event.mPackageName;
                // Looked up once per package. A package that is not installed keeps its package
                // name as the label.
                app.mName = Utils.parsePackageName(context.getPackageManager(), event.mPackageName);
                apps.put(event.mPackageName, app);
            }
            app.mUsageTime += event.mUsageTime;
            // Each event's count is the launch total up to that event, so the last one seen is the
            // app's total for the day.
            app.mCount = event.mCount;
        }
        Map<Integer, Long> mobile = readMobileBytes(context, day);
        List<ItemAppModel> result = new ArrayList<>();
        for (ItemAppModel app : apps.values()) {
            // Apps with no closed session are left out. That covers apps with only interaction
            // events, or whose only foreground is still open at the end of the range.
            if (app.mUsageTime > 0) {
                // Bytes are matched by uid. With no entry for that uid, as when phone-state
                // permission is missing, the app gets 0.
                Long bytes = mobile.get(Utils.getAppUid(context.getPackageManager(), app.mPackageName));
                app.mMobile = bytes == null ? 0 : bytes;
                result.add(app);
            }
        }
        // Compares b before a, so the order is descending: the most usage time comes first.
        result.sort((a, b) -> Long.compare(b.mUsageTime, a.mUsageTime));
        return result;
    }

    private List<ItemAppModel> readEvents(Context context, int day) {
        long[] range = Utils.getTimeRange(SortEnum.getSortEnum(day));
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<ItemAppModel> events = new ArrayList<>();
        UsageEvents usageEvents = manager.queryEvents(range[0], range[1]);
        // A null result yields an empty list, so callers need no null check.
        if (usageEvents == null) {
            return events;
        }
        Map<String, Long> started = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        // This one Event is refilled by each getNextEvent, so its values are copied into a new
        // item right away.
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            int type = event.getEventType();
            if (type != UsageEvents.Event.MOVE_TO_FOREGROUND && type != UsageEvents.Event.MOVE_TO_BACKGROUND
                    && type != UsageEvents.Event.USER_INTERACTION) {
                continue;
            }
            String pkg = event.getPackageName();
            ItemAppModel item = new ItemAppModel();
            item.mPackageName = pkg;
            item.mEventType = type;
            item.mEventTime = event.getTimeStamp();
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A second foreground before any background moves the session start to the later
                // one.
                started.put(pkg, item.mEventTime);
                // The launch count rises once per foreground event.
                counts.put(pkg, counts.getOrDefault(pkg, 0) + 1);
            } else if (type == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // A session already running at the start of the day counts from the start.
                Long start = started.remove(pkg);
                // Foreground at 09:00 and background at 09:20 give 1,200,000 ms. A background at
                // 00:30 with no earlier foreground in the range gives 1,800,000 ms, counted from
                // midnight.
                item.mUsageTime = item.mEventTime - (start == null ? range[0] : start);
            }
            // Every kept event, interactions included, carries the package's launch count up to
            // that point.
            item.mCount = counts.getOrDefault(pkg, 0);
            events.add(item);
        }
        return events;
    }

    private Map<Integer, Long> readMobileBytes(Context context, int day) {
        Map<Integer, Long> bytes = new HashMap<>();
        // Without READ_PHONE_STATE the map stays empty, and every app shows 0 mobile bytes.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return bytes;
        }
        long[] range = Utils.getTimeRange(SortEnum.getSortEnum(day));
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Summary buckets for the subscriber's mobile network over the same day range as the
            // events.
            NetworkStats stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, tm.getSubscriberId(), range[0], range[1]);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats != null && stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // Adds received and sent bytes, summed across every bucket with the same uid.
                bytes.put(bucket.getUid(), bytes.getOrDefault(bucket.getUid(), 0L) + bucket.getRxBytes() + bucket.getTxBytes());
            }
            if (stats != null) {
                stats.close();
            }
        } catch (Exception e) {
            // Any failure keeps the totals gathered so far instead of failing the whole list.
            e.printStackTrace();
        }
        return bytes;
    }
}
