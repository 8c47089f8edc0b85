/*
 * Read-only accessors for one log entry: its id, host, time, kind and note.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.LogEntry;

public interface LogRecord {
    String getLogId();
    String getHost();
    long getTime();
    LogEntry.LogType getKind();
    String getNote();
}
