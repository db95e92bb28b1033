/*
 * Runs the launcher splash against a local AdSettingsServer and checks what it stores and where it
 * leads. setUp starts the server and sets the ads.settings.url system property to its URL;
 * tearDown stops the server and clears the property, so each test gets its own server. Each test
 * launches the app from its launcher intent, lets the settings request and the delayed splash step
 * run with finishSplash, then checks App_SessionManager and that the splash moved on to
 * FirstActivity. The offline test removes the active network to reach the no-connection screen and
 * its Retry button.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.context;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.findText;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.waitFor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.FirstActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.LauncherActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import standin.AdSettingsServer;

/** The splash: ad settings stored, then the home screen; the offline screen with Retry. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AdSettingsServer server;
    private App_SessionManager session;

    @Before
    public void setUp() {
        server = AdSettingsServer.start();
        System.setProperty("ads.settings.url", server.url());
        // The session uses the same application context as the app, so it reads the values the
        // splash stores.
        session = new App_SessionManager(context());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ads.settings.url");
    }

    /** Lets the settings request come back, then runs the splash's 3-second step. */
    private static void finishSplash() throws InterruptedException {
        // Forty rounds of idling with a 25 ms sleep give the request about one second of real
        // time, and each idle delivers any result posted back to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // idleFor moves the looper clock forward three seconds so the delayed splash step runs;
        // the final idle runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStoresAdSettingsAndOpensHome() throws Exception {
        LauncherActivity splash = TestSupport.launch().get();
        // The download flag is set only once the settings are stored, so waiting on it keeps
        // finishSplash from running before the response has been saved.
        waitFor(() -> session.getBooleanValue("ads_downlaod"));
        finishSplash();

        assertTrue(session.getBooleanValue("banner_download"));
        // These values come from the server's default response, which the stored settings must
        // match.
        assertTrue(session.getAdsKeys().getGoogle().isGoogleShow());
        assertEquals("fb-native-1", session.getAdsKeys().getFacebook().getFbNativeId());
        assertEquals("https://example.com/offer", session.getBanner().getCustomBannerLink());
        // the app-open ad answers no fill, so the splash goes on by itself
        TestSupport.follow(splash, FirstActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedOrFalseSettingsStoreNothingAndStillOpenHome() throws Exception {
        // A 500 answer leaves ads_downlaod false, and the splash still opens home.
        server.respond(500, "{}");
        LauncherActivity splash = TestSupport.launch().get();
        finishSplash();
        assertFalse(session.getBooleanValue("ads_downlaod"));
        TestSupport.follow(splash, FirstActivity.class);

        // A 200 answer with status false is also refused: nothing is stored and getAdsKeys stays
        // null.
        server.respond(200, "{\"status\": false, \"app\": {\"ads\": {}}}");
        splash = TestSupport.launch().get();
        finishSplash();
        assertFalse(session.getBooleanValue("ads_downlaod"));
        assertNull(session.getAdsKeys());
        TestSupport.follow(splash, FirstActivity.class);
    }

    @Test
    public void offlineShowsNoConnectionScreenAndRetryGoesOnOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<LauncherActivity> controller = TestSupport.launch();
        LauncherActivity splash = controller.get();
        android.view.View screen = splash.getWindow().getDecorView();
        assertNotNull(findText(screen, "No Internet Connection"));

        findText(screen, "Retry").performClick();
        finishSplash();
        // Retry while still offline starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A connected Wi-Fi network makes the next Retry go on; the activity is read back from the
        // controller, and its window must no longer show the offline text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        findText(screen, "Retry").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherActivity restarted = controller.get();
        assertNull(findText(restarted.getWindow().getDecorView(), "No Internet Connection"));
        finishSplash();
        TestSupport.follow(restarted, FirstActivity.class);
    }
}
