/*
 * Column accessors for one section row, implemented by SectionQueries.SectionCursor and by
 * TreeLoader's joined row view.
 */
package ua.cv.westward.nt2.storage.query;

import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;

public interface SectionRow {
    String getSectionId();
    String getSectionName();
    Section.SectionType getSectionType();
    SectionOptions getSectionParams();
    int getHostCount();
}
