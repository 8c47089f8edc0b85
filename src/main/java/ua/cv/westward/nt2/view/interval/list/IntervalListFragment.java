/*
 * Shows the stored intervals in a grid and lets the user add, edit, clone and delete them.
 * onActivityCreated injects dependencies, reads the appearance options and builds the grid layout.
 * onResume then starts loader 0, which reads the intervals on a background thread. Each load
 * result replaces the adapter, or shows the empty view when there are no intervals. Edits are made
 * in IntervalEditorActivity and come back through onActivityResult. Every change made there or
 * from the item menu writes to IntervalStorage, forces a reload and asks the alarm action to
 * reschedule. The bus subscription is active only between onResume and onPause, and it decides
 * whether the next load reuses cached data.
 */
package ua.cv.westward.nt2.view.interval.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import ua.cv.westward.library.loader.ValueLoader;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.result.OneShotFlag;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.ui.recycler.GridSpacingDecoration;

public final class IntervalListFragment extends Fragment
        implements IntervalListListener, LoaderManager.LoaderCallbacks {
    /**
     * This field and the three after it are set by component.inject in onActivityCreated and stay
     * null until then.
     */
    ActionRegistry taskManager;

    Storage storages;

    Bus bus;

    MainActivity.Navigator navigator;

    private RecyclerView recyclerView;

    private View emptyView;

    /**
     * Read from TaskStorage in onActivityCreated and passed to each loader through its argument
     * bundle.
     */
    private Appearance options;

    /**
     * Holds the result of the last consumed OneShotFlag. When true, onResume restarts the loader
     * instead of reusing its earlier result.
     */
    private boolean hasPendingChanges;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A new adapter is built for every result, so the grid always shows the list from the
        // latest load.
        final IntervalListData listData = (IntervalListData) data;
        // A null list is treated like an empty one, and both show the empty view and remove the
        // adapter.
        if ((listData.intervals != null ? listData.intervals.size() : 0) > 0) {
            emptyView.setVisibility(View.GONE);
            IntervalAdapter adapter = new IntervalAdapter(getActivity(), listData);
            // Routes item edit and menu actions back to this fragment.
            adapter.callbacks = this;
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recycler_grid, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        emptyView = rootView.findViewById(R.id.empty_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).component.inject(this);

        final Resources resources = getResources();

        final int spacing = resources.getDimensionPixelSize(R.dimen.multi_grid_spacing);
        final TaskStorage storage = storages.createInstance(TaskStorage.class);

        options = storage.getAppearance();
        // The same column count goes to the layout manager and to the spacing decoration, so the
        // gaps line up with the columns.
        final int columns = DateUtils2.getColumnCount(resources, options);

        recyclerView.setHasFixedSize(true);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(manager);

        GridSpacingDecoration decoration = new GridSpacingDecoration(columns, spacing);
        recyclerView.addItemDecoration(decoration);

        navigator.selectItem(NavItem.INTERVALS);

        // The hint is offered only on a fresh start, not when the fragment is restored from saved
        // state.
        if (savedInstanceState == null && storage.isHintShown("intervals")) {
            HintDialogFragment.newInstance("intervals").show(getFragmentManager(), "HintDialog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here must stay paired with the unregistration in onPause().
        bus.register(this);

        // initLoader hands back a loader's existing result if it has one, and restartLoader throws
        // it away and reads storage again.
        loadIntervals(hasPendingChanges);
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled editor changes nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                final Interval interval = data.getParcelableExtra("Interval");
                switch (requestCode) {
                    // Request codes 1 (add) and 3 (clone) both save the returned interval through
                    // saveInterval, which also reloads the list.
                    case 1:
                    case 3:
                        saveInterval(interval);
                        taskManager.createAction(AlarmAction.class).updateScheduledAlarm(false).executeAsync();
                        break;
                    case 2:
                        // Request code 2 (edit) overwrites the existing row whose _id equals the
                        // interval key.
                        storages.createInstance(IntervalStorage.class).database.getWritableDatabase()
                                .update("intervals", interval.toContentValues(), "_id=?",
                                        new String[] { interval.key });
                        loadIntervals(true);
                        taskManager.createAction(AlarmAction.class).updateScheduledAlarm(false).executeAsync();
                        break;
                }
                break;
        }
    }

    @Subscribe
    public void onPendingEvent(OneShotFlag pendingFlag) {
        // Only records the flag; the reload it asks for happens at the next onResume.
        hasPendingChanges = pendingFlag.consume();
    }

    @Override
    public Loader<IntervalListData> onCreateLoader(int id, Bundle args) {
        // The bundle is the one built in loadIntervals under the "Options" key.
        Appearance options = args.getParcelable("Options");
        return new IntervalLoader(storages, options);
    }

    @Override
    public final void onIntervalEdit(Interval interval) {
        // Both the action and the request code are 2, which onActivityResult treats as an update.
        openEditor(interval, 2, 2);
    }

    @Override
    public void onIntervalMenu(int actionId, final Interval interval) {
        switch (actionId) {
            case R.id.menu_interval_clone:
                openEditor(interval, 3, 3);
                break;
            case R.id.menu_interval_delete:
                IntervalStorage storage = storages.createInstance(IntervalStorage.class);
                // The row is deleted right away; undo does not cancel this but saves the captured
                // interval again.
                storage.database.getWritableDatabase().delete("intervals", "_id=?", new
                        String[] { interval.key });
                loadIntervals(true);
                taskManager.createAction(AlarmAction.class).updateScheduledAlarm(false).executeAsync();

                // Undo calls saveInterval with the deleted object, which reloads the list and also
                // reschedules the alarm.
                Snackbar.make(getView(), R.string.interval_msg_grid_delete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.message_bar_undo,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveInterval(interval);
                                        taskManager.createAction(AlarmAction.class)
                                                .updateScheduledAlarm(false).executeAsync();
                                    }
                                })
                        .show();
                break;
            case R.id.menu_interval_edit:
                onIntervalEdit(interval);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_interval_grid, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_interval_add) {
            // A null interval adds no "Interval" extra, so the editor gets only action 1 (add).
            openEditor(null, 1, 1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The action goes to the editor as an extra, while onActivityResult dispatches only on
     * requestCode.
     */
    private void openEditor(Interval interval, int action, int requestCode) {
        Intent intent = new Intent(getActivity(), IntervalEditorActivity.class);
        if (interval != null) {
            intent.putExtra("Interval", interval);
        }
        intent.putExtra("Action", action);
        startActivityForResult(intent, requestCode);
    }

    private void saveInterval(Interval interval) {
        IntervalStorage storage = storages.createInstance(IntervalStorage.class);
        storage.saveInterval(interval);

        loadIntervals(true);
    }

    /**
     * Always uses loader id 0, so a restart replaces the one loader this fragment owns.
     */
    private void loadIntervals(boolean restart) {
        final Bundle args = new Bundle();
        args.putParcelable("Options", options);
        if (restart) {
            getLoaderManager().restartLoader(0, args, this);
        } else {
            getLoaderManager().initLoader(0, args, this);
        }
    }

    /**
     * The adapter keeps its own reference to the loaded data, so there is nothing to clear here.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Asynchronously reads interval list and appearance options.
     */
    private static final class IntervalLoader extends ValueLoader {
        /**
         * Storage of intervals, related methods.
         */
        private final Storage storage;

        /**
         * Current interval list appearance options.
         */
        private Appearance options;

        /**
         * Creates new instance.
         *
         * @param storage Storage of intervals, related methods.
         * @param options Appearance options, or null to read them from the interval storage.
         */
        public IntervalLoader(Storage storage, Appearance options) {
            super(storage.context);
            this.storage = storage;
            this.options = options;
        }

        @Override
        public Object loadInBackground() {
            final IntervalStorage is = storage.createInstance(IntervalStorage.class);

            List<Interval> intervals = is.listIntervals();

            Appearance appearance = options != null ? options : new Appearance(is.preferences);

            return new IntervalListData(intervals, appearance);
        }
    }
}
