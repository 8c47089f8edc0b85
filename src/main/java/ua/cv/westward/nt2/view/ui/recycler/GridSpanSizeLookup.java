/*
 * Span lookup that gives the full span count to positions the PositionPredicate marks as full span
 * and one column to all others; the predicate must not be null.
 */
package ua.cv.westward.nt2.view.ui.recycler;

import android.support.v7.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{

    private final int spanCount;
    private final PositionPredicate checker;


    public GridSpanSizeLookup(int spanCount, PositionPredicate checker) {
        this.spanCount = spanCount;
        this.checker = checker;
    }


    @Override public final int getSpanSize(int position) {
        if (checker.isFullSpan(position)) {
            return spanCount;
        }

        return 1;
    }

}
