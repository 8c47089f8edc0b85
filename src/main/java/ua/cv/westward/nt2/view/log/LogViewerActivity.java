/*
 * Shows the stored log as a list. A LogLoader queries LogStorage for a cursor, and LogAdapter
 * binds each row into a LogItemView with an icon, a locale-formatted timestamp and a message. The
 * activity's fields are injected in onCreate before the event bus and the loader are used. Each
 * Empty event on the bus restarts loader 0, which reloads the list. The delete menu item either
 * clears the log at once or shows a confirmation dialog; the dialog's answer comes back through
 * onServiceEvent under the tag "ConfirmDelete".
 */
package ua.cv.westward.nt2.view.log;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.Date;

import ua.cv.westward.library.loader.CursorLoader;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.LogAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.result.Empty;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.query.Usage;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;

public class LogViewerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, ServiceListener {

    /**
     * The three fields below are package-private so that LogViewerActivity_MembersInjector can
     * assign them; they are null until injectMembers runs in onCreate.
     */
    com.squareup.otto.Bus eventBus;

    ActionRegistry actionRunner;

    Storage storageProvider;

    /**
     * This is set in onCreate and cleared in onDestroy.
     */
    private ActivityInjector injector;
    private ListView listView;
    private TextView emptyView;
    private LogAdapter adapter;

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // A null cursor or one with zero rows empties the adapter and attaches the empty view
        // instead. Any other cursor replaces the current one.
        Cursor cursor = (Cursor) data;
        if (cursor != null && cursor.getCount() > 0) {
            adapter.swapCursor(cursor);
        } else {
            adapter.swapCursor(null);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: eventBus.register below and the LogLoader built in
        // onCreateLoader both read the injected fields.
        injector = ((NT2Application) getApplication()).component.createLogViewerInjector(new ActivityReference(this));
        injector.injectMembers(this);
        setContentView(R.layout.activity_log_viewer);

        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty_view);
        adapter = new LogAdapter(this);
        listView.setAdapter(adapter);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This call and eventBus.unregister(this) in onDestroy are kept in matching create/destroy
        // callbacks.
        eventBus.register(this);
        // Loader id 0 is shared with restartLoader in onLogUpdatedEvent. onCreateLoader ignores
        // the id and always builds a LogLoader.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        injector = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_log_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the activity is finishing, no item is handled here; every item goes to super.
        if (!isFinishing()) {
            final int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }
            if (id == R.id.menu_action_delete) {
                final LogStorage logStorage = storageProvider.createInstance(LogStorage.class);
                // The preference defaults to true, so the dialog is shown until onServiceEvent
                // calls setConfirmDelete(false) after the user ticks the dialog's confirm option.
                final boolean confirm = logStorage.preferences.getBoolean("LOG_CONFIRM_DELETE", true);
                if (confirm) {
                    final ConfirmDialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setMessageId(R.string.history_clear_confirm)
                            .setShowConfirm(true)
                            .build();
                    // This tag must match the case label in onServiceEvent, or the answer is
                    // ignored.
                    dialog.show(getSupportFragmentManager(), "ConfirmDelete");
                } else {
                    clearLog();
                }
                return true;
            }
            if (id == R.id.menu_action_share) {
                // The share action runs asynchronously; this handler returns without waiting for
                // it.
                actionRunner.createAction(LogAction.class)
                        .sendPingResults()
                        .executeAsync();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Otto delivers Empty events here only while the activity is registered, from onCreate to
     * onDestroy. Restarting the loader runs a new query.
     */
    @Subscribe
    public void onLogUpdatedEvent(Empty event) {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return new LogLoader(this, storageProvider);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the adapter's cursor when the loader's data is reset.
        adapter.swapCursor(null);
    }

    @Override
    public final void onServiceEvent(String dlgTag, int result, Bundle bundle) {
        // Only "ConfirmDelete" is handled. Any result other than RESULT_OK leaves both the log and
        // the preference unchanged.
        switch (dlgTag) {
            case "ConfirmDelete": {
                if (result == RESULT_OK) {
                    final boolean confirm = bundle.getBoolean("DlgConfirm");
                    if (confirm) {
                        final LogStorage logStorage = storageProvider.createInstance(LogStorage.class);
                        logStorage.setConfirmDelete(false);
                    }
                    clearLog();
                }
                break;
            }
        }
    }

    /**
     * Passes 0 to trimLog, then empties the list right away rather than waiting for a loader
     * reload.
     */
    private void clearLog() {
        final LogStorage logStorage = storageProvider.createInstance(LogStorage.class);
        logStorage.trimLog(0);
        adapter.swapCursor(null);
        listView.setEmptyView(emptyView);
    }

    /**
     * Starts with no cursor and flags 0. Both date formats are read from the context once, at
     * construction.
     */
    private static final class LogAdapter extends android.support.v4.widget.CursorAdapter {

        private final DateFormat dateFormat;
        private final DateFormat timeFormat;

        public LogAdapter(Context context) {
            super(context, null, 0);
            dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            return new LogItemView(context);
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            // The cursor from queryLog must be a Usage; any other cursor type makes this cast
            // throw ClassCastException.
            final Usage usage = (Usage) cursor;
            final Failure result = usage.getSummary();

            final int imageId;
            // Flag 16 is tested before 64, so an entry with both flags gets the error icon. An
            // entry with neither gets the info icon.
            if (result.hasFlag(16)) {
                imageId = R.drawable.ic_log_error;
            } else if (result.hasFlag(64)) {
                imageId = R.drawable.ic_log_debug;
            } else {
                imageId = R.drawable.ic_log_info;
            }

            // getTimestamp() is passed to Date as epoch milliseconds. The date and time are joined
            // with one space, both in the device's locale formats.
            final Date date = new Date(usage.getTimestamp());
            final String dateTime = dateFormat.format(date) + ' ' + timeFormat.format(date);
            final String message = result.message;

            // newView only creates LogItemView instances, so this cast holds for rows this adapter
            // made.
            final LogItemView itemView = (LogItemView) view;
            itemView.icon.setImageResource(imageId);
            itemView.dateView.setText(dateTime);
            itemView.textView.setText(message);
        }
    }

    /**
     * Each load creates a new LogStorage from the injected Storage and returns its queryLog
     * cursor.
     */
    private static final class LogLoader extends CursorLoader {

        private final Storage storage;

        public LogLoader(Context context, Storage storage) {
            super(context);
            this.storage = storage;
        }

        @Override
        public final Cursor loadCursor() {
            final LogStorage logStorage = storage.createInstance(LogStorage.class);
            return logStorage.queryLog();
        }
    }

    /**
     * Wraps this activity so it can be passed to createLogViewerInjector in onCreate.
     */
    public static final class ActivityReference {
        private final LogViewerActivity activity;

        public ActivityReference(LogViewerActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * onCreate obtains this injector from the application component and calls injectMembers once
     * before any injected field is read.
     */
    public static interface ActivityInjector {
        void injectMembers(LogViewerActivity logViewerActivity);
    }
}
