/*
 * Appends app log messages to the "log" SQLite table with the current time, reads them back newest
 * first and trims them by age. Two log flags are kept in shared preferences.
 */
package ua.cv.westward.nt2.storage;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import ua.cv.westward.nt2.storage.query.UsageCursor;

/**
 * Log storage
 */
@SuppressWarnings("WeakerAccess")
public class LogStorage {

    // <editor-fold desc="Types, fields and initializer">

    private final DatabaseHelper database;
    public final SharedPreferences preferences;

    LogStorage(Storage storage) {
        this.database = storage.database;
        this.preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final boolean isStackTraceLogged() {
        return preferences.getBoolean("LOG_STACK_TRACE", false);
    }

    public final void setConfirmDelete(boolean checkedConfirm) {
        // commit writes synchronously, so the flag is stored before the method returns.
        preferences.edit().putBoolean("LOG_CONFIRM_DELETE", checkedConfirm).commit();
    }

    public final void addLog(String msg, int kind) {
        final SQLiteDatabase db = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timestamp", System.currentTimeMillis());
        cv.put("message", msg);
        cv.put("flag", kind);
        db.insert("log", null, cv);
    }

    public final UsageCursor queryLog() {
        final SQLiteDatabase db = database.getReadableDatabase();
        final String query = "SELECT * FROM log ORDER BY timestamp DESC";
        final Cursor cursor = db.rawQuery(query, null);
        // The cursor is handed open to UsageCursor, so closing it is left to the caller.
        return new UsageCursor(cursor);
    }

    public final void trimLog(int days) {
        final SQLiteDatabase db = database.getWritableDatabase();
        // Zero days clears the whole log and a negative value deletes nothing. A positive value
        // deletes entries older than that many days; for example, 3 days puts the cutoff
        // 259,200,000 ms before now.
        if (days == 0) {
            db.delete("log", null, null);
            return;
        }
        if (days > 0) {
            long limit = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
            db.delete("log", "timestamp<?", new String[]{String.valueOf(limit)});
        }
    }

    // </editor-fold>

}
