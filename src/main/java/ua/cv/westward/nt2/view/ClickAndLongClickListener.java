package ua.cv.westward.nt2.view;

import android.view.View;

/**
 * Implemented by view components that intended to handle clicks and long clicks
 * with single interface.
 *
 * @see android.view.View.OnClickListener
 * @see android.view.View.OnLongClickListener
 */
public interface ClickAndLongClickListener extends View.OnClickListener, View.OnLongClickListener {
}
