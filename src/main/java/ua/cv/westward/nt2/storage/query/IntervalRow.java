/*
 * Column accessors for one interval row, implemented by IntervalQueries and TreeLoader.
 */
package ua.cv.westward.nt2.storage.query;

public interface IntervalRow {
    String getId();
    String getDesc();
    int getOptions();
    int getRepeat();
    int getStart();
    int getEnd();
}
