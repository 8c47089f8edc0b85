package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.result.Failure;

/**
 * Accessors for a timestamp and a failure summary, implemented by UsageCursor over the current
 * row.
 */
public interface Usage {
    long getTimestamp();
    Failure getSummary();
}
