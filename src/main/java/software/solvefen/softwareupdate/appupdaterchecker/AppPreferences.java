package software.solvefen.softwareupdate.appupdaterchecker;

import android.content.Context;

import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.databases.DbHistory;

/**
 * The app's start-up set-up: the usage history store and the daily alarm that fills it.
 */
public class AppPreferences {

    public AppPreferences(Context context) {
        DbHistory.init(context.getApplicationContext());
        Utils.setAlarm(context);
    }
}
