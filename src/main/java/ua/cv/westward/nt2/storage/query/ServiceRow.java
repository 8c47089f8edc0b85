/*
 * Column accessors for one services row, implemented by ServiceQueries' cursor and by TreeLoader's
 * joined row view.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.ServiceOptions;

public interface ServiceRow {
    String         getServiceId();
    String         getServiceCls();
    String         getServiceName();
    String         getServiceDesc();
    ServiceOptions getServiceOptions();
    SectionType    getServiceSection();
}
