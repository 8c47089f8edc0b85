/*
 * RecyclerView that reports the holder of each HostItemView attached to the window to a single
 * listener. The presenter uses this to rebind cards whose host is still being checked.
 */
package ua.cv.westward.nt2.view.host.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HostRecyclerView extends RecyclerView {

	private Listener listener;

	//=================================================================================================
	public HostRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public final void onChildAttachedToWindow(View child) {
		// Other child views are ignored, and nothing is reported while no listener is set.
		if (child instanceof HostItemView && listener != null) {
			HostViewHolder vh = (HostViewHolder) getChildViewHolder(child);
			if (vh != null)
				listener.onItemAttached(vh);
		}
	}

	public interface Listener {
		void onItemAttached(HostViewHolder vh);
	}
}
