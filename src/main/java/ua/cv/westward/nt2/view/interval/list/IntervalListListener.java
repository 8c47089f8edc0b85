package ua.cv.westward.nt2.view.interval.list;

import ua.cv.westward.nt2.model.Interval;

/**
 * Action listener of interval items presented in interval grid.
 */
public interface IntervalListListener {
    /**
     * Raised when an item is selected for editing.
     *
     * @param interval Interval to edit.
     */
    void onIntervalEdit(Interval interval);

    /**
     * Raised when item action menu is used.
     *
     * @param actionId Identifier of menu action.
     * @param interval Interval linked with this option.
     */
    void onIntervalMenu(int actionId,
                        Interval interval);
}
