package ua.cv.westward.nt2.view.interval.list;

import java.util.List;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Interval;

/**
 * Stores loaded interval list data and appearance options.
 */
public final class IntervalListData {
    /**
     * Loaded intervals.
     */
    public final List<Interval> intervals;

    /**
     * Appearance options.
     */
    public final Appearance options;

    /**
     * Constructs new instance of data storage wrapper using specified interval list and appearance options.
     *
     * @param intervals  Interval list to pass to consumer.
     * @param options    Appearance options.
     */
    public IntervalListData(List<Interval> intervals, Appearance options) {
        // Both references are kept as passed. A null interval list is treated as empty by the
        // fragment.
        this.intervals = intervals;
        this.options = options;
    }
}
