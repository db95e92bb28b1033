/*
 * Robolectric tests of the user and system app list screens, the per-app permissions dialog, and
 * row expand and collapse. One test walks the main screens with ad settings served from the data
 * file, with only custom_show turned off. Each test first runs the app start through start(),
 * waiting for the shared installed-app list that the list screens display. setUp serves ad
 * settings locally and installs a user app with two permissions and a system app. The helpers idle
 * the main looper before reading RecyclerView children, so the rows reflect posted layout work.
 * open() follows the intent a screen started last and builds the next activity from it.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.context;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.installApp;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;
import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.ExitActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.FirstActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.LauncherActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanApksActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.SelectOptionActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.SystemInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.UserInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import standin.AdSettingsServer;
import standin.StoreServer;

/** The user and system app lists, the permissions dialog, and the screens with every ad network on. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private AdSettingsServer server;

    @Before
    public void setUp() throws Exception {
        server = AdSettingsServer.start();
        System.setProperty("ads.settings.url", server.url());
        installApp("com.example.notes", "Notes", "1.0.0", false, 2048,
                "android.permission.INTERNET", "android.permission.CAMERA");
        installApp("com.android.clock", "Clock", "14", true, 1024);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ads.settings.url");
        // store.details.url is set only by the ad-network test but cleared after every test;
        // clearing a property that was never set does nothing.
        System.clearProperty("store.details.url");
    }

    /** The app's start, up to the shared list of installed apps. */
    private static LauncherActivity start() throws Exception {
        LauncherActivity splash = TestSupport.launch().get();
        waitFor(() -> splash.resAppsI);
        return splash;
    }

    /** Starts the screen that the given one started last, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened once; the class check fails the test when navigation went elsewhere.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        // Idles the main looper so work posted during setup runs before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The row views of a list, as laid out. */
    private static List<View> rows(Activity screen, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // Only laid-out child views are collected, not all adapter items, so idling first lets
        // pending layout finish.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Finds the row whose name view holds the given text, skipping rows that have no such view; it
     * fails with an AssertionError instead of returning null.
     */
    private static View row(Activity screen, int listId, int nameId, String name) {
        for (View row : rows(screen, listId)) {
            if (row.findViewById(nameId) != null && name.equals(text(row, nameId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsShowCountsAndRowsOfUserAndSystemApps() throws Exception {
        start();
        // Install and update times are shown as dd/MM/yyyy in the default time zone, compared
        // against 1_600_000_000_000 and 1_700_000_000_000 ms.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");

        // The user apps are Notes and this app itself (it has a launcher entry too).
        UserInstalledAppsActivity users = Robolectric.buildActivity(UserInstalledAppsActivity.class).setup().get();
        // The header joins label and count, so two user apps give "User Apps 2".
        assertEquals("User Apps 2", text(users.getWindow().getDecorView(), R.id.txt_size));
        assertEquals(2, rows(users, R.id.rv_apps_download).size());
        View notes = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes");
        assertEquals("1.0.0", text(notes, R.id.txt_dl_app_version));
        assertEquals("2.0 KB", text(notes, R.id.txt_dl_app_size));
        assertEquals(day.format(new Date(1_600_000_000_000L)), text(notes, R.id.txt_dl_app_install_time));
        assertEquals(day.format(new Date(1_700_000_000_000L)), text(notes, R.id.txt_dl_app_update_time));

        SystemInstalledAppsActivity system = Robolectric.buildActivity(SystemInstalledAppsActivity.class).setup().get();
        assertEquals("System Apps 1", text(system.getWindow().getDecorView(), R.id.txt_size));
        assertEquals(1, rows(system, R.id.rv_apps_system).size());
        View clock = row(system, R.id.rv_apps_system, R.id.txt_st_app_name, "Clock");
        assertEquals("14", text(clock, R.id.txt_st_app_version));
        // The system app's 1024 bytes are shown as 1.0 KB.
        assertEquals("1.0 KB", text(clock, R.id.txt_st_app_size));
        assertEquals(day.format(new Date(1_600_000_000_000L)), text(clock, R.id.txt_st_app_install_time));
    }

    @Test
    public void userRowExpandsOpensPermissionsDialogThatClosesAndCollapses() throws Exception {
        start();
        ActivityController<UserInstalledAppsActivity> screen = Robolectric.buildActivity(UserInstalledAppsActivity.class).setup();
        UserInstalledAppsActivity users = screen.get();
        // Clicking more_list expands the row; the row is looked up again afterwards, since its
        // view may be rebound after the click.
        row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes").findViewById(R.id.more_list).performClick();
        View lay2 = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes").findViewById(R.id.lay2);
        assertEquals(View.VISIBLE, lay2.getVisibility());

        // The dialog is opened twice, closed once by each of its two close controls, so both
        // controls are shown to dismiss it.
        for (int close : new int[]{R.id.image_dialog_exit, R.id.text_dl_view_cancel}) {
            lay2.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestDialog returns the dialog shown most recently; idling first lets work
            // posted by the click show it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Notes", text(dialog.getWindow().getDecorView(), R.id.text_dl_view_title));
            RecyclerView permissions = dialog.findViewById(R.id.rv_dl_view_data);
            // Both permissions installed with Notes appear, in the order they were given to
            // installApp.
            assertEquals(2, permissions.getChildCount());
            assertEquals("android.permission.INTERNET", text(permissions.getChildAt(0), R.id.text_dialog_per));
            assertEquals("android.permission.CAMERA", text(permissions.getChildAt(1), R.id.text_dialog_per));
            dialog.findViewById(close).performClick();
            assertFalse(dialog.isShowing());
        }

        View notes = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes");
        // ic_up collapses the row again.
        notes.findViewById(R.id.ic_up).performClick();
        assertEquals(View.GONE, notes.findViewById(R.id.lay2).getVisibility());
        // Redrawn on return to the screen, the row stays collapsed.
        screen.pause().stop().restart().resume();
        notes = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes");
        assertEquals(View.GONE, notes.findViewById(R.id.lay2).getVisibility());
    }

    @Test
    public void moreExpandsTheTappedUserRowAfterAnAdIsInsertedAboveIt() throws Exception {
        start();
        UserInstalledAppsActivity users = Robolectric.buildActivity(UserInstalledAppsActivity.class).setup().get();
        // The list is laid out before the ad goes in, so the insertion shifts rows that already
        // exist.
        rows(users, R.id.rv_apps_download);
        // The ad lands at position 0, above Notes; the click that follows must still expand Notes
        // and not the item now sitting at Notes's old position.
        users.mAdapter.addFBAds(0, new NativeAd(users, "fb-native-1"));
        // 500 ms of looper time lets work posted by the insertion run before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View notes = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes");
        notes.findViewById(R.id.more_list).performClick();

        notes = row(users, R.id.rv_apps_download, R.id.txt_dl_app_name, "Notes");
        assertEquals(View.VISIBLE, notes.findViewById(R.id.lay2).getVisibility());
        notes.findViewById(R.id.ic_up).performClick();
        assertEquals(View.GONE, notes.findViewById(R.id.lay2).getVisibility());
    }

    /** Coming back to a list screen (onRestart, onResume) shows each of its rows once still. */
    private static void assertRestartKeepsRows(ActivityController<?> screen, int listId) {
        // Requires at least one row, so a screen showing none can't pass; the count taken again
        // after restart and resume must match, so those callbacks must not append the list a
        // second time.
        int count = rows(screen.get(), listId).size();
        assertTrue(count > 0);
        screen.pause().stop().restart().resume();
        assertEquals(count, rows(screen.get(), listId).size());
    }

    @Test
    public void everyAdNetworkOnScreensStillOpenAndNavigate() throws Exception {
        // The served settings are the data file's own, changed only in custom_show.
        String settings = new String(Files.readAllBytes(Paths.get(AdSettingsServer.DATA_FILE)), "UTF-8");
        // The custom banner stays off: its image would be fetched from outside.
        server.respond(200, settings.replace("\"custom_show\": true", "\"custom_show\": false"));
        // Local store server for the scan screen; its URL goes into store.details.url, which
        // tearDown clears.
        StoreServer store = StoreServer.start();
        System.setProperty("store.details.url", store.url());
        // The storage and phone-state permissions are granted up front, so the screens see them as
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        try {
            App_SessionManager session = new App_SessionManager(context());
            LauncherActivity splash = start();
            // The ads_downlaod session value is polled until true; three seconds of looper time
            // then let the splash's delayed work start FirstActivity.
            waitFor(() -> session.getBooleanValue("ads_downlaod"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            FirstActivity home = open(splash, FirstActivity.class).get();

            home.findViewById(R.id.img1).performClick();
            ActivityController<SelectOptionActivity> menu = open(home, SelectOptionActivity.class);

            menu.get().findViewById(R.id.user_app).performClick();
            ActivityController<UserInstalledAppsActivity> users = open(menu.get(), UserInstalledAppsActivity.class);
            assertRestartKeepsRows(users, R.id.rv_apps_download);
            // The menu is cycled as if returning from the user list, before the next button is
            // pressed.
            menu.pause().stop().restart().resume();

            menu.get().findViewById(R.id.system_app).performClick();
            assertRestartKeepsRows(open(menu.get(), SystemInstalledAppsActivity.class), R.id.rv_apps_system);

            menu.get().findViewById(R.id.check_app).performClick();
            ScanApksActivity scan = open(menu.get(), ScanApksActivity.class).get();
            // The scan is finished once prDownloadView reports done; one more second of looper
            // time lets the results list be shown.
            waitFor(() -> scan.prDownloadView.isDone());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, scan.findViewById(R.id.rv_scan_data_app).getVisibility());

            // Back on the menu starts ExitActivity, whose No button must lead back to
            // SelectOptionActivity.
            menu.get().onBackPressed();
            ExitActivity exit = open(menu.get(), ExitActivity.class).get();
            exit.findViewById(R.id.exit_no).performClick();
            assertNotNull(open(exit, SelectOptionActivity.class).get());
            // Nothing may be left pending on the main looper at the end of the walk.
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            // The store server is stopped even when an assertion fails; the ad server is stopped
            // in tearDown.
            store.stop();
        }
    }
}
