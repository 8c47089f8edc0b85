/*
 * Item decoration for a vertical list that insets every item by a fixed margin, reserves room
 * below each item for the theme's listDivider drawable, and paints a soft shadow frame around the
 * whole list. getItemOffsets creates the space: side margins, the divider height at the bottom,
 * and an extra margin above the first item and below the last. onDraw then fills that space for
 * each visible child, drawing side shadows, a top shadow on the first item, a bottom shadow on the
 * last and the divider under every child. All four shadows are gradients from fully transparent to
 * partly opaque black, darkest next to the items.
 */
package ua.cv.westward.nt2.view.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    private static final int[] ATTRS = new int[] {
        android.R.attr.listDivider
    };

    /**
     * Applied on both sides of each item, and added again above the first item and below the last.
     */
    private final int margin;

    private Drawable divider;
    private int shadowSize;
    private GradientDrawable topShadow;
    private GradientDrawable leftShadow;
    private GradientDrawable rightShadow;
    private GradientDrawable bottomShadow;


    public DividerItemDecoration(Context context, int margin, int shadowSize) {
        this.margin = margin;
        this.shadowSize = shadowSize;

        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        int[] colors = {
            Color.parseColor("#00000000"), Color.parseColor("#35000000")
        };

        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    }


    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves divider.getIntrinsicHeight() below itself, and onDraw fills that
        // space with the divider.
        outRect.set(margin, 0, margin, divider.getIntrinsicHeight());

        int position = parent.getChildAdapterPosition(view);

        // The first position gets extra top margin, and the one equal to the item count - 1 gets extra
        // bottom margin.
        if (position == 0) {
            outRect.top += margin;
        }

        if (position == state.getItemCount() - 1) {
            outRect.bottom += margin;
        }
    }


    /**
     * left and right mark the content edges inside the padding and margin. For example, padding 0,
     * margin 16 and width 1080 give 16 and 1064, and with shadowSize 8 the side shadows cover x 8
     * to 16 and 1064 to 1072.
     */
    @Override public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int s = adapter.getItemCount();
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;

        // The two side rectangles are reused for every child; only their top and bottom change on
        // each pass.
        Rect shL = new Rect(left - shadowSize, 0, left, 0);
        Rect shR = new Rect(right, 0, right + shadowSize, 0);

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getTop() + params.topMargin;
            int bottom = child.getBottom() - params.bottomMargin;
            // Extending the bottom by the divider height lets the side shadows cover the divider
            // gap too, so the frame runs without breaks between items.
            bottom += divider.getIntrinsicHeight();

            int index = params.getViewAdapterPosition();

            if (index == 0) {
                // The top shadow is only half of shadowSize tall and overhangs the content edges
                // by 1 px on each side.
                topShadow.setBounds(new Rect(left - 1, top - shadowSize / 2, right + 1, top));

                topShadow.draw(c);
            }

            if (index == s - 1) {
                // The bottom shadow is the full shadowSize tall and overhangs the content edges by
                // 2 px on each side.
                bottomShadow.setBounds(new Rect(left - 2, bottom, right + 2, bottom + shadowSize));

                bottomShadow.draw(c);
            }

            shR.top = shL.top = top;
            shR.bottom = shL.bottom = bottom;

            leftShadow.setBounds(shL);
            leftShadow.draw(c);

            rightShadow.setBounds(shR);
            rightShadow.draw(c);

            // The divider sits directly below the child's bottom margin, inside the space reserved
            // by getItemOffsets.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

}
