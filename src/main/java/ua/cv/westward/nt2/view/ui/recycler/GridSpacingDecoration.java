/*
 * Grid item decoration that puts spacing above every item and between columns. Full-width items
 * get full spacing on both sides. Cells in the first or last column get full spacing at the outer
 * edge and half at the inner edge, and middle cells get half on each side, so adjacent cells total
 * one full gap. No bottom spacing is added.
 */
package ua.cv.westward.nt2.view.ui.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{

    private final int spanCount;
    private final int spacing;


    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }


    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        if (layoutParams.getSpanSize() == spanCount) {
            outRect.top += spacing;
            outRect.left += spacing;
            outRect.right += spacing;

            return;
        }

        int column = layoutParams.getSpanIndex();

        outRect.top += spacing;

        if (column == 0) {
            outRect.left += spacing;
            outRect.right += spacing / 2;
        } else if (column == spanCount - 1) {
            outRect.left += spacing / 2;
            outRect.right += spacing;
        } else {
            outRect.left += spacing / 2;
            outRect.right += spacing / 2;
        }

    }

}
