/*
 * Accessors for one host's columns, implemented by TreeLoader's row view over the joined section
 * query.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.HostState;

public interface HostRow {
    String         getHostId();
    String         getHostUri();
    String         getHostDesc();
    HostOptions    getHostOptions();
    HostState      getHostResult();
}
