/*
 * Opens the history.db SQLite file and creates its single HISTORY_USAGE table on first use. The
 * columns match HistoryModel's fields, with date kept as text beside a numeric timestamp.
 */
package software.solvefen.softwareupdate.appupdaterchecker.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the HISTORY_USAGE table that DbHistory writes.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "history.db";
    /**
     * Raising this runs onUpgrade, which drops the table and all stored history before recreating
     * it empty.
     */
    private static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE HISTORY_USAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, "
                + "duration INTEGER, mobile INTEGER, name TEXT, package_name TEXT, is_system INTEGER, "
                + "timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS HISTORY_USAGE");
        onCreate(db);
    }
}
