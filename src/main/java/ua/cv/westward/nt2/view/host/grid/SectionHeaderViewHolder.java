package ua.cv.westward.nt2.view.host.grid;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.view.ClickAndLongClickListener;

/**
 * View holder that represents section in hosts grid view.
 */
final class SectionHeaderViewHolder extends GridViewHolder {
    /**
     * Section title view.
     */
    private final TextView titleView;

    /**
     * Button that allows to expand or collapse a section.
     */
    private final ImageButton expandButton;

    /**
     * Constructs new instance associated with passed view to show section details.
     *
     * @param view               View to adjust for section rendering.
     * @param clickListener      Click listener to set.
     */
    SectionHeaderViewHolder(View view, ClickAndLongClickListener clickListener) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.header_title);
        expandButton = (ImageButton) view.findViewById(R.id.action_expand_header);
        // Only the expand button gets a click listener. Both views carry the holder as their tag
        // so the adapter can find the section behind either of them.
        expandButton.setOnClickListener(clickListener);

        view.setTag(this);
        expandButton.setTag(this);
    }

    @Override
    public void bindItem(Object item, HostsOptions options) {
        if (item instanceof Section) {
            final Section section = (Section) item;
            // A collapsed title is built from the format resource with the title and host count.
            // Locale.US keeps the number format independent of the device locale. The icon shows
            // the action the button will take: expand when collapsed, collapse when expanded.
            if (section.hasOption(SectionOptions.SectionOption.Collapsed)) {
                final String format = itemView.getContext()
                        .getString(R.string.host_grid_collapsed_section_title);
                titleView.setText(String.format(Locale.US, format, section.title, section.hostCount));
                expandButton.setImageResource(R.drawable.ic_action_expand);
            } else {
                titleView.setText(section.title);
                expandButton.setImageResource(R.drawable.ic_action_collapse);
            }
        }
    }
}
