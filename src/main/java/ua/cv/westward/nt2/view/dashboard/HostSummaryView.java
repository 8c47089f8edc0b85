/*
 * Shows a dashboard card that summarises monitored hosts: a subtitle with the total and active
 * counts, and one row per host up to a configured limit. attachTo injects settings, bus and the
 * action registry. onStart registers on the bus and starts the summary task. A second ping
 * attempt, a Toggle event and a consumed OneShotFlag each start the task again. A Candidates event
 * rebuilds the rows, and HostSummaryItemView renders a single host's title, status icon and time
 * of the last check.
 */
package ua.cv.westward.nt2.view.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.action.SummaryTasks;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.RunState;
import ua.cv.westward.nt2.result.Candidates;
import ua.cv.westward.nt2.result.OneShotFlag;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public class HostSummaryView extends CardView  implements DashboardItem {
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView subtitleView;

    /**
     * Size of the full list from the last Candidates event, not the number of rows shown. It is 0
     * until the first event arrives.
     */
    private int hostCount;
    /**
     * These three fields are filled by the dashboard component in attachTo. They are null before
     * that, so onStart must follow attachTo.
     */
    Appearance settings;
    Bus bus;
    ActionRegistry locator;

    public HostSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_dashboard_summary, this, true);
        // Uses the theme's selectable-item background as the foreground to give the card touch
        // feedback. The array is recycled once the drawable has been taken.
        int[] theme = new int[] {R.attr.selectableItemBackground};
        TypedArray style = this.getContext().getTheme().obtainStyledAttributes(theme);
        this.setForeground(style.getDrawable(0));
        style.recycle();

        this.titleView = (TextView) view.findViewById(R.id.summary_title);
        this.subtitleView = (TextView) view.findViewById(R.id.summary_subtitle);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.summary_content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setHotspot is Lollipop and later only. It is set on ACTION_DOWN so the feedback starts
        // where the finger landed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getForeground().setHotspot(event.getX(), event.getY());
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void attachTo(Fragment fragment) {
        DashboardFragment.DashboardComponent component = (DashboardFragment.DashboardComponent) ((Provider) fragment).getComponent();
        component.injectHostSummaryView(this);
        this.titleView.setTextSize(this.settings.titleSize);
        this.subtitleView.setTextSize(this.settings.subtitleSize);
    }

    @Override
    public final void onStart() {
        bus.register(this);
        // Asks for a new summary at every start, because bus events posted while the card was
        // unregistered never reached it.
        refreshSummary();
    }

    @Override
    public final void onStop() {
        bus.unregister(this);
    }

    @Subscribe
    public void onVerificationEvent(PingAttempt attempt) {
        // Only an event whose attempt number is 2 triggers a refresh. Every other attempt number
        // is ignored.
        if (attempt.attempt == 2) {
            refreshSummary();
        }

    }

    @Subscribe
    public void onHostStateChangedEvent(Toggle event) {
        refreshSummary();
    }

    @Subscribe
    public void onPendingEvent(OneShotFlag event) {
        // consume() decides whether this subscriber acts. When it returns false, the event is
        // ignored.
        if (event.consume()) {
            refreshSummary();
        }

    }

    @Subscribe
    public void onHostsSummaryUpdatedEvent(Candidates event) {
        List<Host> hosts = event.hosts;
        hostCount = hosts.size();
        // Old rows are removed first, so repeated Candidates events replace the content instead of
        // stacking rows.
        this.contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Example: 7 hosts with summaryItems 5 give 5 rows, while the subtitle still counts all 7.
        // With no hosts, or with a limit of 0, the subtitle is hidden and the empty layout is
        // inflated instead.
        int numHostsToDisplay = Math.min(hosts.size(), settings.summaryItems);
        if (numHostsToDisplay > 0) {
            this.subtitleView.setVisibility(VISIBLE);
            // Always true at this point, because numHostsToDisplay above 0 implies the list is not
            // empty.
            if (hosts.size() > 0) {
                int active = 0;

                for (Host host : hosts) {
                    if (host.getStatus() == RunState.ACTIVE) {
                        ++active;
                    }
                }

                String pattern = this.getResources().getString(R.string.dashboard_summary_subtitle);
                // The pattern gets the total host count first and the active count second.
                // Locale.US fixes the number formatting whatever the device locale.
                String text = String.format(Locale.US, pattern, hosts.size(), active);
                this.subtitleView.setText(text);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < numHostsToDisplay; ++i) {
                // Each row gets the same Appearance. It is added to the layout before setData
                // fills it with its host, which follows list order.
                HostSummaryItemView itemView = new HostSummaryItemView(getContext(), settings);
                this.contentLayout.addView(itemView, params);
                itemView.setData(hosts.get(i));
            }
        } else {
            this.subtitleView.setVisibility(GONE);
            inflater.inflate(R.layout.view_dashboard_summary_empty, this.contentLayout, true);
        }
    }

    /**
     * Returns the count cached from the last Candidates event, and 0 before any event. It does not
     * query storage.
     */
    public int getTotalHostCount() {
        return hostCount;
    }

    private void refreshSummary() {
        // Nothing comes back here. The rows change only when onHostsSummaryUpdatedEvent runs.
        locator.createAction(SummaryTasks.class).createSummaryTask().executeAsync();
    }

    public static final class HostSummaryItemView extends LinearLayout {
        private final TextView hostView;
        private final TextView dateView;
        private final ImageView statusIcon;
        final Appearance settings;

        public HostSummaryItemView(Context context, Appearance settings) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.view_dashboard_summary_item, this, true);
            this.setOrientation(HORIZONTAL);
            this.settings = settings;
            this.statusIcon = (ImageView) v.findViewById(R.id.summary_status);
            this.hostView = (TextView) v.findViewById(R.id.summary_host);
            this.hostView.setTextSize(settings.subtitleSize);
            this.dateView = (TextView) v.findViewById(R.id.summary_date);
            this.dateView.setTextSize(settings.subtitleSize);
        }

        public final void setData(Host host) {
            String text;
            // swapTitle shows the host description as the row title instead of its URI.
            if (settings.swapTitle) {
                text = host.description;
            } else {
                text = host.uri;
            }
            this.hostView.setText(text);
            HostState hs = host.status;
            this.statusIcon.setImageResource(hs.getStatus().iconRes);
            long date = hs.date;
            // A date of 0 or less means the host has no check time, so a not-verified string is
            // shown. Otherwise the time is shown relative to now at minute resolution; for
            // example, a check 180000 ms ago is described as 3 minutes ago.
            if (date > 0) {
                CharSequence relative = DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0);
                this.dateView.setText(relative);
            } else {
                this.dateView.setText(R.string.dashboard_summary_not_verified);
            }

        }
    }
}
