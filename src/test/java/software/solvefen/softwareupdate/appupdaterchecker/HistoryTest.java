/*
 * Robolectric tests of the daily usage history. Each test installs a user app and a system app and
 * adds foreground and background events inside yesterday's time range. One test runs AlarmService
 * twice and reads the HISTORY_USAGE table back through DbHelper, and both tests check that the
 * next service alarm is scheduled. assertAlarmForService reads the alarm that the shadow
 * AlarmManager has next, so it must run after the code that sets the alarm. ads.settings.url
 * points the launch at a local settings server; it is set before the launch and cleared in
 * finally.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.context;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.installApp;

import android.app.AlarmManager;
import android.app.usage.UsageEvents.Event;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.SortEnum;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.databases.DbHelper;
import software.solvefen.softwareupdate.appupdaterchecker.service.AlarmService;
import standin.AdSettingsServer;

/** The daily usage history: the alarm service files yesterday's usage and sets the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Milliseconds in a minute; every offset and duration below is built from it, e.g. 10 * MINUTE
     * = 600000 for a ten-minute session.
     */
    private static final long MINUTE = 60_000L;

    /** The alarm must be for AlarmService, a few minutes into the day after today. */
    private static void assertAlarmForService() {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The expected trigger is index 1 of today's range from Utils.getTimeRange plus five
        // minutes, so this check follows whatever that helper returns as the range end.
        assertEquals(Utils.getTimeRange(SortEnum.TODAY)[1] + 5 * MINUTE, alarm.triggerAtTime);
        // The pending intent must start a service, and its saved intent must name AlarmService.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(AlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceStoresYesterdaysUsageOncePerAppAndSetsNextAlarm() throws Exception {
        // The boolean flag marks Clock as a system app, so the stored is_system column can be
        // checked as 0 for one app and 1 for the other.
        installApp("com.example.notes", "Notes", "1.0", false, 1024);
        installApp("com.android.clock", "Clock", "14", true, 1024);
        // Start of yesterday's range; all event times and the expected timestamp column are
        // offsets from or equal to it.
        long day = Utils.getTimeRange(SortEnum.YESTERDAY)[0];
        UsageStatsManager usage = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // Foreground at +60 min and background at +70 min give Notes 10 minutes; Clock's +120 to
        // +125 gives 5 minutes, the durations expected below.
        shadowOf(usage).addEvent("com.example.notes", day + 60 * MINUTE, Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.notes", day + 70 * MINUTE, Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent("com.android.clock", day + 120 * MINUTE, Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.android.clock", day + 125 * MINUTE, Event.MOVE_TO_BACKGROUND);

        // Built through Robolectric so the service's onCreate runs; onHandleIntent is then called
        // directly on the test thread.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        service.onHandleIntent(new Intent(context(), AlarmService.class));
        assertAlarmForService();
        // A second run for the same day must not add rows; the count of 2 below shows each app is
        // stored once.
        service.onHandleIntent(new Intent(context(), AlarmService.class));

        // Expected date column: the day start formatted in this pattern with the default locale.
        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(day));
        SQLiteDatabase db = new DbHelper(context()).getReadableDatabase();
        // Ordering by _id gives insertion order, so the Notes row is expected first.
        try (Cursor rows = db.rawQuery("SELECT name, package_name, mobile, is_system, duration, timestamp, date"
                + " FROM HISTORY_USAGE ORDER BY _id", null)) {
            assertEquals(2, rows.getCount());
            rows.moveToNext();
            // Duration, timestamp and date are compared as text because row() reads every column
            // with getString.
            assertEquals("Notes|com.example.notes|0|0|" + 10 * MINUTE + "|" + day + "|" + date, row(rows));
            rows.moveToNext();
            assertEquals("Clock|com.android.clock|0|1|" + 5 * MINUTE + "|" + day + "|" + date, row(rows));
        }
    }

    /**
     * Joins every column of the current row with '|' using getString, so numbers come back as
     * decimal text; the cursor must already be on a row.
     */
    private static String row(Cursor c) {
        StringBuilder text = new StringBuilder(c.getString(0));
        for (int i = 1; i < c.getColumnCount(); i++) {
            text.append('|').append(c.getString(i));
        }
        return text.toString();
    }

    @Test
    public void appStartSetsFirstAlarm() throws Exception {
        // The launch path reads ads.settings.url, so the property is set before TestSupport.launch
        // and cleared in finally so later tests in the same JVM don't see it.
        AdSettingsServer server = AdSettingsServer.start();
        System.setProperty("ads.settings.url", server.url());
        try {
            TestSupport.launch();
            assertAlarmForService();
        } finally {
            server.stop();
            System.clearProperty("ads.settings.url");
        }
    }
}
