/*
 * Stateless static helpers. The PackageManager lookups fall back to a default value instead of
 * throwing. The time helpers build local-time day ranges from the device's midnight, and the
 * formatters turn durations and byte counts into text. parseDataUsage turns a usage timeline into
 * display sessions, and setAlarm schedules the next-day run of AlarmService. getTimeRange,
 * getYesterdayTimestamp and setAlarm all build on startOfToday, so each of their times is a local
 * midnight plus a fixed offset.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import software.solvefen.softwareupdate.appupdaterchecker.Model.ItemAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.Model.UsageModel;
import software.solvefen.softwareupdate.appupdaterchecker.service.AlarmService;

/**
 * Helpers for package facts, time ranges, text formats and the daily alarm.
 */
public class Utils {
    /**
     * A fixed 24 hours in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static List<String> parseStringPermissions(String[] permissions) {
        // Null becomes an empty list; either way the result is a new modifiable list.
        return permissions == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(permissions));
    }

    /**
     * Size of the package's APK file, as text; "0 B" when it can't be read.
     */
    public static String getApkSize(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Measures the single file at sourceDir. A missing file gives 0 through File.length.
            return humanReadableByteCount(new File(info.sourceDir).length());
        } catch (Exception e) {
            return humanReadableByteCount(0);
        }
    }

    public static String getDeviceName() {
        // Avoids naming the maker twice. With maker "Acme", model "Acme X1" gives "Acme X1" and
        // model "X1" also gives "Acme X1". The check ignores case.
        if (Build.MODEL.toLowerCase(Locale.ROOT).startsWith(Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String currentVersion() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    public static String parsePackageName(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static int getAppUid(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks a package that is not installed.
            return -1;
        }
    }

    public static boolean isSystemApp(PackageManager pm, String packageName) {
        try {
            return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Midnight of the current day in the device's default time zone.
     */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The whole day of the period, {start, end}: today from midnight to midnight, or yesterday.
     */
    public static long[] getTimeRange(SortEnum sortEnum) {
        long today = startOfToday();
        if (sortEnum == SortEnum.YESTERDAY) {
            // YESTERDAY is the 24 hours before today's midnight; any other value is the 24 hours
            // after it.
            return new long[]{today - DAY, today};
        }
        return new long[]{today, today + DAY};
    }

    /**
     * Yesterday at midnight, the same all day long.
     */
    public static long getYesterdayTimestamp() {
        return startOfToday() - DAY;
    }

    /**
     * Counts whole seconds only and drops leading zero units. For example, 3,725,000 ms is 3725 s,
     * which gives "1h 2m 5s". 65,000 ms gives "1m 5s", and 999 ms gives "0s".
     */
    public static String formatMilliSeconds(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dh %dm %ds", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format(Locale.US, "%dm %ds", minutes, seconds);
        }
        return String.format(Locale.US, "%ds", seconds);
    }

    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // exp is the largest power of 1024 that fits. For 1536 bytes exp is 1, 1536/1024 is 1.5,
        // and the letter at index 0 gives "1.5 KB".
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Turns a timeline into sessions: each end mark (event type -1, the copy placed before a move
     * to the background) closes a session of mUsageTime that ended at its event time.
     */
    public static ArrayList<UsageModel> parseDataUsage(List<ItemAppModel> items) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        ArrayList<UsageModel> sessions = new ArrayList<>();
        for (ItemAppModel item : items) {
            if (item.mEventType == -1) {
                // The start is the end minus the length. An end at 10:05:00 with mUsageTime
                // 300,000 ms gives start 10:00:00 and total "5m 0s". Times use the default time
                // zone.
                sessions.add(new UsageModel(format.format(new Date(item.mEventTime - item.mUsageTime)),
                        formatMilliSeconds(item.mUsageTime), format.format(new Date(item.mEventTime))));
            }
        }
        return sessions;
    }

    /**
     * Opens the package's store listing.
     */
    public static void reviewApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // Required so the store page can open from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Schedules AlarmService for the start of the next day, a few minutes past midnight.
     */
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same intent yields one shared PendingIntent, so each call
        // replaces the pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, AlarmService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The alarm is set for next midnight plus 5 minutes; RTC_WAKEUP wakes the device at that
        // wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startOfToday() + DAY + 5 * 60 * 1000L, pendingIntent);
    }

    public static int getScreenWidth() {
        // Read from the system resources, so the value describes the whole display, not this app's
        // window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
