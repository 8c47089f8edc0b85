/*
 * Lists check history for one host or for all hosts, and offers clear, filter, log, send and
 * settings actions from the menu. onActivityCreated injects the fragment from the hosting
 * activity's MainComponent. The presenter it receives holds the host, the options, the loader
 * callbacks, the event bus and the action locator. onResume registers the presenter and starts a
 * load whose cursor returns through showData into HistoryAdapter. Filter and settings changes save
 * or reload the options and load again, and a confirmed clear arrives through onServiceEvent.
 */
package ua.cv.westward.nt2.view.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import ua.cv.westward.nt2.ComponentOwner;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.query.HistoryCursor;
import ua.cv.westward.nt2.storage.query.HistoryRecord;
import ua.cv.westward.nt2.action.HistoryTasks;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.MainComponent;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.settings.HistoryFragment;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.ui.recycler.CursorRecyclerAdapter;
import ua.cv.westward.nt2.view.ui.recycler.DividerItemDecoration;

/**
 * Shows host check history in a {@link RecyclerView}.
 */
public final class HistoryFragment2 extends Fragment implements ServiceListener,
        HistoryFilterDialog.Callbacks, HistoryView
{
    HistoryPresenter presenter;

    /**
     * Injected together with presenter; it sets the toolbar title or selects the navigation item.
     */
    MainActivity.Navigator mainNavigator;


    private HistoryMembersInjector membersInjector;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private HistoryAdapter adapter;
    /**
     * True only from a restore in onActivityCreated until the next onResume, so one forced reload
     * is skipped after recreation.
     */
    private boolean restoringState;


    @Override /* Fragment */
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override /* Fragment */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_history_list,
                container, false);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        emptyView = (TextView) contentView.findViewById(R.id.empty_view);

        return contentView;
    }

    @Override /* Fragment */
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement ComponentOwner and return a MainComponent, or the casts
        // fail; injection must precede the adapter and title setup below, which read presenter and
        // mainNavigator.
        membersInjector = ((MainComponent) ((ComponentOwner) getActivity()).getComponent())
                .historyMembersInjector(new HistoryFragmentModule(this));

        membersInjector.inject(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A single host uses the compact item layout and the all-host list uses the full one; the
        // adapter gets its options before any view holder is created, because onCreateViewHolder
        // reads them.
        adapter = new HistoryAdapter(getActivity(), presenter.hasHost());
        adapter.options = presenter.options;
        recyclerView.setAdapter(adapter);
        int spacing = (int) getResources().getDimension(R.dimen.multi_grid_spacing);
        // The 2 dp shadow converted to pixels, for example 6 at density 3.0.
        int shadow = (int) (getResources().getDisplayMetrics().density * 2.0F);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), spacing, shadow));

        // For one host, the host's uri becomes the subtitle; the all-host list marks History as
        // selected in the navigation instead.
        if (presenter.hasHost())
        {
            mainNavigator.setTitle(getString(R.string.main_navigation_history),
                    presenter.host.uri);
        }
        else
        {
            mainNavigator.selectItem(NavItem.HISTORY);
        }

        restoringState = (savedInstanceState != null);
    }

    @Override /* Fragment */
    public final void onResume()
    {
        super.onResume();
        presenter.bus.register(presenter);
        // reload the data unless the fragment state is being restored
        presenter.callbacks.load(presenter.host, presenter.options, !restoringState);
        restoringState = false;
    }

    @Override /* Fragment */
    public final void onPause()
    {
        super.onPause();
        presenter.bus.unregister(presenter);
    }

    @Override /* Fragment */
    public final void onStop()
    {
        super.onStop();
        // Cleared here and rebuilt in onActivityCreated; presenter itself stays set.
        membersInjector = null;
    }

    @Override /* Fragment */
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the settings screen started from the menu, and any other or cancelled
        // result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            presenter.options = presenter.callbacks.storage.loadConfig();
            HistoryLoaderCallbacks loader = presenter.callbacks;
            Host host = presenter.host;
            HistoryOptions options = presenter.options;
            // Without a host the whole store is cleaned up; with one, only that host's records are
            // trimmed, and only when keepDays or keepCount is positive, so 0 and 0 trims nothing.
            if (host == null)
            {
                loader.storage.cleanup();
            }
            else
            {
                HistoryStorage storage = loader.storage;
                HistoryOptions storedOptions = storage.loadConfig();
                int maxAge = storedOptions.keepDays;
                int maxCount = storedOptions.keepCount;
                if (maxAge > 0 || maxCount > 0)
                {
                    storage.trimHostHistory(host, maxAge, maxCount);
                }
            }
            // Reloading after the cleanup shows both the new settings and any removed rows.
            loader.load(host, options, true);
        }
    }

    @Override /* Fragment */
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_history_list, menu);
    }

    @Override /* Fragment */
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean consumed = false;
        // The superclass result is discarded, and items not matched below return false.
        super.onOptionsItemSelected(menuItem); // Ignored
        switch (menuItem.getItemId())
        {
            case R.id.menu_history_clear:
                // With flag 16 the clear waits for confirmation, whose result comes back through
                // onServiceEvent under the same tag; without it clearHistory(false) runs at once.
                if (presenter.options.hasFlag(16))
                {
                    // Create and show the dialog.
                    DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setMessageId(R.string.history_clear_confirm)
                            .setShowConfirm(true)
                            .build();
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getFragmentManager(), "ConfirmClearDialog");
                }
                else
                {
                    presenter.clearHistory(false);
                }
                consumed = true;
            break;

            case R.id.menu_history_filter:
                DialogFragment dialog = HistoryFilterDialog.newInstance(presenter.options);
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "FilterDialog");

                consumed = true;
            break;

            case R.id.menu_history_log:
                Intent logIntent = new Intent(getActivity(), LogViewerActivity.class);
                startActivity(logIntent);
                consumed = true;
            break;

            case R.id.menu_history_send:
                // executeAsync runs the send task for the current host and options without
                // blocking this handler.
                presenter.locator.createAction(HistoryTasks.class)
                        .createSendHistoryTask(presenter.host, presenter.options).executeAsync();
                consumed = true;
            break;

            case R.id.menu_history_settings:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                settingsIntent.setAction(HistoryFragment.class.getName());
                // The result comes back in onActivityResult with request code 1.
                startActivityForResult(settingsIntent, 1);

                consumed = true;
            break;
        }
        return consumed;
    }

    @Override /* HistoryView */
    public final void showData(Host host, Cursor data, HistoryOptions options)
    {
        adapter.options = options;

        // A null or empty cursor clears the adapter and shows the empty view; a host whose
        // HostHistory option is off also gets the history-disabled message.
        if (data != null && data.getCount() > 0)
        {
            //noinspection WrongConstant
            emptyView.setVisibility(View.GONE);

            adapter.swapCursor(data);
        }
        else
        {
            adapter.swapCursor(null);

            //noinspection WrongConstant
            emptyView.setVisibility(View.VISIBLE);
            if (host != null && !host.hasOption(HostOptions.HostOption.HostHistory))
            {
                emptyView.setText(R.string.history_msg_disabled);
            }
        }
    }

    @Override /* HistoryFilterDialog.Callbacks */
    public final void onOptionsChanged(final HistoryOptions newOptions)
    {
        // The new options become the presenter's and are saved to storage before the reload, so
        // later loads use them.
        presenter.options = newOptions;
        HistoryLoaderCallbacks loader = presenter.callbacks;
        Host host = presenter.host;
        loader.storage.saveConfig(newOptions);
        loader.load(host, newOptions, true);
    }

    @Override /* ServiceListener */
    public final void onServiceEvent(final String tag, final int resultCode, final Bundle resultData)
    {
        // Only a tag equal to ConfirmClearDialog maps to action 0; the hash test is a quick check
        // before equals, and any other tag is ignored.
        int action = (tag.hashCode() == 831567669
                && tag.equals("ConfirmClearDialog")) ? 0 : -1;

        switch (action)
        {
            case 0:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The dialog's DlgConfirm value is passed to clearHistory as stopConfirming.
                    boolean stopConfirming = resultData.getBoolean("DlgConfirm");
                    presenter.clearHistory(stopConfirming);
                }
            // case 0 falls through here with no further effect.
            default:
            break;
        }
    }


    /**
     * {@link CursorRecyclerAdapter} that binds history records to a compact
     * or a full item layout.
     */
    public final class HistoryAdapter extends CursorRecyclerAdapter
    {
        /**
         * Assigned by the fragment before the first bind and replaced in showData; both
         * onCreateViewHolder and bindCursor dereference it.
         */
        HistoryOptions options;
        /**
         * Fixed at construction, so every holder this adapter creates uses the same layout.
         */
        private int layoutRes;


        public HistoryAdapter(Context context, boolean compact)
        {
            super(context);
            if (compact)
            {
                layoutRes = R.layout.view_history_item_compact1;
            }
            else
            {
                layoutRes = R.layout.view_history_item_full1;
            }
        }

        @Override /* CursorRecyclerAdapter */
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            // Text sizes are taken from options.viewOptions only when a holder is created, so
            // changes reach newly created holders only.
            return new HistoryViewHolder(view, options.viewOptions);
        }

        @Override /* CursorRecyclerAdapter */
        public final void bindCursor(RecyclerView.ViewHolder holder, Cursor cursor)
        {
            HistoryViewHolder vh = (HistoryViewHolder) holder;
            // The cursor must be a HistoryCursor, whose record supplies this row's fields.
            HistoryRecord record = ((HistoryCursor) cursor).record;
            HistoryOptions options = this.options;
            // Set on every bind so the date column has the same width on each row.
            vh.dateText.setWidth(vh.dateWidth);
            vh.statusIcon.setImageResource(record.getResult().iconRes);
            // hostText is null when the inflated layout has no host view.
            if (vh.hostText != null)
            {
                vh.hostText.setText(record.getUri());
            }

            // With KEEP_OPTION the date is shown relative to now with an abbreviated month and
            // year; otherwise it shows the absolute date and time.
            CharSequence dateText = (options.hasFlag(HistoryOptions.KEEP_OPTION)) ? DateUtils
                    .getRelativeTimeSpanString(
                            record.getDate(),
                            System.currentTimeMillis(),
                            0L,
                            DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_SHOW_YEAR).toString() :
                    DateUtils.formatDateTime(vh.itemView.getContext(),
                            record.getDate(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);

            vh.dateText.setText(dateText);

            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not the network state is shown.
            int netIconVis = View.INVISIBLE;
            if (options.hasFlag(HistoryOptions.NETWORK_FLAG))
            {
                netIconVis = View.VISIBLE;
                vh.networkIcon.setImageResource(record.getNetState().iconRes);
            }
            vh.networkIcon.setVisibility(netIconVis);

            // Response time or message (if failed check)
            String descText = record.getResult() != TestResult.Status.PASS ? record.getText() :
                    (options.hasFlag(HistoryOptions.TIME_FLAG)) ?
                            String.format(Locale.US, vh.getString(R.string.history_msg_response_timing),
                                    record.getTiming()) : vh.getString(R.string.history_msg_response_ok);
            vh.descText.setText(descText);
        }
    }

    /**
     * Carries the fragment so the factories can return it as the HistoryView and take its
     * LoaderManager.
     */
    public static final class HistoryFragmentModule
    {
        final HistoryFragment2 fragment;


        public HistoryFragmentModule(HistoryFragment2 fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * An instance comes from MainComponent in onActivityCreated, which calls inject before reading
     * presenter or mainNavigator.
     */
    public interface HistoryMembersInjector
    {
        void inject(HistoryFragment2 fragment);
    }
}
