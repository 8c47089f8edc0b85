/*
 * Wraps a history cursor and builds the query that feeds it. buildHistoryQuery joins hosts with
 * history, and the record field reads the columns of whichever row the wrapped cursor is
 * positioned on.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.CursorWrapper;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.NetworkType;
import ua.cv.westward.nt2.model.TestResult;

/** Cursor wrapper with convenience methods for history data. */
public final class HistoryCursor extends CursorWrapper {
    /** Build a SQL query to retrieve history records for given target and filter options. */
    public static String buildHistoryQuery(final Host host, final HistoryOptions filter) {
        // 'ERR' rows are always selected. Flags 1, 2 and 4 add PASS, FAIL and NCON, so flags 1 and
        // 4 give IN('ERR','PASS','NCON').
        final StringBuilder status = new StringBuilder("'ERR'");
        if (filter.hasFlag(1)) {
            status.append(",'PASS'");
        }
        if (filter.hasFlag(2)) {
            status.append(",'FAIL'");
        }
        if (filter.hasFlag(4)) {
            status.append(",'NCON'");
        }

        // An order value of 1 sorts oldest first; any other value sorts newest first.
        final String order = filter.order == 1 ? "ASC" : "DESC";
        if (host == null) {
            return String.format(
                "SELECT * FROM hosts, history WHERE hosts._id=history.host_id AND history.result IN(%s) ORDER BY history.date %s",
                status.toString(),
                order);
        }
        return String.format(
            "SELECT * FROM hosts, history WHERE hosts._id=history.host_id AND hosts._id='%s' AND history.result IN(%s) ORDER BY history.date %s",
            host.name,
            status.toString(),
            order);
    }

    public HistoryCursor(final Cursor cursor) {
        super(cursor);
    }

    /**
     * Column indexes follow SELECT * over hosts then history. Hosts take columns 0-7, with uri at
     * 1; history takes 8-15, with date at 10, text 11, result 13, netstate 14 and timing 15. One
     * instance serves every row, so read it only after moving the cursor.
     */
    public final HistoryRecord record = new HistoryRecord() {
        @Override public String getUri() { return getString(1); }
        @Override public long getDate() { return getLong(10); }
        @Override public NetworkType getNetState() { return NetworkType.fromName(getString(14)); }
        @Override public TestResult.Status getResult() { return TestResult.Status.fromName(getString(13)); }
        @Override public String getText() { return getString(11); }
        @Override public int getTiming() { return getInt(15); }
    };
}
