/*
 * Saves and looks up check intervals in the "intervals" SQLite table; listing is delegated to
 * IntervalQueries over a readable database.
 */
package ua.cv.westward.nt2.storage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.storage.query.IntervalQueries;

/**
 * Interval storage
 */
@SuppressWarnings("WeakerAccess")
public class IntervalStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final DatabaseHelper database;
    public final SharedPreferences preferences;

    IntervalStorage(Storage storage) {
        this.database = storage.database;
        this.preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final void saveInterval(Interval interval) {
        final SQLiteDatabase db = database.getWritableDatabase();
        long newIntervalId = db.insert("intervals", null, interval.toContentValues());
        // On failure insert returns -1, which then becomes the interval key as "-1".
        interval.key = String.valueOf(newIntervalId);
    }

    public final List<Interval> listIntervals() {
        IntervalQueries q = new IntervalQueries(database.getReadableDatabase());
        return q.listIntervals();
    }

    public final boolean hasInterval(String description) {
        SQLiteDatabase db = database.getReadableDatabase();
        final String[] args = {description};
        // Exact match on the desc column; any number of matching rows counts as present, and the
        // cursor is closed in finally before the result leaves.
        Cursor c = db.rawQuery("SELECT * FROM intervals WHERE desc=?", args);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    // </editor-fold>

}
