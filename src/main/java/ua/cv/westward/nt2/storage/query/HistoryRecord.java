/*
 * Read-only view of one history row joined with its host, as HistoryCursor.record provides.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.NetworkType;
import ua.cv.westward.nt2.model.TestResult;

public interface HistoryRecord {
    String getUri();
    long getDate();
    NetworkType getNetState();
    TestResult.Status getResult();
    String getText();
    int getTiming();
}
