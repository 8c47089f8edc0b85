/*
 * Base RecyclerView holder whose subclasses draw one list item using the shared host display
 * options.
 */
package ua.cv.westward.nt2.view.host.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ua.cv.westward.nt2.model.HostsOptions;

abstract class GridViewHolder extends RecyclerView.ViewHolder {

	public GridViewHolder(View itemView) {
		super(itemView);
	}

	abstract void bindItem(Object item, HostsOptions options);
}
