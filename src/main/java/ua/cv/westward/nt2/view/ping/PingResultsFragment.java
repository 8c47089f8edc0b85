/*
 * Shows the ping output lines for one PingType. On first creation it loads the latest history
 * entry of the type's historyType; after re-creation it restores the saved PingResult and progress
 * flag instead. While resumed it listens on the Otto bus for HostPing events, whose index decides
 * whether results are shown with progress and whether the final result is stored through
 * PingAction. Progress is treated as shown when the bar is visible or an ID_PROGRESS_BAR message
 * is still pending in the handler.
 */
package ua.cv.westward.nt2.view.ping;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.action.PingAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class PingResultsFragment extends Fragment {

    private static final String PARAM_PING_TYPE = "Params";

    private static final String SAVED_PING_RESULT = "Data";

    private static final String SAVED_PROGRESS_BAR = "ProgressBar";

    private static final int ID_PROGRESS_BAR = 1;

    private PingType pingType;

    private TextView titleView;

    private TextView dateView;

    private ProgressBar progressBar;

    private ListView resultsList;

    private View emptyView;

    /**
     * Current result; each bus event replaces it, and onSaveInstanceState saves it.
     */
    private PingResult results;

    Bus bus;

    ActionRegistry tasks;

    Storage storage;

    /**
     * Handling a message with what ID_PROGRESS_BAR makes the bar visible; while such a message is
     * pending, isProgressShown counts the bar as shown.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ID_PROGRESS_BAR) {
                progressBar.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    public static PingResultsFragment newInstance(PingType pingType) {
        PingResultsFragment fragment = new PingResultsFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_PING_TYPE, pingType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pingType = PingType.valueOf(args.getString(PARAM_PING_TYPE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_ping_results, container, false);

        titleView = (TextView) fragmentView.findViewById(R.id.ping_results_title);
        dateView = (TextView) fragmentView.findViewById(R.id.ping_results_date);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.ping_progress_bar);
        resultsList = (ListView) fragmentView.findViewById(R.id.ping_results_list);
        emptyView = fragmentView.findViewById(R.id.empty_view);

        titleView.setText(pingType.titleRes);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).component.inject(this);

        // storage is injected on the line above, so this read has to follow the injection.
        Appearance appearance = storage.createInstance(TaskStorage.class).getAppearance();
        titleView.setTextSize(appearance.titleSize);
        dateView.setTextSize(appearance.subtitleSize);

        ResultsAdapter adapter = new ResultsAdapter(getActivity(), appearance);
        resultsList.setAdapter(adapter);

        // Only a fresh start redraws the date here; after re-creation setUserVisibleHint redraws
        // it once the page is visible and no job is running.
        if (savedInstanceState == null) {
            MruStorage mruStorage = storage.createInstance(MruStorage.class);
            LogEntry log = mruStorage.getLatestByType(pingType.historyType);
            results = new PingResult(log);

            showDate(results.timestamp);
            showResults(results, false);
        } else {
            results = savedInstanceState.getParcelable(SAVED_PING_RESULT);
            boolean progressShown = savedInstanceState.getBoolean(SAVED_PROGRESS_BAR);
            showResults(results, progressShown);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // The date is refreshed only when no job tagged with this type is running, since an event
        // with index 1 clears the date during a run.
        if (visible && isAdded() && isResumed()) {
            String tag = pingType.name();
            AsyncJob task = tasks.getTask(tag);
            if (task == null) {
                showDate(results.timestamp);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only between resume and pause, so events posted while paused do not reach
        // this fragment.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_PING_RESULT, results);
        outState.putBoolean(SAVED_PROGRESS_BAR, isProgressShown());
    }

    @Subscribe
    public void onPingResultsEvent(HostPing hostPing) {
        results = hostPing.ping;

        // Uses deliberate fallthrough. Index 1 clears the date and then, like 2, shows results
        // with progress. Index 4 shows results without progress and then, like 3, stores them
        // through PingAction. Any other index only updates the results field.
        switch (hostPing.index) {
            case 1:
                showDate(0L);
            case 2:
                showResults(hostPing.ping, true);
                break;

            case 4:
                showResults(hostPing.ping, false);
            case 3:
                // store the final results in the history
                PingAction pingAction = tasks.createAction(PingAction.class);
                PingResult ping = hostPing.ping;
                LogEntry.LogType type = pingType.historyType;
                pingAction.updatePingResults(ping, type).executeAsync();
                break;
        }
    }

    /**
     * Counting a pending message as shown lets the callers cancel a queued show together with a
     * visible bar.
     */
    private boolean isProgressShown() {
        boolean shown = progressBar.isShown()
                || handler.hasMessages(ID_PROGRESS_BAR);
        return shown;
    }

    private void showDate(long logDate) {
        // A timestamp of 0 or less clears the text; a positive one shows something like "(5
        // minutes ago)".
        if (logDate > 0) {
            String date = DateUtils.getRelativeTimeSpanString(
                    logDate, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0).toString();
            dateView.setText('(' + date + ')');
        } else {
            dateView.setText("");
        }
    }

    /**
     * With non-empty results it hides the empty view and any progress, sets the items, and scrolls
     * to the end only when showProgressBar is set. With no results and showProgressBar set, it
     * shows the bar and leaves the empty view as it was. Otherwise it hides the bar and shows the
     * empty view.
     */
    private void showResults(final PingResult results, boolean showProgressBar) {
        if (results != null && results.getResults().length > 0) {
            emptyView.setVisibility(View.GONE);
            if (isProgressShown()) {
                handler.removeMessages(ID_PROGRESS_BAR);
                progressBar.setVisibility(View.GONE);
            }
            ResultsAdapter adapter = (ResultsAdapter) resultsList.getAdapter();
            adapter.setItems(results.getResults());
            if (showProgressBar) {
                // scroll to the last received line
                resultsList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to run after the current pass, once the adapter change has been
                        // applied; count - 1 is the last row.
                        resultsList.setSelection(resultsList.getCount() - 1);
                    }
                });
            }
        } else {
            ResultsAdapter adapter = (ResultsAdapter) resultsList.getAdapter();
            adapter.setItems(null);
            if (showProgressBar) {
                if (!isProgressShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (isProgressShown()) {
                    handler.removeMessages(ID_PROGRESS_BAR);
                    progressBar.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private static final class ResultsAdapter extends BaseAdapter {

        private ResultsItem[] items;

        private final Context context;

        private final Appearance textSize;

        public ResultsAdapter(Context context, Appearance textSize) {
            this.context = context;
            this.textSize = textSize;
        }

        public void setItems(ResultsItem[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int pos) {
            return items[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Recycled views are PingResultView instances themselves; a hop of 0 or less leaves the
         * number column blank.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            PingResultView resultView;
            if (convertView == null) {
                resultView = new PingResultView(context, textSize);
            } else {
                resultView = (PingResultView) convertView;
            }

            ResultsItem item = items[pos];
            int hop = item.getHop();
            resultView.numberView.setText(hop > 0 ? String.valueOf(hop) : "");
            resultView.textView.setText(item.getText());

            return resultView;
        }
    }
}
