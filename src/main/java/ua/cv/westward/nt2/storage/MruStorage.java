/*
 * Keeps most recently used entries per log type in the "mru" SQLite table. saveRecent updates an
 * existing host and type pair in place; otherwise it inserts a new row and then trims that type to
 * a size read from preferences. replaceRecent leaves a single row for the type. The read methods
 * wrap each query in RecentCursor, which maps columns by position onto the LogRecord getters so
 * LogEntry can be built from the cursor.
 */
package ua.cv.westward.nt2.storage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.storage.query.LogRecord;

/**
 * Most recently used entries storage
 */
@SuppressWarnings("WeakerAccess")
public class MruStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final DatabaseHelper database;
    private final SharedPreferences preferences;

    MruStorage(Storage storage) {
        this.database = storage.database;
        this.preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final void saveRecent(LogEntry logTask) {
        // Updating an existing host and type pair keeps the row count the same, so this branch
        // does no trim and leaves logId as it was.
        if (existsRecent(logTask)) {
            final SQLiteDatabase db = database.getWritableDatabase();
            final String[] args = {logTask.host, logTask.type.name()};
            db.update("mru", logTask.toContentValues(), "host=? AND type=?", args);
        } else {
            final long newTaskId = database.getWritableDatabase()
                .insert("mru", null, logTask.toContentValues());
            // logId becomes the new row id, or "-1" if the insert failed.
            logTask.logId = String.valueOf(newTaskId);
            // trim MRU to the configured number of latest entries
            String settingKey = logTask.type.name() + "_MAX_MRU";
            // The limit comes from an int preference named after the type, for example type X
            // reads "X_MAX_MRU", and it defaults to 10. After the insert only the newest rows by
            // date up to that limit survive, so with 10 rows already stored the oldest one goes.
            int limit = preferences.getInt(settingKey, 10);
            final String type = logTask.type.name();
            String sql = String.format(Locale.US,
                "DELETE FROM mru WHERE type='%s' AND _id NOT IN ( SELECT _id FROM mru WHERE type='%s' ORDER BY date DESC LIMIT %d)",
                type, type, limit);
            database.getWritableDatabase().execSQL(sql);
        }
    }

    public final void replaceRecent(LogEntry logTask) {
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            // Clearing every row of the type and inserting the new entry in one transaction leaves
            // exactly one row for it; an exception rolls back both steps.
            String sql2 = String.format(Locale.US, "DELETE FROM mru WHERE type='%s'", logTask.type.name());
            db.execSQL(sql2);
            db.insert("mru", null, logTask.toContentValues());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final LogEntry[] getRecentsByType(LogEntry.LogType type) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final String[] args = {type.name()};
        RecentCursor cursor = new RecentCursor(db.rawQuery(
            "SELECT * FROM mru WHERE type=? ORDER BY date DESC", args));
        try {
            if (cursor.moveToFirst()) {
                // Rows come newest first and the cursor position indexes the array, so element 0
                // is the latest entry; no rows gives an empty array rather than null.
                final LogEntry[] res = new LogEntry[cursor.getCount()];
                do {
                    final LogEntry item = new LogEntry(cursor);
                    res[cursor.getPosition()] = item;
                } while (cursor.moveToNext());
                return res;
            } else {
                return new LogEntry[0];
            }
        } finally {
            cursor.close();
        }
    }

    public final List<LogEntry> listRecents() {
        SQLiteDatabase db = database.getReadableDatabase();
        RecentCursor cursor = new RecentCursor(db.rawQuery(
            "SELECT * FROM mru", null));
        try {
            if (cursor.moveToFirst()) {
                List<LogEntry> logTasks = new ArrayList<>();
                do {
                    LogEntry item = new LogEntry(cursor);
                    logTasks.add(item);
                } while (cursor.moveToNext());
                return logTasks;
            } else {
                return Collections.emptyList();
            }
        } finally {
            cursor.close();
        }
    }

    public final LogEntry getLatestByType(LogEntry.LogType type) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final String[] args = {type.name()};
        RecentCursor cursor = new RecentCursor(db.rawQuery(
            "SELECT * FROM mru WHERE type=? ORDER BY date DESC", args));
        try {
            if (cursor.moveToFirst()) {
                return new LogEntry(cursor);
            } else {
                // A type with no rows yields an entry with an empty host and date 0, so this
                // method never returns null.
                LogEntry.LogEntryBuilder builder = new LogEntry.LogEntryBuilder("", type);
                builder.date = 0L;
                return builder.build();
            }
        } finally {
            cursor.close();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Helpers">

    private boolean existsRecent(LogEntry task) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final String[] args = {task.host, task.type.name()};
        Cursor c = db.rawQuery("SELECT * FROM mru WHERE host=? AND type=? LIMIT 1", args);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    // </editor-fold>

    // <editor-fold desc="RecentCursor">

    private final static class RecentCursor extends CursorWrapper implements LogRecord {
        /**
         * Reads columns by index, so it relies on the mru table putting id, host, time, type and
         * note at positions 0 to 4.
         */
        public RecentCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public final String getLogId() {
            return getString(0);
        }

        @Override
        public final String getHost() {
            return getString(1);
        }

        @Override
        public final long getTime() {
            return getLong(2);
        }

        @Override
        public final LogEntry.LogType getKind() {
            try {
                // Any exception from valueOf, such as one from an unknown name or a null column,
                // maps to NDEF.
                return LogEntry.LogType.valueOf(getString(3));
            } catch (Exception ignored) {
                return LogEntry.LogType.NDEF;
            }
        }

        @Override
        public final String getNote() {
            final String res = getString(4);
            // Null and empty notes both come back as "".
            return org.apache.commons.lang3.StringUtils.isEmpty(res) ? "" : res;
        }
    }

    // </editor-fold>

}
