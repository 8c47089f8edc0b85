/*
 * Provides the section header row of the services grid: it inflates the header layout into itself
 * and wraps it in a HeaderViewHolder whose title the adapter sets from the section's title
 * resource.
 */
package ua.cv.westward.nt2.view.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;

final class ServiceHeaderView extends FrameLayout {

    /**
     * ServiceAdapter returns this holder for view type 1, the type it reports for SectionType
     * items.
     */
    final HeaderViewHolder titleHolder;

    public ServiceHeaderView(Context context) {
        super(context);

        final View self = LayoutInflater.from(context).inflate(R.layout.section_list_header,
                this, true);

        titleHolder = new HeaderViewHolder(self);
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.header_title);
        }
    }
}

/* EOF */
