/*
 * Card for one host that adds a popup menu on an inline button and sends the chosen entry to the
 * card's own click listener. onLayout wires the button and widens its touch area whenever the
 * card's size changes. onClick handles both the button and the popup entries, and an entry without
 * a tag gets the card's tag before it is forwarded.
 */
package ua.cv.westward.nt2.view.host.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;

import ua.cv.westward.library.dialog.DialogItem;
import ua.cv.westward.library.dialog.DialogItemAdapter;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.DateUtils2;

@SuppressLint("ViewConstructor")
public class HostItemView extends CardView implements View.OnClickListener {

	private static final DialogItem[] MENU_ITEMS = {
		new DialogItem(R.id.menu_host_verify, R.string.host_menu_verify),
		new DialogItem(R.id.menu_host_reset, R.string.host_menu_reset),
		new DialogItem(R.id.menu_host_edit, R.string.host_menu_edit),
	};

	private View.OnClickListener clickListener;
	/**
	 * Starting at -1 guarantees that the first layout wires the menu button.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;

	//=================================================================================================
	public HostItemView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.cardMarginStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On Lollipop and later, moves the foreground drawable's hotspot to where the finger went
		// down, so the touch feedback starts there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& event.getActionMasked() == MotionEvent.ACTION_DOWN)
			getForeground().setHotspot(event.getX(), event.getY());
		return super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		if (width != lastWidth || height != lastHeight) {
			lastWidth = width;
			lastHeight = height;
			View viewMore = findViewById(R.id.host_inline_menu_button);
			if (viewMore != null) {
				viewMore.setOnClickListener(this);
				// enlarge the touch area of the inline menu button
				int extra = ViewHelper.dpToPx(getContext(), 24);
				// The area grows by 24dp to the left and downward only. For example, with 24dp
				// equal to 72px, a button whose left edge is at 100 accepts touches from 28.
				Rect rect = new Rect(viewMore.getLeft() - extra,  viewMore.getTop(), viewMore.getRight(),
						viewMore.getBottom() + extra);
				setTouchDelegate(new TouchDelegate(rect, viewMore));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.host_inline_menu_button:
			final ListPopupWindow popup = new ListPopupWindow(getContext());
			DialogItemAdapter adapter = new DialogItemAdapter(getContext(), MENU_ITEMS);
			popup.setAdapter(adapter);
			popup.setModal(true);
			popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Entry clicks are routed back into onClick, where only views whose id matches
					// one of the three menu ids are forwarded.
					HostItemView.this.onClick(view);
					popup.dismiss();
				}
			});
			int dpWidth = ViewHelper.dpToPx(getContext(), 196);
			int width = DateUtils2.measureContentWidth(getContext(), adapter);
			// The popup is at least 196dp wide and grows to the measured content width when that
			// is larger.
			popup.setContentWidth(width < dpWidth ? dpWidth : width);
			popup.setAnchorView(v);
			popup.setVerticalOffset(-32);
			popup.show();
			break;
		case R.id.menu_host_verify:
		case R.id.menu_host_reset:
		case R.id.menu_host_edit:
			// A view keeps its own tag if it has one, and otherwise receives the card's tag.
			if (v.getTag() == null)
				v.setTag(getTag());
			clickListener.onClick(v);
			break;
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		// Stored so that the popup entries reach the same listener as a click on the card.
		clickListener = listener;
	}
}
