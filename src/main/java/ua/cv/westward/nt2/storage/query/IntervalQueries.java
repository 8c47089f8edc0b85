/*
 * Loads every interval into Interval objects through a private row view that reads the current
 * cursor row by column position. Lombok generates the constructor that takes the database, and the
 * inner cursor class runs its query on that database.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import ua.cv.westward.nt2.model.Interval;

@RequiredArgsConstructor
public final class IntervalQueries {
    private final class IntervalCursor implements IntervalRow {
        final Cursor cursor;

        IntervalCursor(final String sql) {
            cursor = database.rawQuery(sql, null);
        }

        @Override public final String         getId()           { return      cursor.getString(0);  }
        @Override public final String         getDesc()         { return      cursor.getString(1);  }
        @Override public final int            getOptions()      { return      cursor.getInt(2); }
        @Override public final int            getRepeat()       { return      cursor.getInt(3); }
        @Override public final int            getStart()        { return      cursor.getInt(4); }
        @Override public final int            getEnd()          { return      cursor.getInt(5); }

        final void close() { cursor.close(); }
    }

    final SQLiteDatabase database;

    public final List<Interval> listIntervals() {
        final List<Interval> result = new ArrayList<>();
        // The LEFT JOIN keeps intervals that no task uses, with used as NULL. DISTINCT folds the
        // one row per t2i link back into one row per interval, so an interval used by three tasks
        // still appears once. The getters read only columns 0-5.
        final IntervalCursor cursor = new IntervalCursor("SELECT DISTINCT i.*, t.interval_id AS used FROM intervals i LEFT JOIN t2i t ON i._id=t.interval_id ORDER BY i.desc");
        try {
            if (cursor.cursor.moveToFirst()) {
                do {
                    result.add(new Interval(cursor));
                } while (cursor.cursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even if building an Interval throws.
            cursor.close();
        }
        return result;
    }

}
