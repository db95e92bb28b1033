/*
 * Drives the app's navigation screens inside Robolectric and checks where each one leads. Each
 * test builds a screen with start, taps views with click, and reads the intents the screen started
 * from its shadow, using TestSupport.follow to open the next screen. Banner, ad and permission
 * state is written to App_SessionManager, AppOpsManager or the application before a screen is
 * built, because a screen that is already built does not pick up later changes. Interstitials are
 * simulated by putting an always-loaded Facebook ad into a screen's Fi_InstrialAds chain through
 * reflection, so back presses have to wait for the ad-closed callback.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.context;
import static software.solvefen.softwareupdate.appupdaterchecker.TestSupport.follow;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.softwareupdate_appupdate.R;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.AppsUsageActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.DeviceInfoActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ExitActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.FirstActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.PrivacyPolicyActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.ScanApksActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.SelectOptionActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.SoftwareUpdateActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.SystemInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Activities.UserInstalledAppsActivity;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdvertisementRoot;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;

/** Home, menu, software-update, device-info, privacy-policy and exit screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Tests append the app's package name to this prefix and compare the result with the data or
     * text of the rate and share intents.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * setup() runs create, start, postCreate and resume, so views exist and resume-time work has
     * run before the activity is returned.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Idling the main looper after the click runs anything the click posted; without it, an intent
     * started from a posted runnable would not yet be recorded on the shadow.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The CustomAd is parsed from JSON with only custom_show varying, and banner_download is set
     * to true so the home screen treats the banner as ready; the link in this JSON is the one the
     * banner click must open.
     */
    private static void storeBanner(boolean show) {
        App_SessionManager session = new App_SessionManager(context());
        session.saveBanner(new Gson().fromJson("{\"custom_show\": " + show
                + ", \"custom_banner_image\": \"b.png\", \"custom_banner_link\": \"https://example.com/offer\"}",
                AdvertisementRoot.CustomAd.class));
        session.saveBannerBooleanValue("banner_download", true);
    }

    @Test
    public void homeBannerOpensItsLinkAndIsHiddenWhenSwitchedOff() {
        storeBanner(true);
        FirstActivity home = start(FirstActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.SmalllBnaner).getVisibility());
        click(home, R.id.SmalllBnaner);
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // checked only once.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());

        // The home screen built above keeps its banner, so a fresh FirstActivity is needed to see
        // the switched-off value hide it.
        storeBanner(false);
        assertEquals(View.GONE, start(FirstActivity.class).findViewById(R.id.SmalllBnaner).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        FirstActivity home = start(FirstActivity.class);
        click(home, R.id.btn_rate);
        assertEquals(STORE + context().getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        click(home, R.id.btn_policy);
        PrivacyPolicyActivity policy = follow(home, PrivacyPolicyActivity.class);
        assertEquals(context().getString(R.string.privacy_policy),
                ((TextView) policy.findViewById(R.id.txt_policy)).getText().toString());
        // Back on the home screen does not close the app; it starts ExitActivity.
        home.onBackPressed();
        follow(home, ExitActivity.class);
        click(home, R.id.imagView);
        SoftwareUpdateActivity update = follow(home, SoftwareUpdateActivity.class);
        // Home finishes as soon as the update screen opens, so both the update screen's back
        // button and system back must start FirstActivity again instead of returning to a live
        // one.
        assertTrue(home.isFinishing());

        click(update, R.id.back);
        follow(update, FirstActivity.class);
        assertTrue(update.isFinishing());
        SoftwareUpdateActivity update2 = start(SoftwareUpdateActivity.class);
        update2.onBackPressed();
        follow(update2, FirstActivity.class);
    }

    @Test
    public void permissionsOpenTheMenuThenUsageAccessAndShare() {
        // Marking the usage-stats op as IGNORED makes usage access look refused, so after the
        // storage and phone permissions the app also opens the usage-access settings.
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        FirstActivity home = start(FirstActivity.class);
        click(home, R.id.img1);
        // img1 starts Dexter's permission activity, and the permissions are granted before that
        // activity is built, so Dexter can report them all as granted without a dialog.
        Intent dexter = shadowOf(home).getNextStartedActivity();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, dexter).setup();
        // waitFor mixes looper idling with short real sleeps, giving the permission result time to
        // arrive and trigger the next start.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // the latest intent comes first: usage access follows the menu
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The usage-settings intent has just been taken off the queue, so the menu intent is next.
        follow(home, SelectOptionActivity.class);

        click(home, R.id.btn_share);
        // Share also goes through a Dexter request before the share chooser is built.
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text is the store link and
        // its stream is the app's content URI for image.png.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + context().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.softwareupdate_appupdate.provider/shared/image.png", String.valueOf(image));
        // A non-empty image.png in the external cache shows the image was written before the share
        // intent pointed at it.
        assertTrue(new java.io.File(home.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void afterADenialTheRationaleGoesOnToAskAgain() {
        // With a rationale flagged for READ_PHONE_STATE, this checks that the permissions are
        // still requested from the Dexter activity instead of stopping at the rationale.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        FirstActivity home = start(FirstActivity.class);
        click(home, R.id.img1);
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("the permissions were not asked for", request);

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] holds only zeros, which is PERMISSION_GRANTED, so every requested permission
        // is reported granted; the grant on the line before keeps later permission checks
        // consistent with that result.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        follow(home, SelectOptionActivity.class);
    }

    /** Puts a loaded interstitial in the screen's ad chain, as a fill would, and returns the chain. */
    private static Fi_InstrialAds interstitialLoaded(Activity screen) throws Exception {
        // Every screen passed in must declare a field named exactly ADInstrialAds, or
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field chainField = screen.getClass().getDeclaredField("ADInstrialAds");
        chainField.setAccessible(true);
        Fi_InstrialAds chain = (Fi_InstrialAds) chainField.get(screen);
        Field ad = Fi_InstrialAds.class.getDeclaredField("interstitialAdfb");
        ad.setAccessible(true);
        // This subclass always reports the ad as loaded and show() as succeeding, so the chain
        // takes its show path without any network fill.
        ad.set(chain, new com.facebook.ads.InterstitialAd(screen, "fb-inter-1") {
            @Override
            public boolean isAdLoaded() {
                return true;
            }

            @Override
            public boolean show() {
                return true;
            }
        });
        return chain;
    }

    @Test
    public void backWithAnInterstitialShownMovesOnOnlyOnceItCloses() throws Exception {
        // Each entry maps a screen to the screen its back press must open once the ad closes;
        // LinkedHashMap runs them in the listed order.
        Map<Class<? extends Activity>, Class<? extends Activity>> next = new LinkedHashMap<>();
        next.put(DeviceInfoActivity.class, SelectOptionActivity.class);
        next.put(SelectOptionActivity.class, ExitActivity.class);
        next.put(ExitActivity.class, SelectOptionActivity.class);
        next.put(SoftwareUpdateActivity.class, FirstActivity.class);
        for (Map.Entry<Class<? extends Activity>, Class<? extends Activity>> screens : next.entrySet()) {
            Activity screen = start(screens.getKey());
            Fi_InstrialAds chain = interstitialLoaded(screen);
            screen.onBackPressed();
            // While the ad is up, a waiting dialog is showing and the screen has neither finished
            // nor started anything.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            assertFalse(screens.getKey().getSimpleName(), screen.isFinishing());
            assertNull(shadowOf(screen).peekNextStartedActivity());

            // Calling the chain's onAdClosed is what lets navigation continue: the screen then
            // starts its target, finishes and dismisses the waiting dialog.
            chain.getOnInterstitialAdListnear().onAdClosed();
            follow(screen, screens.getValue());
            assertTrue(screen.isFinishing());
            assertFalse(waiting.isShowing());
        }
    }

    @Test
    public void interstitialFallsBackToFacebookWhenBothGoogleIdsAreOff() throws Exception {
        App_SessionManager session = new App_SessionManager(context());
        // Both Google entries are switched off and Facebook is on with an interstitial id, and
        // ads_downlaod marks the settings as downloaded. A new Fi_InstrialAds must therefore
        // create the Facebook interstitial while it is being constructed.
        session.saveAds(new Gson().fromJson("{\"google\": {\"google_show\": false}, \"google1\": {\"google1_show\": false},"
                + " \"facebook\": {\"fb_show\": true, \"fb_interstitial_id\": \"fb-inter-1\"}}",
                AdvertisementRoot.App.Ads.class));
        session.saveBooleanValue("ads_downlaod", true);
        Field facebook = Fi_InstrialAds.class.getDeclaredField("interstitialAdfb");
        facebook.setAccessible(true);
        assertNotNull(facebook.get(new Fi_InstrialAds(context())));
    }

    @Test
    public void menuTilesOpenEachScreenAndBackOpensExit() {
        SelectOptionActivity menu = start(SelectOptionActivity.class);
        // follow removes each intent, so the intent from the next tile click is at the front of
        // the queue.
        click(menu, R.id.check_app);
        follow(menu, ScanApksActivity.class);
        click(menu, R.id.device_info);
        follow(menu, DeviceInfoActivity.class);
        click(menu, R.id.user_app);
        follow(menu, UserInstalledAppsActivity.class);
        click(menu, R.id.system_app);
        follow(menu, SystemInstalledAppsActivity.class);
        click(menu, R.id.usage_app);
        follow(menu, AppsUsageActivity.class);
        menu.onBackPressed();
        follow(menu, ExitActivity.class);
    }

    @Test
    public void deviceInfoShowsTheBuildAndReturnsToMenu() {
        DeviceInfoActivity info = start(DeviceInfoActivity.class);
        assertEquals(Build.MODEL, ((TextView) info.findViewById(R.id.d_model)).getText().toString());
        assertEquals(Build.BRAND, ((TextView) info.findViewById(R.id.d_brand)).getText().toString());
        // The version text only has to contain the release string, so extra text around it is
        // allowed.
        assertTrue(((TextView) info.findViewById(R.id.d_version)).getText().toString().contains(Build.VERSION.RELEASE));
        click(info, R.id.back);
        follow(info, SelectOptionActivity.class);
    }

    @Test
    public void exitNoReturnsYesClosesRateOpensStore() {
        ExitActivity exit = start(ExitActivity.class);
        click(exit, R.id.exit_rate);
        assertEquals(STORE + context().getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        click(exit, R.id.exit_no);
        follow(exit, SelectOptionActivity.class);
        // A fresh exit screen is used for the yes button, so this check does not depend on what
        // the no button did to the first one.
        ExitActivity exit2 = start(ExitActivity.class);
        click(exit2, R.id.exit_yes);
        assertTrue(exit2.isFinishing());
    }
}
