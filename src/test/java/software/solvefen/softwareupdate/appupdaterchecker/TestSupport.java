/*
 * Provides helpers shared by the Robolectric tests. They fake installed packages with real APK
 * files and launcher entries, drive the main looper until a condition holds, start the app the way
 * a launcher does, follow an activity's last started intent into the next screen, and find views
 * by their text. Each helper works on the single application returned by context(), so package,
 * permission and session state set by one helper is seen by the others within a test.
 */
package software.solvefen.softwareupdate.appupdaterchecker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import software.solvefen.softwareupdate.appupdaterchecker.Activities.LauncherActivity;

/** Helpers for the tests: installed packages, waiting on the main looper, starting screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Every helper uses this application context, so changes to the package manager and app state
     * made through it are visible to the app under test.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package with a launcher activity and an APK file of the given size. */
    public static PackageInfo installApp(String pkg, String label, String version, boolean system,
                                         int apkBytes, String... permissions) throws IOException {
        // The temporary APK is filled with apkBytes zero bytes, so its file size equals apkBytes
        // (10 gives a 10-byte file); deleteOnExit removes it when the JVM ends.
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        // An empty varargs list becomes null rather than an empty array.
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        // Fixed install and update times in milliseconds keep any dates the app shows the same on
        // every run.
        info.firstInstallTime = 1_600_000_000_000L;
        info.lastUpdateTime = 1_700_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        // FLAG_SYSTEM decides whether the package counts as a system app or a user app.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context().getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a MainActivity component makes the package show up in
        // launcher-intent queries.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
        return info;
    }

    /** Runs the main looper, with short real waits for background work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of idling plus a 25 ms sleep gives about ten seconds of real time,
        // and the loop stops early once the condition holds. If the thread is interrupted, the
        // flag is restored and the loop keeps idling.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs anything posted just before the condition was checked, and the
        // assertion fails with a message if the condition is still false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Starts the app from its launcher intent, as the phone's launcher does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<LauncherActivity> launch() throws ClassNotFoundException {
        // The launch intent resolves the manifest's launcher activity, and its class is loaded by
        // name; the cast assumes that activity is a LauncherActivity.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<LauncherActivity>) Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The next started intent is removed from the queue. The assertion fails if there is none
        // or if it targets another class, and the new activity is built with that same intent so
        // its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Finds a TextView (or Button) showing exactly the text, anywhere below the view. */
    public static TextView findText(View view, String text) {
        // The search is depth-first in child order and returns the first match, or null if there
        // is none; contentEquals compares the CharSequence, so styled text still matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
