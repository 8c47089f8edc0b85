/*
 * Adapts a mixed list of section headers and hosts for a RecyclerView grid. setItems supplies the
 * list and the appearance options together and redraws everything. Each position maps to view type
 * 1 for a Section and 0 for anything else, and onCreateViewHolder inflates the matching holder.
 * Holders register this adapter as their click listener and tag their views with themselves, so
 * onClick and onLongClick can recover the item from the holder's adapter position. Those clicks
 * are then passed to the listener held by the callbacks.
 */
package ua.cv.westward.nt2.view.host.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.view.ActionItemHandler;
import ua.cv.westward.nt2.view.ClickAndLongClickListener;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter} implementation for hosts.
 */
final class HostAdapter extends RecyclerView.Adapter
        implements ClickAndLongClickListener {
    /**
     * Section data layout type identifier.
     */
    private final int sectionTypeId = Section.class.hashCode();

    /**
     * Host data layout type identifier.
     */
    private final int hostTypeId = Host.class.hashCode();

    /**
     * Layout inflater for view instances creation.
     */
    private final LayoutInflater inflater;

    /**
     * Callbacks for action handling.
     */
    private final ActionItemHandler callbacks;

    /**
     * Items to show in the grid: sections and hosts.
     */
    List<Named> items;

    /**
     * Current options of the appearance.
     */
    private HostsOptions options;

    /**
     *
     * @param context       Context for layout inflation.
     * @param callbacks     Callbacks for action handling.
     */
    HostAdapter(Context context, ActionItemHandler callbacks) {
        // Kept for inflating every row and header in onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        this.callbacks = callbacks;
    }

    /**
     * Binding needs the options from setItems, because each holder reads appearance flags from
     * them.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       final int position) {
        ((GridViewHolder) holder).bindItem(items.get(position), options);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the name's hash plus a per-type constant, so a section and a host with the
        // same name normally get different ids.
        Named item = items.get(position);
        int hashCode = item.getName().hashCode();
        if (item instanceof Section) {
            // The sum is computed in int arithmetic, so it can wrap around before it is widened to
            // long.
            return sectionTypeId + hashCode;
        } else {
            return hostTypeId + hashCode;
        }
    }

    @Override
    public final int getItemCount() {
        // Before the first setItems call the list is null, and the grid then shows nothing instead
        // of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        final Object item = items.get(position);
        // Every non-Section item counts as a host, so the view types here must match the cases in
        // onCreateViewHolder.
        if (item instanceof Section) {
            return 1;
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.view_host_item, parent, false);
                // Host rows take their font sizes from the view options, so options must be set
                // before the first row is created.
                Appearance appearance = options.viewOptions;
                return new HostViewHolder(view, appearance, this);
            case 1:
                view = inflater.inflate(R.layout.section_list_header, parent, false);
                appearance = options.viewOptions;
                return new SectionHeaderViewHolder(view, this);
        }
        // Reached only for a view type that getItemViewType never returns.
        throw new IllegalStateException("There is no type that matches the type " + viewType +
                " + make sure your using types correctly");
    }

    /**
     * Sets items to show and options of their appearance.
     *
     * @param items   Items to show.
     * @param options Appearance options.
     */
    public final void setItems(List<Named> items, HostsOptions options) {
        // Items and options are replaced together so that binding never mixes a new list with
        // stale options.
        this.items = items;
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a holder are handled, and both holder types set this tag in their
        // constructors.
        if (v.getTag() instanceof RecyclerView.ViewHolder) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            Object item = items.get(holder.getAdapterPosition());
            int id = v.getId();
            // Short clicks go through acceptClick, so callbacks can refuse some view ids.
            if (callbacks.listener != null && callbacks.acceptClick(id)) {
                callbacks.listener.onAction(id, item);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof RecyclerView.ViewHolder) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            Object item = items.get(holder.getAdapterPosition());
            int id = v.getId();
            // Long clicks skip the acceptClick filter and are forwarded for any view id.
            if (callbacks.listener != null) {
                callbacks.listener.onActionLongClick(id, item);
            }
        }
        // Returning true consumes the long press even when no listener is set, so no normal click
        // follows it.
        return true;
    }
}
