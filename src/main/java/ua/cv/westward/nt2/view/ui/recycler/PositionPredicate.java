/*
 * Decides whether an adapter position should take the whole grid row.
 */
package ua.cv.westward.nt2.view.ui.recycler;

public interface PositionPredicate
{

    boolean isFullSpan(int position);

}
