/*
 * Accessors for a task's id, host reference and options, implemented by TreeLoader's joined row.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.OptionSet;

public interface TaskRow {
    String         getTaskId();
    String         getHostRef();
    OptionSet      getTaskOptions();
}
