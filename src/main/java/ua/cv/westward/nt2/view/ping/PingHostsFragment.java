/*
 * Shows the history of recently pinged hosts for one PingType, lets the user type a host to ping,
 * and lets the user multi-select history rows to delete them. Every history change goes through
 * one loader with id 0. pingHost restarts it with an ARG_UPDATE entry to save, deleteSelected
 * restarts it with an ARG_DELETE array, and visibility changes restart it with no arguments.
 * HistoryLoader applies any change in the background and hands the fresh list to onLoadFinished.
 * The fields tasks, storage and actionModeController are filled by injection in onActivityCreated,
 * so every handler that uses them relies on that step having run. Action mode is started through
 * the activity's helper, and selectedPosition carries the long-pressed row into
 * onCreateActionMode.
 */
package ua.cv.westward.nt2.view.ping;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ua.cv.westward.library.loader.ValueLoader;
import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.NetworkUtils;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.tasks.HostAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class PingHostsFragment extends Fragment implements LoaderManager.LoaderCallbacks<LogEntry[]>,
        ActionMode.Callback, View.OnClickListener, ServiceListener {

    /**
     * Argument key for the PingType enum name; onCreate reads it back with PingType.valueOf, so it
     * must hold a valid constant name.
     */
    private static final String PARAM_PING_TYPE = "Params";

    /**
     * Loader bundle key for the LogEntry.LogType name whose history is returned; onCreateLoader
     * adds it to every bundle.
     */
    private static final String ARG_MRU_TYPE = "MruType";

    /**
     * Loader bundle key for a single LogEntry that is saved as recent before the query; the loader
     * checks it before ARG_DELETE, so a bundle holding both keys only saves.
     */
    private static final String ARG_UPDATE = "Update";

    /**
     * Loader bundle key for a LogEntry array whose logIds are deleted before the query.
     */
    private static final String ARG_DELETE = "Delete";

    private TextView urlLabel;

    private TextView historyLabel;

    private EditText urlInput;

    private Button startButton;

    private ListView historyList;

    private View emptyView;

    ActionRegistry tasks;

    Storage storage;

    /**
     * Injected helper shared with the activity; its callback field is pointed at this fragment
     * before each action mode starts.
     */
    MainActivity.ActionModeHelper actionModeController;

    private PingType pingType;

    /**
     * Row that was long-pressed to open action mode; INVALID_POSITION (-1) means none, which the
     * >= 0 check in onCreateActionMode skips.
     */
    private int selectedPosition = ListView.INVALID_POSITION;

    /**
     * Direction of the next select-all press: true checks every row and false unchecks them; every
     * long press resets it to true.
     */
    private boolean allSelected;

    /**
     * Only the enum name goes into the arguments, so the type is restored when the framework
     * re-creates the fragment.
     */
    public static PingHostsFragment newInstance(PingType pingType) {
        PingHostsFragment fragment = new PingHostsFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_PING_TYPE, pingType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Throws if the arguments are missing or the name is unknown, so the fragment has to be
        // built through newInstance.
        pingType = PingType.valueOf(args.getString(PARAM_PING_TYPE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_ping_hosts, container, false);

        urlLabel = (TextView) fragmentView.findViewById(R.id.ping_url_label);
        historyLabel = (TextView) fragmentView.findViewById(R.id.ping_history_label);
        urlInput = (EditText) fragmentView.findViewById(R.id.ping_url);
        startButton = (Button) fragmentView.findViewById(R.id.ping_start);
        historyList = (ListView) fragmentView.findViewById(R.id.ping_history_list);
        emptyView = fragmentView.findViewById(R.id.empty_view);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startButton.setOnClickListener(this);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // While action mode is active, a tap toggles the row's check state instead of
                // pinging it.
                if (actionModeController.isActionModeActive()) {
                    // close the action mode when the last checked item was unchecked
                    boolean somethingSelected = false;
                    SparseBooleanArray checkedPositions =
                            historyList.getCheckedItemPositions();
                    if (checkedPositions != null) {
                        // A SparseBooleanArray can keep entries whose value is false after a row
                        // is unchecked, so each value is tested rather than relying on size().
                        for (int i = 0; i < checkedPositions.size(); i++) {
                            if (checkedPositions.valueAt(i)) {
                                somethingSelected = true;
                                break;
                            }
                        }
                    }
                    if (!somethingSelected) {
                        actionModeController.finishActionMode();
                    }
                    return;
                }

                // Outside action mode, a tap pings the stored host again, which also saves it to
                // the history once more through the loader.
                HistoryAdapter adapter = (HistoryAdapter) historyList.getAdapter();
                LogEntry logEntry = (LogEntry) adapter.getItem(position);
                pingHost(logEntry.host);
            }
        });
        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A long press is ignored while action mode is already running and the event is
                // not consumed.
                if (actionModeController.isActionModeActive()) {
                    return false;
                }

                // If the list is still in CHOICE_MODE_NONE this check has no effect;
                // onCreateActionMode repeats it from selectedPosition after switching to multiple
                // choice.
                historyList.setItemChecked(position, true);
                allSelected = true;

                selectedPosition = position;
                // route the action mode callbacks to this fragment and start the support action mode
                MainActivity.ActionModeHelper controller = actionModeController;
                controller.callback = PingHostsFragment.this;
                AppCompatActivity activity = (MainActivity) getActivity();
                ActionMode.Callback wrapperCallback = controller.callbackWrapper;
                activity.startSupportActionMode(wrapperCallback);
                return true;
            }
        });

        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // The Done key starts a ping only outside action mode; the event counts as handled
                // only when the input was valid and a ping started.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    if (!actionModeController.isActionModeActive()) {
                        return startPing();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).component.inject(this);

        Appearance appearance = storage.createInstance(TaskStorage.class).getAppearance();
        urlLabel.setTextSize(appearance.titleSize);
        historyLabel.setTextSize(appearance.titleSize);

        HistoryAdapter adapter = new HistoryAdapter(getActivity(), appearance);
        historyList.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The hint can arrive before the fragment is attached, when the injected fields are still
        // null, so nothing runs until isAdded is true.
        if (isAdded()) {
            if (visible) {
                if (isResumed()) {
                    // restartLoader with null args forces a fresh plain query, so the history
                    // reflects changes made while the page was hidden.
                    LoaderManager.getInstance(this).restartLoader(0, null, this);
                }
            } else {
                // Leaving the page ends any selection so it does not persist off-screen.
                actionModeController.finishActionMode();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // initLoader reuses an existing loader with id 0 and only creates one when none exists.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onClick(View v) {
        // A button press ends any selection first; the boolean returned by startPing is not needed
        // here.
        actionModeController.finishActionMode();

        startPing();
    }

    @Override
    public void onServiceEvent(String tag, int which, Bundle params) {
        // Handles the result of the dialog shown in onActionItemClicked under the same tag. Only
        // the positive button deletes, and a true "DlgConfirm" flag also switches off future
        // confirmation for this type's clear action.
        if (tag.equals("DeleteHistoryDlg")) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (params.getBoolean("DlgConfirm")) {
                    storage.createInstance(TaskStorage.class)
                            .disableConfirm(pingType.clearAction);
                }
                deleteSelected();
            }
        }
    }

    @Override
    public Loader<LogEntry[]> onCreateLoader(int id, Bundle args) {
        // initLoader and plain restarts pass null, so a bundle is created to carry the type key
        // that the loader always reads.
        if (args == null) {
            args = new Bundle();
        }
        args.putString(ARG_MRU_TYPE, pingType.resultType.name());
        return new HistoryLoader(getActivity(), storage, args);
    }

    @Override
    public void onLoadFinished(Loader<LogEntry[]> loader, LogEntry[] data) {
        HistoryAdapter adapter = (HistoryAdapter) historyList.getAdapter();
        // A null result and an empty result are treated alike: the adapter is cleared and the
        // empty view is shown.
        if (data != null && data.length > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.setItems(data);
        } else {
            adapter.setItems(null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<LogEntry[]> loader) {
        // do nothing
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.view_ping_hosts, menu);

        // Multiple choice is enabled only for the life of the action mode; onDestroyActionMode
        // switches it back.
        historyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (selectedPosition >= 0) {
            historyList.setItemChecked(selectedPosition, true);
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // do nothing
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ping_delete:
                TaskStorage taskStorage = storage.createInstance(TaskStorage.class);
                // The dialog appears only while confirmation is enabled for this type; it targets
                // this fragment so the answer returns through onServiceEvent, which performs the
                // delete.
                if (taskStorage.isConfirmEnabled(pingType.clearAction)) {
                    DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setMessageId(R.string.history_clear_confirm)
                            .setShowConfirm(true)
                            .build();
                    dialog.setTargetFragment(PingHostsFragment.this, 0);
                    dialog.show(getFragmentManager(), "DeleteHistoryDlg");

                } else {
                    deleteSelected();
                }
                return true;

            case R.id.menu_ping_select_all:
                // Worked example: after a long press allSelected is true, so the first press
                // checks all rows and flips it to false, and the second press unchecks them all
                // and flips it back.
                if (allSelected == true) {
                    int size = historyList.getCount();
                    for (int position = 0; position < size; position++) {
                        historyList.setItemChecked(position, true);
                    }
                } else {
                    int size = historyList.getCount();
                    for (int position = 0; position < size; position++) {
                        historyList.setItemChecked(position, false);
                    }
                }
                allSelected = !allSelected;
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // This also runs after deleteSelected calls finishActionMode, so any reader of the checked
        // positions must run before action mode ends.
        selectedPosition = ListView.INVALID_POSITION;
        historyList.clearChoices();

        // Each row is also unchecked one by one after clearChoices.
        for (int position = 0; position < historyList.getCount(); position++) {
            historyList.setItemChecked(position, false);

        }
        // The switch to CHOICE_MODE_NONE is queued to run later instead of being applied at once.
        historyList.post(new Runnable() {
            @Override
            public void run() {
                historyList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        });
    }

    /**
     * Gathers the checked entries, sends them to the loader and ends action mode, in that order,
     * because ending the mode clears the choices. A position is skipped if it is unchecked or
     * outside the adapter's range. For example, checks {0:true, 2:false, 5:true} over 4 items
     * delete only the entry at position 0.
     */
    private void deleteSelected() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);

        LogEntry[] deleteLogEntries;
        SparseBooleanArray checkedPositions = historyList.getCheckedItemPositions();
        if (checkedPositions != null) {
            HistoryAdapter adapter = (HistoryAdapter) historyList.getAdapter();
            int size = checkedPositions.size();
            List<LogEntry> list = new ArrayList<LogEntry>(size);
            for (int i = 0; i < size; i++) {
                if (checkedPositions.valueAt(i) == true) {
                    int position = checkedPositions.keyAt(i);
                    if (position >= 0 && position < adapter.getCount()) {
                        LogEntry logEntry = (LogEntry) adapter.getItem(position);
                        list.add(logEntry);
                    }
                }
            }
            deleteLogEntries = new LogEntry[list.size()];
            deleteLogEntries = list.toArray(deleteLogEntries);
        } else {
            // With no checked array an empty array is still sent; the loader then skips the delete
            // but still reloads the list.
            deleteLogEntries = new LogEntry[0];
        }

        Bundle args = new Bundle();
        args.putParcelableArray(ARG_DELETE, deleteLogEntries);
        loaderManager.restartLoader(0, args, PingHostsFragment.this);
        actionModeController.finishActionMode();
    }

    /**
     * Validates the input and pings the host it contains, returning true only when a ping was
     * started. Empty input and parse failures set an error on the field and return false.
     */
    private boolean startPing() {
        String host = ViewHelper.getTrimmedText(urlInput);
        if (TextUtils.isEmpty(host)) {
            urlInput.setError(getString(R.string.host_empty_uri));
            return false;
        }

        // parse the input as an URI authority to extract the host name
        URI u;
        try {
            // The added scheme and "//" make URI read the text as an authority, so
            // "example.com:80/path" yields the host "example.com" and drops the port and path.
            u = new URI("ping://" + host);
        } catch (URISyntaxException e) {
            urlInput.setError(e.getMessage());
            return false;
        }
        // Text can parse without a server-based host, for example when it forms a registry-based
        // authority; such input is rejected here.
        if (u.getHost() == null) {
            urlInput.setError(getString(R.string.host_bad_uri));
            return false;
        }

        UiHelper.hideKeyboard(getActivity(), urlInput);

        pingHost(u.getHost());
        return true;
    }

    /**
     * Cancels any job tagged with this type's name so only one ping of the type runs at a time. It
     * records the host in the history through the loader before checking connectivity, so the
     * entry is saved even when offline. The same tag is set on the new job so later lookups find
     * it.
     */
    private void pingHost(final String host) {
        String asyncJobType = pingType.name();

        AsyncJob job = tasks.getTask(asyncJobType);
        if (job != null) {
            job.cancel();
        }

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        LogEntry.LogType logType = pingType.resultType;
        Bundle args = new Bundle();
        args.putParcelable(ARG_UPDATE, new LogEntry.LogEntryBuilder(host, logType).build());
        loaderManager.restartLoader(0, args, PingHostsFragment.this);

        if (NetworkUtils.isConnected(getActivity())) {
            HostAction hostAction = (HostAction) tasks.createAction(pingType.adapterClass);
            hostAction.createJob(host).setTag(pingType.name()).executeAsync();
        } else {
            UiHelper.showToast(getActivity(), R.string.service_no_data_connection);
        }
    }

    /**
     * Cached in the row's tag so recycled rows skip findViewById; text sizes are applied once when
     * the holder is created.
     */
    private static final class HistoryItemHolder {

        final TextView host;

        final TextView date;

        public HistoryItemHolder(TextView host, TextView date, Appearance appearance) {
            this.host = host;
            this.host.setTextSize(appearance.subtitleSize);
            this.date = date;
            this.date.setTextSize(appearance.subtitleSize);
        }
    }

    /**
     * getItem and getView index items directly, so they are valid only for positions below
     * getCount; a null items array gives zero rows.
     */
    private static final class HistoryAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private final Appearance textSize;

        private LogEntry[] items;

        public HistoryAdapter(Context context, Appearance textSize) {
            inflater = LayoutInflater.from(context);
            this.textSize = textSize;
        }

        public void setItems(LogEntry[] items) {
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

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            HistoryItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_ping_history_item, parent, false);

                TextView host = (TextView) convertView.findViewById(R.id.ping_host);
                TextView date = (TextView) convertView.findViewById(R.id.ping_date);

                holder = new HistoryItemHolder(host, date, textSize);

                convertView.setTag(holder);
            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }

            LogEntry item = items[pos];
            holder.host.setText(item.host);
            // The time is relative to now and rounded to minutes, so an entry 125 seconds old
            // reads as about "2 minutes ago".
            CharSequence date = DateUtils.getRelativeTimeSpanString(
                    item.date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0);
            holder.date.setText(date);

            return convertView;
        }
    }

    /**
     * Runs on a background thread. It applies at most one change, an update or else a delete, and
     * then returns all recent entries of the ARG_MRU_TYPE type.
     */
    private static final class HistoryLoader extends ValueLoader<LogEntry[]> {

        private final Bundle args;

        private final Storage storage;

        public HistoryLoader(Context context, Storage storage, Bundle args) {
            super(context);
            this.storage = storage;
            this.args = args;
        }

        @Override
        public LogEntry[] loadInBackground() {
            MruStorage mruStorage = storage.createInstance(MruStorage.class);
            if (args.containsKey(ARG_UPDATE)) {
                mruStorage.saveRecent(args.getParcelable(ARG_UPDATE));
            } else if (args.containsKey(ARG_DELETE)) {
                Parcelable[] objects = args.getParcelableArray(ARG_DELETE);
                // Converts the Parcelable[] returned by the Bundle into a typed LogEntry[]; the
                // copy throws ArrayStoreException if any element is not a LogEntry.
                LogEntry[] deleteArray = Arrays.copyOf(objects, objects.length,
                        LogEntry[].class);
                if (deleteArray.length > 0) {
                    // Worked example: logIds 3 and 7 build "3,7", giving DELETE FROM mru WHERE _id
                    // IN (3,7); an empty array skips the statement entirely.
                    StringBuilder ids = new StringBuilder();
                    for (LogEntry logEntry : deleteArray) {
                        if (ids.length() > 0) {
                            ids.append(',');
                        }
                        ids.append(logEntry.logId);
                    }
                    String sql = String.format(Locale.US,
                            "DELETE FROM mru WHERE _id IN (%s)",
                            ids.toString());
                    mruStorage.database.getWritableDatabase().execSQL(sql);
                }
            }
            LogEntry.LogType type = LogEntry.LogType.valueOf(args.getString(ARG_MRU_TYPE));
            LogEntry[] result = mruStorage.getRecentsByType(type);
            return result;
        }
    }
}
