/*
 * Checks that launching through TestSupport.launch shows the LauncherActivity splash and fills the
 * static LauncherActivity.mDataAppsInstall list. setUp starts a local ad settings server and
 * publishes its URL in ads.settings.url. It then installs a user app holding one permission and a
 * system app. tearDown stops the server and clears the property.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.installApp;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.LauncherActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import standin.AdSettingsServer;

/** The app's start: the splash from the launcher intent builds the list of installed apps. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private AdSettingsServer server;

    @Before
    public void setUp() throws Exception {
        server = AdSettingsServer.start();
        System.setProperty("ads.settings.url", server.url());
        installApp("com.example.notes", "Notes", "1.0.0", false, 2048, "android.permission.INTERNET");
        installApp("com.android.clock", "Clock", "14", true, 1024);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ads.settings.url");
    }

    /**
     * Linear search of the static list; returns null when the package is absent, so a missing app
     * fails the test with a NullPointerException at the first getter call.
     */
    private static AppInfoModel find(String pkg) {
        for (AppInfoModel app : LauncherActivity.mDataAppsInstall) {
            if (pkg.equals(app.getPname())) {
                return app;
            }
        }
        return null;
    }

    @Test
    public void launcherIntentShowsSplashAndListsInstalledApps() throws Exception {
        LauncherActivity splash = TestSupport.launch().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // Polls until resAppsI is true, and only then reads the shared list.
        waitFor(() -> splash.resAppsI);

        AppInfoModel notes = find("com.example.notes");
        assertEquals("Notes", notes.getAppname());
        assertEquals("1.0.0", notes.getVersionName());
        assertFalse(notes.getSystem());
        // The installed size of 2048 bytes is shown as 2.0 KB.
        assertEquals("2.0 KB", notes.getSize());
        assertTrue(notes.getPermissions().contains("android.permission.INTERNET"));
        assertTrue(find("com.android.clock").getSystem());
    }
}
