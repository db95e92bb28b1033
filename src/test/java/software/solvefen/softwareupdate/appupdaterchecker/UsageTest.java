/*
 * Checks the app-usage screens against usage events and network-stats summaries set up in the
 * test. setUp clears the stored summaries, registers a do-nothing netstats binder so
 * NetworkStatsManager can be created, finds the start of today, and installs two packages with
 * known uids. ShadowStatsManager answers querySummary from SUMMARIES using the exact type,
 * subscriber and time range, so a test's entries must be keyed with the same range the app asks
 * for. Tests add foreground and background events at minute offsets from today, build
 * AppsUsageActivity or ScanDetailAppsActivity, and wait for their lists or progress views to
 * settle.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.context;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.installApp;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.waitFor;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents.Event;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.example.softwareupdate_appupdate.R;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.AppsUsageActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanDetailAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.SortEnum;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;

/** App usage: the list of apps used today, one app's sessions and data use, the usage-access notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsageTest.ShadowStatsManager.class)
public class UsageTest {
    /**
     * Milliseconds in one minute; event offsets are written as multiples of it.
     */
    private static final long MIN = 60_000L;
    /**
     * Start of today's range as computed by Utils for sort option 0; every event time is this
     * value plus an offset.
     */
    private long today;

    /**
     * Robolectric 4.18.1 has neither a netstats service nor a NetworkStatsManager shadow: SERVICE (doing
     * nothing) lets the manager be made, and querySummary answers from SUMMARIES by its exact arguments.
     */
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        /**
         * Stored summaries keyed by key(); a query with no matching key gets a null summary. setUp
         * clears the map so summaries do not leak between tests.
         */
        static final Map<String, android.net.NetworkStats> SUMMARIES = new HashMap<>();
        /**
         * The proxy answers every call with null, which is enough for NetworkStats to be
         * constructed and for the system service lookup to succeed.
         */
        static final INetworkStatsService SERVICE = (INetworkStatsService) Proxy.newProxyInstance(
                UsageTest.class.getClassLoader(), new Class<?>[]{INetworkStatsService.class}, (p, m, a) -> null);

        /**
         * For example, key(ConnectivityManager.TYPE_WIFI, "", s, e) gives "1//s/e"; a null
         * subscriber id becomes the text "null", so it would not match a key made with "".
         */
        static String key(int type, String subscriberId, long start, long end) {
            return type + "/" + subscriberId + "/" + start + "/" + end;
        }

        @Implementation
        protected NetworkStats querySummary(int type, String subscriberId, long start, long end) {
            // NetworkStats is built through its hidden constructor with a null template and the
            // queried range, and its summary field is then set to the stored entries, which are
            // what it returns when read.
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, context()), ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, start),
                    ClassParameter.from(long.class, end), ClassParameter.from(INetworkStatsService.class, SERVICE));
            ReflectionHelpers.setField(stats, "mSummary", SUMMARIES.get(key(type, subscriberId, start, end)));
            return stats;
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowStatsManager.SUMMARIES.clear();
        // Registering the proxy under the netstats service name lets getSystemService create a
        // NetworkStatsManager, whose querySummary the shadow replaces.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ShadowStatsManager.SERVICE);
        today = Utils.getTimeRange(SortEnum.getSortEnum(0))[0];
        // These uids match the uid column of the network-stats entries in the data-use test.
        installWithUid("com.example.notes", "Notes", 10101);
        installWithUid("com.example.maps", "Maps", 10102);
    }

    private static void installWithUid(String pkg, String label, int uid) throws Exception {
        PackageInfo info = installApp(pkg, label, "1.0", false, 10);
        // The package is installed a second time with the uid set, so the package manager's entry
        // carries it.
        info.applicationInfo.uid = uid;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private void event(String pkg, long offset, int type) {
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // Events are recorded at an absolute time of today plus the offset.
        shadowOf(usm).addEvent(pkg, today + offset, type);
    }

    /** The intent a row of the usage list sends. */
    private static Intent detailIntent(String pkg) {
        return new Intent(context(), ScanDetailAppsActivity.class).putExtra("activity", "usage")
                .putExtra("status", "0").putExtra("package_name", pkg).putExtra("day", 0);
    }

    private static ScanDetailAppsActivity openDetail(String pkg) {
        return Robolectric.buildActivity(ScanDetailAppsActivity.class, detailIntent(pkg)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void usageListShowsTodaysAppsMostUsedFirstAndRowOpensUsageDetail() {
        event("com.example.notes", 60 * MIN, Event.MOVE_TO_FOREGROUND);
        event("com.example.notes", 70 * MIN, Event.MOVE_TO_BACKGROUND);
        event("com.example.maps", 80 * MIN, Event.MOVE_TO_FOREGROUND);
        event("com.example.maps", 120 * MIN, Event.MOVE_TO_BACKGROUND);
        // Negative offsets fall before the start of today, so this 60-minute Notes session is
        // outside the range.
        event("com.example.notes", -90 * MIN, Event.MOVE_TO_FOREGROUND); // yesterday's hour: not counted
        event("com.example.notes", -30 * MIN, Event.MOVE_TO_BACKGROUND);

        AppsUsageActivity activity = Robolectric.buildActivity(AppsUsageActivity.class).setup().get();
        RecyclerView list = activity.listApps;
        // The list is checked only once it has exactly two rows.
        waitFor(() -> list.getChildCount() == 2);

        // Maps runs from 80 to 120 minutes (40m) and Notes from 60 to 70 (10m); the app with more
        // use comes first.
        View first = list.getChildAt(0);
        assertEquals("Maps", text(first, R.id.txt_usage_app_name));
        assertEquals("40m 0s", text(first, R.id.txt_usage_app_time));
        assertEquals("Notes", text(list.getChildAt(1), R.id.txt_usage_app_name));
        assertEquals("10m 0s", text(list.getChildAt(1), R.id.txt_usage_app_time));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanDetailAppsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("usage", next.getStringExtra("activity"));
        assertEquals("0", next.getStringExtra("status"));
        assertEquals("com.example.maps", next.getStringExtra("package_name"));
        assertEquals(0, next.getIntExtra("day", -1));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailShowsSessionsAndTotalFromForegroundBackgroundPair() {
        event("com.example.notes", 60 * MIN, Event.MOVE_TO_FOREGROUND);
        // A USER_INTERACTION between foreground and background does not split the session, so
        // Notes gives one row from 60 to 90 minutes, 30m in total, opened once.
        event("com.example.notes", 65 * MIN, Event.USER_INTERACTION);
        event("com.example.notes", 90 * MIN, Event.MOVE_TO_BACKGROUND);
        // A Maps foreground event with no background event has no effect on the Notes detail.
        event("com.example.maps", 100 * MIN, Event.MOVE_TO_FOREGROUND);

        ScanDetailAppsActivity detail = openDetail("com.example.notes");
        waitFor(() -> detail.mList.getChildCount() == 1);

        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        View row = detail.mList.getChildAt(0);
        assertEquals(hms.format(new Date(today + 60 * MIN)), text(row, R.id.text_usage_start_test));
        assertEquals("30m 0s", text(row, R.id.text_usage_time_test));
        assertEquals(hms.format(new Date(today + 90 * MIN)), text(row, R.id.text_usage_end_test));
        assertEquals("30m 0s, opened 1 times", detail.mTime.getText().toString());

        // In scan mode with status 1, a package with no events shows the no_time text and no
        // session rows.
        Intent scanMode = detailIntent("com.example.unused").putExtra("activity", "scan").putExtra("status", "1");
        ScanDetailAppsActivity unused = Robolectric.buildActivity(ScanDetailAppsActivity.class, scanMode).setup().get();
        waitFor(() -> !unused.mTime.getText().toString().isEmpty());
        assertEquals(context().getString(R.string.no_time), unused.mTime.getText().toString());
        assertEquals(0, unused.mList.getChildCount());
    }

    @Test
    public void detailShowsWifiAndMobileBytesOnlyWhenPhoneStateIsAllowed() {
        long[] range = Utils.getTimeRange(SortEnum.getSortEnum(0));
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("310260000000001");
        // The Wi-Fi summary for uid 10101 holds 1024 received plus 1024 sent in set 0 and 1024
        // received in set 1, which is 3072 bytes or 3.0 KB; the 999,999 bytes belong to uid 10102
        // and are not counted.
        ShadowStatsManager.SUMMARIES.put(ShadowStatsManager.key(ConnectivityManager.TYPE_WIFI, "", range[0], range[1]),
                new android.net.NetworkStats(0, 3)
                        .insertEntry("wlan0", 10101, 0, 0, 1024, 1, 1024, 1, 0)
                        .insertEntry("wlan0", 10101, 1, 0, 1024, 1, 0, 0, 0)
                        .insertEntry("wlan0", 10102, 0, 0, 999_999, 1, 0, 0, 0));
        // The mobile summary is keyed by the subscriber id set above; uid 10101's 300 received
        // plus 200 sent gives 500 B.
        ShadowStatsManager.SUMMARIES.put(ShadowStatsManager.key(ConnectivityManager.TYPE_MOBILE, "310260000000001",
                range[0], range[1]), new android.net.NetworkStats(0, 1).insertEntry("rmnet0", 10101, 0, 0, 300, 1, 200, 1, 0));

        // Without READ_PHONE_STATE, mobile shows 0 B while Wi-Fi, keyed with an empty subscriber,
        // still shows 3.0 KB.
        ScanDetailAppsActivity noPhone = openDetail("com.example.notes");
        waitFor(() -> noPhone.mProgress.getVisibility() == View.GONE);
        assertEquals("3.0 KB", noPhone.mWifiData.getText().toString());
        assertEquals("0 B", noPhone.mMobileData.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ScanDetailAppsActivity detail = openDetail("com.example.notes");
        waitFor(() -> detail.mProgress.getVisibility() == View.GONE);
        assertEquals("3.0 KB", detail.mWifiData.getText().toString());
        assertEquals("500 B", detail.mMobileData.getText().toString());

        shadowOf(tm).setReadPhoneStatePermission(false); // since Android 10 the subscriber id is refused to apps
        // When the telephony manager refuses the subscriber id, both Wi-Fi and mobile show 0 B.
        ScanDetailAppsActivity refused = openDetail("com.example.notes");
        waitFor(() -> refused.mProgress.getVisibility() == View.GONE);
        assertEquals("0 B", refused.mWifiData.getText().toString());
        assertEquals("0 B", refused.mMobileData.getText().toString());
    }

    @Test
    public void noticeShowsOnlyWithoutUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // With usage stats IGNORED, the no-permission notice is visible after setup.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        ActivityController<ScanDetailAppsActivity> controller = Robolectric.buildActivity(ScanDetailAppsActivity.class,
                detailIntent("com.example.notes")).setup();
        View notice = controller.get().findViewById(R.id.text_detail_app_noper);
        assertEquals(View.VISIBLE, notice.getVisibility());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // After switching to ALLOWED, a pause and resume makes the screen check again and hide the
        // notice.
        controller.pause().resume();
        assertEquals(View.GONE, notice.getVisibility());
    }
}
