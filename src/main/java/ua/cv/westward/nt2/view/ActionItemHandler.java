/*
 * Relays view clicks, long clicks and menu item clicks to one public ActionListener, passing the
 * item id with the view's tag or, for menu items, the item's intent. Plain clicks and menu clicks
 * share one debounce state in acceptClick, while long clicks skip it. With no listener set, events
 * are dropped and return false.
 */
package ua.cv.westward.nt2.view;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * Forwards click, long click and menu item click events to a listener.
 *
 * @see android.support.v7.widget.ActionMenuView.OnMenuItemClickListener
 * @see android.support.v7.widget.Toolbar.OnMenuItemClickListener
 * @see android.view.View.OnClickListener
 * @see android.view.View.OnLongClickListener
 */
public final class ActionItemHandler implements ActionMenuView.OnMenuItemClickListener,
  Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener {

  private int lastItemId;
  private long lastClickTime;

  @Override
  public void onClick(View view) {
    if (listener != null && acceptClick(view.getId())) {
      listener.onAction(view.getId(), view.getTag());
    }
  }

  @Override
  public boolean onLongClick(View view) {
    return listener != null && listener.onActionLongClick(view.getId(), view.getTag());
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    return (listener != null) && acceptClick(item.getItemId()) &&
      listener.onAction(item.getItemId(), item.getIntent());
  }

  // false for a repeated click on the same item within 100 ms
  public boolean acceptClick(int itemId) {
    if (itemId == lastItemId) {
      long prevTime = lastClickTime;
      // The time is updated even when a click is rejected, so steady taps on one id 60 ms apart at
      // 0, 60 and 120 ms pass only the first.
      lastClickTime = System.currentTimeMillis();
      return (lastClickTime - prevTime) >= 100;
    } else {
      lastItemId = itemId;
      lastClickTime = System.currentTimeMillis();
      return true;
    }
  }

  public ActionListener listener;

  public interface ActionListener {
    boolean onAction(int itemId, Object tag);
    boolean onActionLongClick(int itemId, Object tag);
  }

}
