/*
 * Exposes the wrapped cursor's current row as a Usage. The timestamp comes from column 1, and each
 * getSummary call builds a new Failure from columns 2 and 3.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.CursorWrapper;

import ua.cv.westward.nt2.result.Failure;

public final class UsageCursor extends CursorWrapper implements Usage {
    public UsageCursor(final Cursor cursor) {
        super(cursor);
    }

    @Override
    public final long getTimestamp() {
        return getLong(1);
    }

    @Override
    public final Failure getSummary() {
        return new Failure(getString(2), getInt(3));
    }
}
