/*
 * Robolectric tests of the update scan in ScanApksActivity. setUp puts three store versions on a
 * local store server and installs three user apps. Notes and Maps are older than their store
 * versions, and Weather matches. setUp then runs the app start until the installed-app list is
 * built. The tests cover the final result list and row expand and collapse, with and without an ad
 * inserted above the rows. They also cover leaving the screen mid-scan, the cancel button, and the
 * intents sent from the detail screen. Both server URLs are published as system properties before
 * the launch and cleared in tearDown.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.findText;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.installApp;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.waitFor;

import android.content.ComponentName;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.LauncherActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanApksActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanDetailAppsActivity;
import standin.AdSettingsServer;
import standin.StoreServer;

/** Check for updates: each user app against its store page, the list of newer ones, their details. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Expected install-date text: 1_600_000_000_000 ms shown as dd/MM/yyyy in the default time
     * zone.
     */
    private static final String INSTALLED = new SimpleDateFormat("dd/MM/yyyy").format(new Date(1_600_000_000_000L));
    private AdSettingsServer ads;
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        ads = AdSettingsServer.start();
        // put returns the server, so the versions chain: Notes 1.0.0 to 2.0.0 and Maps 3.1 to 3.2
        // are newer, Weather 1.4.2 equals its installed version.
        store = StoreServer.start().put("com.example.notes", "2.0.0").put("com.example.maps", "3.2")
                .put("com.example.weather", "1.4.2");
        System.setProperty("ads.settings.url", ads.url());
        System.setProperty("store.details.url", store.url());
        installApp("com.example.notes", "Notes", "1.0.0", false, 2048);
        installApp("com.example.maps", "Maps", "3.1", false, 4096);
        installApp("com.example.weather", "Weather", "1.4.2", false, 1024);
        // Every test starts the scan only after the launch has built the installed-app list.
        LauncherActivity splash = TestSupport.launch().get();
        waitFor(() -> splash.resAppsI);
    }

    @After
    public void tearDown() {
        store.stop();
        ads.stop();
        System.clearProperty("ads.settings.url");
        System.clearProperty("store.details.url");
    }

    /** Starts the scan screen and waits until its results list is shown. */
    private static ScanApksActivity scanToEnd() {
        ScanApksActivity scan = Robolectric.buildActivity(ScanApksActivity.class).setup().get();
        // Polls until the progress view reports done, then 500 ms of looper time lets posted
        // updates run before the results list must be visible.
        waitFor(() -> scan.prDownloadView.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rv_scan_data_app).getVisibility());
        return scan;
    }

    /**
     * Returns the laid-out row containing the given text anywhere in it, or null, so an absent app
     * can be checked with assertNull.
     */
    private static View row(ScanApksActivity scan, String name) {
        RecyclerView list = scan.findViewById(R.id.rv_sc_app);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOnlyAppsWithNewerStoreVersion() {
        ScanApksActivity scan = scanToEnd();

        // Progress ends at 100, and only the two apps with newer store versions become items;
        // Weather, equal to its store version, is left out.
        assertEquals(100, scan.prDownloadView.getProgress());
        assertEquals(2, ((RecyclerView) scan.findViewById(R.id.rv_sc_app)).getAdapter().getItemCount());
        View notes = row(scan, "Notes");
        assertEquals("1.0.0", text(notes, R.id.text_sc_app_version));
        assertEquals("2.0.0", text(notes, R.id.text_sc_app_new_ver));
        assertEquals(INSTALLED, text(notes, R.id.text_sc_app_install_time));
        assertEquals("2.0 KB", text(notes, R.id.text_sc_app_size));
        View maps = row(scan, "Maps");
        // For Maps it is enough that the old and new versions appear somewhere in the row.
        assertNotNull(findText(maps, "3.1"));
        assertNotNull(findText(maps, "3.2"));
        assertNull(row(scan, "Weather"));
    }

    @Test
    public void moreExpandsRowAndUpCollapsesIt() {
        ScanApksActivity scan = scanToEnd();
        // Rows start collapsed; each step looks the row up again because clicks can cause the list
        // to rebind.
        assertEquals(View.GONE, row(scan, "Notes").findViewById(R.id.lay2).getVisibility());
        row(scan, "Notes").findViewById(R.id.more_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.VISIBLE, row(scan, "Notes").findViewById(R.id.lay2).getVisibility());
        // Expanding one row leaves the other rows collapsed.
        assertEquals(View.GONE, row(scan, "Maps").findViewById(R.id.lay2).getVisibility());
        row(scan, "Notes").findViewById(R.id.ic_up).performClick();
        assertEquals(View.GONE, row(scan, "Notes").findViewById(R.id.lay2).getVisibility());
    }

    @Test
    public void moreExpandsTheTappedRowAfterAnAdIsInsertedAboveIt() {
        ScanApksActivity scan = scanToEnd();
        // An ad at position 0 shifts Maps down; the click must expand Maps itself and leave Notes
        // collapsed.
        scan.mAdapter.addFBAds(0, new NativeAd(scan, "fb-native-1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row(scan, "Maps").findViewById(R.id.more_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.VISIBLE, row(scan, "Maps").findViewById(R.id.lay2).getVisibility());
        assertEquals(View.GONE, row(scan, "Notes").findViewById(R.id.lay2).getVisibility());
        row(scan, "Maps").findViewById(R.id.ic_up).performClick();
        assertEquals(View.GONE, row(scan, "Maps").findViewById(R.id.lay2).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheScan() throws Exception {
        ActivityController<ScanApksActivity> screen = Robolectric.buildActivity(ScanApksActivity.class).setup();
        ScanApksActivity scan = screen.get();
        // The last app's name is what textName would show if the scan reached the end.
        String last = scan.mData.get(scan.mData.size() - 1).getAppname();
        screen.pause().stop().destroy();
        // The whole scan of three apps takes under a second.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // After destroy, the shown name must not reach the last app and the progress view must not
        // report done.
        assertNotEquals(last, scan.textName.getText().toString());
        assertFalse(scan.prDownloadView.isDone());
    }

    @Test
    public void rowOpensDetailWhoseButtonsSendIntents() {
        ScanApksActivity scan = scanToEnd();
        // Tapping the Notes row opens its detail screen with the scan's data for that app,
        // including old and new versions.
        row(scan, "Notes").performClick();
        ScanDetailAppsActivity detail = TestSupport.follow(scan, ScanDetailAppsActivity.class);
        View shown = detail.findViewById(android.R.id.content);

        assertEquals("Notes", text(shown, R.id.name_detail_app_usage));
        assertEquals("com.example.notes", text(shown, R.id.pkg_name_detail_app_usage));
        assertEquals("2.0 KB", text(shown, R.id.size_detail_app_usage));
        assertEquals("1.0.0", text(shown, R.id.text_detail_app_old_ver));
        assertEquals("2.0.0", text(shown, R.id.text_detail_app_new_ver));
        assertEquals(INSTALLED, text(shown, R.id.text_detail_app_install_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_app_usage_update).getVisibility());

        detail.findViewById(R.id.btn_app_usage_open).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // Open starts the app's launcher activity, Uninstall sends ACTION_UNINSTALL_PACKAGE with a
        // package: URI, and Update sends ACTION_VIEW to a store details URL for the package.
        assertEquals("com.example.notes.MainActivity", open.getComponent().getClassName());
        detail.findViewById(R.id.btn_app_usage_uninstall).performClick();
        Intent uninstall = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        detail.findViewById(R.id.btn_app_usage_update).performClick();
        Intent update = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("/store/apps/details?id=com.example.notes"));

        // The app has lost its launcher entry by the time its details are opened again.
        shadowOf(detail.getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.MainActivity"));
        row(scan, "Notes").performClick();
        ScanDetailAppsActivity gone = TestSupport.follow(scan, ScanDetailAppsActivity.class);
        assertEquals(0.5f, gone.findViewById(R.id.btn_app_usage_open).getAlpha(), 0.001f);
        gone.findViewById(R.id.btn_app_usage_open).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void cancelStopsAfterAppBeingChecked() throws Exception {
        ScanApksActivity scan = Robolectric.buildActivity(ScanApksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of looper time the cancel button is visible while the scan runs.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_scan_cancel).getVisibility());
        // Runs the main looper one task at a time until the first newer app is reported, then
        // cancels while that app's check still runs (it sleeps ~200 ms after its fetch).
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Fails the test if no app is reported within 10 seconds of real time; sleeping 1 ms when
        // idle leaves time for the background check to post its result.
        for (long end = System.currentTimeMillis() + 10_000; scan.mDataScan.isEmpty(); ) {
            assertTrue("no app reported in time", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        String first = scan.mDataScan.get(0).getAppname();
        // Cancel is pressed right after the first newer app appears in mDataScan.
        scan.findViewById(R.id.btn_scan_cancel).performClick();

        waitFor(() -> scan.prDownloadView.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the app found before cancelling is listed and textName still shows it, so no later
        // app was checked or added.
        assertEquals(1, ((RecyclerView) scan.findViewById(R.id.rv_sc_app)).getAdapter().getItemCount());
        assertNotNull(row(scan, first));
        assertEquals(first, scan.textName.getText().toString());
    }
}
