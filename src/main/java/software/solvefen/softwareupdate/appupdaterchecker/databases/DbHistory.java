/*
 * Stores app usage history rows in the HISTORY_USAGE table through one shared DbHelper, skipping
 * an insert when a row with the same date and package name already exists. init must be called
 * before getInstance; until then getInstance returns null and the static helper is unset.
 */
package software.solvefen.softwareupdate.appupdaterchecker.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import software.solvefen.softwareupdate.appupdaterchecker.Model.HistoryModel;

public class DbHistory {
    private static DbHistory sInstance;
    private static DbHelper mHelper;

    private DbHistory() {
    }

    /**
     * Each call replaces both the helper and the instance. Because mHelper is static, callers
     * holding an older instance also reach the new helper.
     */
    public static void init(Context context) {
        mHelper = new DbHelper(context);
        sInstance = new DbHistory();
    }

    public static DbHistory getInstance() {
        return sInstance;
    }

    public void clear() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete("HISTORY_USAGE", null, null);
    }

    public void insert(HistoryModel historyModel) {
        // Rows are deduplicated by date and package name only. A second record for the same app on
        // the same date is dropped even if its duration or traffic differ.
        if (!exists(historyModel)) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues cv = itemToContentValue(historyModel);
            db.insert("HISTORY_USAGE", null, cv);
        }
    }

    private boolean exists(HistoryModel history) {
        boolean exists = false;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cr = db.query("HISTORY_USAGE", new String[]{"_id"},
                "date = ? AND package_name = ?",
                new String[]{history.mDate, history.mPackageName}, null, null, null);
        if (cr.moveToNext()) {
            // Only the first matching row is read, and an _id of 0 or less counts as absent.
            exists = cr.getInt(cr.getColumnIndex("_id")) > 0;
            if (cr != null) {
                cr.close();
            }
            return exists;
        }
        if (cr != null) {
            cr.close();
        }
        return false;
    }

    /**
     * These column names must match the HISTORY_USAGE table that DbHelper creates; each value is
     * copied as-is from the model.
     */
    private ContentValues itemToContentValue(HistoryModel item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", item.mDate);
        contentValues.put("duration", item.mDuration);
        contentValues.put("mobile", item.mMobileTraffic);
        contentValues.put("name", item.mName);
        contentValues.put("package_name", item.mPackageName);
        contentValues.put("is_system", item.mIsSystem);
        contentValues.put("timestamp", item.mTimeStamp);
        return contentValues;
    }
}
