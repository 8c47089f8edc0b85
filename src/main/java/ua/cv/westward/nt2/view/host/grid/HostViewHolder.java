package ua.cv.westward.nt2.view.host.grid;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.view.ClickAndLongClickListener;

/**
 * View holder that represents host in hosts grid view.
 */
final class HostViewHolder extends GridViewHolder {
    /**
     * Title text view.
     */
    private final TextView hostName;

    /**
     * Description text view.
     */
    private final TextView descText;

    /**
     * Extra description text view.
     */
    private final TextView descExtraText;

    /**
     * Date and time text view.
     */
    private final TextView dateText;

    /**
     * Host status image view.
     */
    private final ImageView statusIcon;

    /**
     * Host running status image view.
     */
    private final ImageView runIcon;

    /**
     * Progress indicator.
     */
    private final ProgressBar progressBar;

    /**
     * Container of status views that is hidden while the progress indicator is shown.
     */
    private final View statusPanel;

    /**
     * Host instance associated with this ViewHolder.
     */
    Host host;

    /**
     * Constructs new instance associated with passed view to show host details.
     *
     * @param view               View to adjust for host rendering.
     * @param options            Appearance options like font sizes.
     * @param clickListener      Click and long click listener to set.
     */
    HostViewHolder(View view, Appearance options, ClickAndLongClickListener clickListener) {
        // Text sizes are set once per inflated view; bindHost never touches them, so new
        // appearance sizes only show on newly created holders.
        super(view);
        hostName = (TextView) view.findViewById(R.id.host_name);
        hostName.setTextSize(options.titleSize);
        descText = (TextView) view.findViewById(R.id.host_desc);
        descText.setTextSize(options.subtitleSize);
        descExtraText = (TextView) view.findViewById(R.id.host_desc_extra);
        descExtraText.setTextSize(options.subtitleSize);
        dateText = (TextView) view.findViewById(R.id.host_date);
        dateText.setTextSize(options.subtitleSize);
        statusIcon = (ImageView) view.findViewById(R.id.host_status);
        runIcon = (ImageView) view.findViewById(R.id.host_run);
        progressBar = (ProgressBar) view.findViewById(R.id.host_progress);
        statusPanel = view.findViewById(R.id.status_panel);

        // One listener serves both click kinds, and the tag set below lets it map the clicked view
        // back to this holder.
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(clickListener);
        view.setTag(this);
    }

    @Override
    public void bindItem(Object item, HostsOptions options) {
        // Items of any other type are ignored, and the view keeps whatever it showed before.
        if (item instanceof Host) {
            // Binding through the adapter always refreshes both the texts and the status; the load
            // and run modes are reached only by calling bindHost directly.
            bindHost((Host) item, options, false, false);
        }
    }

    /**
     * Configures view to show passed host.
     *
     * @param host      Host instance to show.
     * @param options   Host options that control host text rendering.
     * @param inLoad    True to show the progress indicator instead of the status panel.
     * @param inRun     True to skip updating of the host texts.
     */
    public void bindHost(Host host, HostsOptions options, boolean inLoad, boolean inRun) {
        // Stored before the mode checks, so the holder always refers to the latest host, even when
        // only the status part is refreshed.
        this.host = host;

        // In run mode the texts keep their last bound values; only the status icons, the date and
        // the progress state below are updated.
        if (!inRun) {
            // Flag 256 swaps the host name and the description.
            hostName.setText(options.hasFlag(HostsOptions.HOST_TITLE_FLAG) ? host.description : host.uri);
            // Flag 1 shows the second line. With flag 256 that line carries the URI instead of the
            // description, mirroring the title.
            if (options.hasFlag(HostsOptions.HOST_DESC_FLAG)) {
                descText.setText(options.hasFlag(HostsOptions.HOST_TITLE_FLAG) ? host.uri : host.description);
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }

            // The count of enabled default flags decides whether the extra line is shown and sizes
            // the buffer, e.g. two flags reserve 80 characters.
            int flagCount = 0;
            for (int flag : HostsOptions.defaultFlags) {
                if (options.hasFlag(flag)) {
                    ++flagCount;
                }
            }
            // The extra line stays visible with empty text when counted flags are set but the
            // interval and service lists are both empty.
            if (flagCount > 0) {
                StringBuilder sb = new StringBuilder(flagCount * 40);
                List<Interval> intervals;
                List<Service2> services;

                if (options.hasFlag(HostsOptions.HOST_FREQ_FLAG)) {
                    intervals = host.config.getIntervals();
                    if (intervals.size() > 0) {
                        // A newline goes between the intervals line and the services line, and
                        // only when some text comes before it.
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append(getString(R.string.host_grid_intervals));
                        // A separator goes before every entry except the first, so three entries
                        // give "a, b, c".
                        boolean needSeparator = false;
                        for (Interval interval : intervals) {
                            if (needSeparator) {
                                sb.append(", ");
                            } else {
                                needSeparator = true;
                            }
                            sb.append(interval.description);
                        }
                    }
                }
                if (options.hasFlag(HostsOptions.HOST_SERV_FLAG)) {
                    services = host.config.getServices();
                    if (services.size() > 0) {
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append(getString(R.string.host_grid_services));
                        boolean needSeparator = false;
                        for (Service2 service : services) {
                            if (needSeparator) {
                                sb.append(", ");
                            } else {
                                needSeparator = true;
                            }
                            sb.append(service.name);
                        }
                    }
                }
                descExtraText.setText(sb.toString());
                descExtraText.setVisibility(View.VISIBLE);
            } else {
                descExtraText.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the status panel's space, so the cell keeps its size
        // while the progress bar shows. The visibility check makes repeated load calls no-ops.
        if (inLoad) {
            if (progressBar.getVisibility() == View.GONE) {
                statusPanel.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            HostState state = host.status;
            // The status icon comes from the host state, while the run icon comes from the host
            // itself.
            statusIcon.setImageResource(state.getStatus().iconRes);
            runIcon.setImageResource(host.getStatus().iconRes);
            long date = state.date;
            // A date of zero or less leaves the date text as it was.
            if (date > 0) {
                dateText.setText(DateUtils.formatDateTime(itemView.getContext(), date,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
            }
            // Undoes the load-mode swap only if progress is showing, so a normal bind leaves the
            // panel alone.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                statusPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gets string resource from context of the view bound to this view holder.
     *
     * @param id Resource ID to load.
     * @return Corresponding resource string.
     */
    private String getString(int id) {
        return itemView.getContext().getString(id);
    }
}
