/*
 * Turns section query results into Section objects. SectionCursor runs a caller's SQL and exposes
 * the current row by column position, and readSections walks that cursor and closes it.
 * SectionCursor is an inner class, so it must be created through a SectionQueries instance, whose
 * database it queries.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;

@RequiredArgsConstructor
public final class SectionQueries {
    public final class SectionCursor implements SectionRow {
        final Cursor cursor;

        public SectionCursor(final String sql) {
            cursor = database.rawQuery(sql, null);
        }

        @Override public final String         getSectionId()    { return      cursor.getString(0);  }
        @Override public final String         getSectionName()  { return      cursor.getString(1);  }
        /**
         * The text in column 2 is matched against SectionType constant names. NULL, or a name with
         * no matching constant (for example one differing only in case), yields Unknown.
         */
        @Override public final Section.SectionType   getSectionType()  { final String name = cursor.getString(2); if (name == null) return Section.SectionType.Unknown; try { return Section.SectionType.valueOf(name); } catch (Exception e) { return Section.SectionType.Unknown; } }
        @Override public final SectionOptions getSectionParams(){ return new SectionOptions(cursor.getString(3)); }
        /**
         * The caller's query must put a host count at column 4, right after the four sections
         * columns.
         */
        @Override public final int            getHostCount()    { return      cursor.getInt(4); }

        final void close() { cursor.close(); }
    }

    final SQLiteDatabase database;

    public static List<Section> readSections(final SectionCursor cursor) {
        final List<Section> result = new ArrayList<>();
        try {
            if (cursor.cursor.moveToFirst()) {
                do {
                    result.add(new Section(cursor));
                } while (cursor.cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
