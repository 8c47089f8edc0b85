/*
 * Keeps check history as rows of the "history" SQLite table and its retention settings in shared
 * preferences. Building the object may trim old rows right away. The constructor reads the last
 * cleanup time, and when DateUtils2.isCleanupDue accepts it, it stores the current time and calls
 * cleanup. cleanup loads the keep-days and keep-count limits and hands them to trimHistory.
 * trimHostHistory applies the same two limits to one host's rows, matched by host_id.
 */
package ua.cv.westward.nt2.storage;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import java.util.Locale;

import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.storage.query.HistoryCursor;

/**
 * History storage
 */

@SuppressWarnings("WeakerAccess")
public class HistoryStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final DatabaseHelper database;
    private final SharedPreferences preferences;

    HistoryStorage(Storage storage) {
        this.database = storage.database;
        this.preferences = storage.preferences;
        final long historyCleanup = preferences.getLong("HISTORY_CLEANUP", 0);
        if (DateUtils2.isCleanupDue(historyCleanup)) {
            // The new timestamp is committed before cleanup runs, so it is already saved even if
            // the trim throws.
            preferences.edit().putLong("HISTORY_CLEANUP", System.currentTimeMillis()).commit();
            cleanup();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final void addEntry(HistoryRecord rec) {
        database.getWritableDatabase().insert(
                "history", null, rec.toContentValues());
    }

    public final HistoryCursor queryEntries(Host host, HistoryOptions options) {
        SQLiteDatabase db = database.getReadableDatabase();
        final String query = HistoryCursor.buildHistoryQuery(host, options);
        return new HistoryCursor(db.rawQuery(query, null));
    }

    public final void cleanup() {
        // A new HistoryOptions is built from preferences on each call, so changes saved through
        // saveConfig take effect at the next cleanup.
        HistoryOptions options = loadConfig();
        int keepDays = options.keepDays;
        int keepCount = options.keepCount;
        // Trimming runs only when at least one limit is positive, because trimHistory(0, 0)
        // deletes the whole table; with both limits at zero, history is kept in full.
        if (keepDays > 0 || keepCount > 0)
            trimHistory(keepDays, keepCount);
    }

    public final void trimHistory(int days, int count) {
        final SQLiteDatabase db = database.getWritableDatabase();
        // Zero for both limits means clear all rows; a negative limit just skips its own step
        // below.
        if (days == 0 && count == 0) {
            db.delete("history", null, null);
            return;
        }
        if (days > 0) {
            // The long DAY_IN_MILLIS keeps the product in long arithmetic: 7 days gives a cutoff
            // 604,800,000 ms before now.
            long limit = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
            db.delete("history", "date<?", new String[]{String.valueOf(limit)});
        }
        if (count > 0) {
            // Keeps only the count newest rows by date, after the age step has already run; with
            // count 50, every row outside the 50 latest is deleted.
            db.execSQL(String.format(Locale.US,
                "DELETE from history WHERE _id NOT IN ( SELECT _id FROM history ORDER BY date DESC LIMIT %d)",
                count));
        }
    }

    /**
     * Same rules as trimHistory, scoped to rows whose host_id equals host.name, so both limits
     * count only that host's entries.
     */
    public final void trimHostHistory(Host host, int days, int count) {
        final SQLiteDatabase db = database.getWritableDatabase();
        if (days == 0 && count == 0) {
            db.delete("history", "host_id=?", new String[]{host.name});
            return;
        }
        if (days > 0) {
            long limit = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
            db.delete("history", "host_id=? AND date<?",
                new String[]{host.name, String.valueOf(limit)});
        }
        if (count > 0) {
            db.execSQL(String.format(Locale.US,
                "DELETE from history WHERE host_id='%s' AND _id NOT IN ( SELECT _id FROM history WHERE host_id='%s' ORDER BY date DESC LIMIT %d)",
                host.name, host.name, count));
        }
    }

    public final HistoryOptions loadConfig() {
        return new HistoryOptions(preferences);
    }

    public final void saveConfig(HistoryOptions config) {
        final SharedPreferences.Editor ed = preferences.edit();
        // The day and count limits and the order are stored as strings, while the flags go in as
        // an int.
        ed.putString("HISTORY_KEEP_DAYS", String.valueOf(config.keepDays));
        ed.putString("HISTORY_KEEP_COUNT", String.valueOf(config.keepCount));
        ed.putString("HISTORY_ORDER", String.valueOf(config.order));
        ed.putInt("HISTORY_OPTIONS", config.flags);
        ed.commit();
    }

    // </editor-fold>

}
