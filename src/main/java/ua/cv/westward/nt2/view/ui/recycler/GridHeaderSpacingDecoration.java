/*
 * Grid item decoration that spaces cells evenly and treats full-width items, optionally identified
 * by the public headerCheck predicate, as section headers. Full-width items get spacing on both
 * sides and, depending on headerCheck, above. Ordinary cells get split horizontal spacing and top
 * spacing unless they follow a header. The last row or item also gets spacing below.
 */
package ua.cv.westward.nt2.view.ui.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridHeaderSpacingDecoration extends RecyclerView.ItemDecoration
{

    public PositionPredicate headerCheck;
    private final int spanCount;
    private final int spacing;


    public GridHeaderSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }


    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // For a full-width item with headerCheck set, top spacing is added only when neither this
        // position nor the one before it is full span by the predicate, and never for positions 0
        // and 1.
        if (layoutParams.getSpanSize() == spanCount) {
            int position = layoutParams.getViewAdapterPosition();

            if (headerCheck == null) {
                outRect.top += spacing;
            } else {
                int previous = position - 1;

                if (previous > 0 && !headerCheck.isFullSpan(previous) && !headerCheck.isFullSpan(position)) {
                    outRect.top += spacing;
                }
            }

            if (position == state.getItemCount() - 1) {
                outRect.bottom += spacing;
            }

            outRect.left += spacing;
            outRect.right += spacing;

            return;
        }

        int column = layoutParams.getSpanIndex();
        // Gives the adapter position of the first cell in this row when cells span one column
        // each; for example, position 7 in column 1 gives row 6.
        int row = layoutParams.getViewAdapterPosition() - column;

        if (row - 1 > 0 && (headerCheck == null || !headerCheck.isFullSpan(row - 1))) {
            outRect.top += spacing;
        }

        // Only cells in the last row pass: with spanCount 3 and 10 items, row 6 gives 9 < 10 and
        // no spacing, while row 9 gives 12 >= 10.
        if (row + spanCount >= state.getItemCount()) {
            outRect.bottom += spacing;
        }

        // Outer columns get full spacing on the outside and half on the inside, so neighbours add
        // up to one full gap: spacing 16 gives 16/8, 8/8 and 8/16.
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
