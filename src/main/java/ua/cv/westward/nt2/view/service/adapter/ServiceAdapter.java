package ua.cv.westward.nt2.view.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;

/**
 * Adapter which provides access to a data set, creates and manages view holders based on dataset content.
 */
public final class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set before the adapter is attached, because each card copies it when its holder is
     * created.
     */
    ServiceListener listener;

    private final Context context;
    /**
     * List of all services.
     */
    private final List<Object> items;
    /**
     * Defines how all task-related views should look.
     */
    private final Appearance displayOptions;

    /**
     * Constructor using the the content into the list.
     *
     * @param data The content that will populate the list.
     */
    public ServiceAdapter(Context context, ServiceListData data) {
        this.context = context;
        this.items = data.items;
        this.displayOptions = data.options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Types here must match c(int): 0 is a service card and 1 is a section header. Any other
        // type throws.
        if (type == 0) {
            final ServiceCardView card = new ServiceCardView(this.context, this.displayOptions);
            card.setCallbacks(this.listener);

            return card.getViewHolder();
        }

        if (type == 1) {
            return (new ServiceHeaderView(this.context)).titleHolder;
        }

        throw new IllegalStateException("There is no type that matches the type " + type +
            " + make sure your using types correctly");
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder   The Holder which should be updated to represent the contents of the item
     *                 at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Card holders expect a Service2 at this position and header holders a SectionType; c(int)
        // keeps the two consistent.
        if (holder instanceof ServiceCardView.ServiceViewHolder) {
            final Service2 service = (Service2) items.get(position);

            ServiceCardView.ServiceViewHolder serviceHolder = (ServiceCardView.ServiceViewHolder) holder;
            serviceHolder.serviceInfo = service;
            serviceHolder.nameView.setText(service.name);
            serviceHolder.descView.setText(service.description);
        } else if (holder instanceof ServiceHeaderView.HeaderViewHolder) {
            final SectionType section = (SectionType) items.get(position);

            ServiceHeaderView.HeaderViewHolder headerHolder = (ServiceHeaderView.HeaderViewHolder) holder;
            headerHolder.titleView.setText(headerHolder.itemView.getContext().getString(
                    section.titleRes));
        }
    }

    /**
     * Returns the number of all data set items.
     *
     * @return The number of all data set items.
     */
    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     */
    @Override
    public int getItemViewType(int position) {
        // SectionType items are headers (1) and everything else is a service card (0).
        // ServicesFragment.isFullSpan relies on 1 meaning header.
        return items.get(position) instanceof SectionType ? 1 : 0;
    }
}

/* EOF */
