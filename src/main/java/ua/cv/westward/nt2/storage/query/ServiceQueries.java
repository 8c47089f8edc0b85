/*
 * Reads the services table sorted by section, then name. It returns either a flat list of Service2
 * objects or a list that interleaves SectionType headers with services. Both methods build each
 * Service2 from a private row view over the current cursor row, and both close the cursor in
 * finally.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.ServiceOptions;

@RequiredArgsConstructor
public final class ServiceQueries {
    private final class ServiceCursor implements ServiceRow {
        final Cursor cursor;

        ServiceCursor(final String sql) {
            cursor = database.rawQuery(sql, null);
        }

        @Override public final String         getServiceId()    { return      cursor.getString(0);  }
        @Override public final String         getServiceCls()   { return      cursor.getString(1); }
        @Override public final String         getServiceName()  { return      cursor.getString(2); }
        @Override public final String         getServiceDesc()  { return      cursor.getString(3); }
        @Override public final ServiceOptions getServiceOptions() { return new ServiceOptions(cursor.getString(4)); }
        @Override public final SectionType    getServiceSection() { return   SectionType.parse(cursor.getString(5)); }

        final boolean moveToFirst() { return cursor.moveToFirst(); }
        final boolean moveToNext() { return cursor.moveToNext(); }
        final void close() { cursor.close(); }
    }

    final SQLiteDatabase database;

    public final List<Object> listWithSectionHeaders() {
        final ServiceCursor cursor = new ServiceCursor("SELECT * FROM services ORDER BY section, name");
        try {
            // The list is sized to the row count; each header added grows it past that.
            final List<Object> result = new ArrayList<>(cursor.cursor.getCount());
            if (cursor.moveToFirst()) {
                SectionType currentSection = null;
                do {
                    final Service2 service = new Service2(cursor);
                    // Rows arrive grouped by section, so a header is added only when the section
                    // differs, by reference, from the previous row's. For example, sections A, A,
                    // B give [A, s1, s2, B, s3].
                    if (service.section != currentSection) {
                        result.add(currentSection = service.section);
                    }
                    result.add(service);
                } while (cursor.moveToNext());
            }
            // Returned from inside try; the finally block still closes the cursor after the list
            // is complete.
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Uses the same query and order as listWithSectionHeaders but adds no headers; an empty table
     * gives an empty list.
     */
    public final List<Service2> listServices() {
        final List<Service2> result = new ArrayList<>();
        final ServiceCursor cursor = new ServiceCursor("SELECT * FROM services ORDER BY section, name");
        try {
            if (cursor.moveToFirst()) {
                do {
                    result.add(new Service2(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
