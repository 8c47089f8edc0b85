package ua.cv.westward.nt2.view.service.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.cv.westward.library.loader.ValueLoader;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.result.OneShotFlag;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.storage.query.ServiceQueries;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity;
import ua.cv.westward.nt2.view.ui.recycler.GridHeaderSpacingDecoration;
import ua.cv.westward.nt2.view.ui.recycler.GridSpanSizeLookup;
import ua.cv.westward.nt2.view.ui.recycler.PositionPredicate;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Fragment demonstrates grid list of services. Requests data for the list and displays on screen.
 * Also executes actions from the service card menus.
 */

public final class ServicesFragment extends Fragment implements LoaderManager.LoaderCallbacks<ServiceListData>, ServiceListener,
        PositionPredicate {
    /**
     * Service list view.
     */
    private RecyclerView recyclerView;
    /**
     * Shown when the service list is empty.
     */
    private View emptyView;

    /**
     * Application's navigation service.
     */
    MainActivity.Navigator navigation;
    /**
     * Event bus.
     */
    Bus bus;
    /**
     * Class provides access to services storage.
     */
    Storage storageProvider;

    private Appearance displayOptions;
    /**
     * Set by a pending event; forces the list to be reloaded on start.
     */
    private boolean pendingReload;

    /**
     * A null or empty item list shows the empty view and detaches the adapter. Otherwise a new
     * adapter is built each time. Its listener is set before it is attached, because cards capture
     * the listener when their holders are created.
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ServiceListData> loader, ServiceListData result) {
        final int count = result.items != null ? result.items.size() : 0;

        if (count > 0) {
            emptyView.setVisibility(View.GONE);

            final ServiceAdapter adapter = new ServiceAdapter(getActivity(), result);
            adapter.listener = this;
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);

            recyclerView.setAdapter(null);
        }
    }

    /**
     * Keeps the list and empty views for the loader and layout callbacks that follow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recycler_grid, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        emptyView = rootView.findViewById(R.id.empty_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Injection must run before anything below, since storageProvider, navigation and bus stay
        // null until it does.
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) this.getActivity()).component.inject(this);

        final Resources resources = this.getResources();
        final int spacing = resources.getDimensionPixelSize(R.dimen.multi_grid_spacing);

        final TaskStorage st = this.storageProvider.createInstance(TaskStorage.class);
        this.displayOptions = st.getAppearance();

        // Both the span lookup and the spacing decoration get this same count, so header widths
        // and gaps agree with the grid.
        final int spanCount = DateUtils2.calculateSpanCount(resources, this.displayOptions);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // create a grid layout with spanCount columns
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // The span lookup is given this fragment as its position predicate, so isFullSpan decides
        // which rows fill the whole width.
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(spanCount, this));
        this.recyclerView.setLayoutManager(layoutManager);

        GridHeaderSpacingDecoration itemDecoration = new GridHeaderSpacingDecoration(spanCount, spacing);
        // The decoration uses the same isFullSpan check to tell headers from cards.
        itemDecoration.headerCheck = this;
        this.recyclerView.addItemDecoration(itemDecoration);

        // set active navigation item
        navigation.selectItem(NavItem.SERVICES);

        // show first-time hint for services tab

        if (savedInstanceState == null && st.isHintShown("services")) {
            // Shown only on a fresh creation, never after a restore from saved state.
            HintDialogFragment.newInstance("services").show(this.getFragmentManager(), "HintDialog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers on the bus before loading, so a pending event can set pendingReload. The flag
        // is not cleared here.
        this.bus.register(this);
        this.loadServices(this.pendingReload);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters from the bus to match the registration in w.
        this.bus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is read only on RESULT_OK. Request 1 comes from cloneService and inserts a new
        // service; request 2 comes from editService and updates one. Other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Service2 service = data.getParcelableExtra("Service");
            switch (requestCode) {
                case 1:
                    this.insertService(service);
                    break;
                case 2:
                    this.updateService(service);
                    break;
            }
        }
    }

    @Override
    public boolean isFullSpan(int viewPosition) {
        final ServiceAdapter adapter = (ServiceAdapter) recyclerView.getAdapter();

        // True only for header rows (view type 1). Always false while no adapter is attached.
        return adapter != null && (adapter.getItemViewType(viewPosition) == 1);
    }

    /**
     * Receive a 'one shot' status change request to show new services from the EventBus.
     *
     * @param oneShotFlag One shot flag to actually set.
     */
    @Subscribe
    public void onPendingEvent(OneShotFlag oneShotFlag) {
        // Takes whatever consume returns; the next load in w uses it.
        this.pendingReload = oneShotFlag.consume();
    }

    /**
     * Creates the loader of the services list, using display options passed in arguments.
     */
    @Override
    public android.support.v4.content.Loader<ServiceListData> onCreateLoader(int id, Bundle args) {
        // Options may be null; the loader then builds settings from preferences.
        final Appearance options = args.getParcelable("Options");
        return new ServiceLoader(this.storageProvider, options);
    }

    /**
     * Open service for edit, as response to the user click.
     */
    @Override
    public void onServiceClick(Service2 serviceInfo) {
        this.editService(serviceInfo);
    }

    /**
     * Executes the action chosen in the service menu.
     */
    @Override
    public void onServiceAction(int what, Service2 service) {
        // Unknown menu ids are ignored.
        switch (what) {
            case R.id.menu_service_clone:
                this.cloneService(service);
                break;
            case R.id.menu_service_delete:
                this.deleteService(service);
                break;
            case R.id.menu_service_edit:
                this.editService(service);
                break;
        }
    }

    /**
     * Opens service details for edit.
     */
    private void editService(Service2 service) {
        final Intent intent = new Intent(getActivity(), ServiceEditorActivity.class);

        intent.putExtra("Service", service);
        intent.putExtra("Action", 2);

        // Request code 2 tells the result handler to update the existing row.
        this.startActivityForResult(intent, 2);
    }

    /**
     * Creates Intent to open {@link ServiceEditorActivity} and sets source {@link Service2} to clone.
     */
    private void cloneService(Service2 service) {
        final Intent intent = new Intent(getActivity(), ServiceEditorActivity.class);

        intent.putExtra("Service", service);
        intent.putExtra("Action", 1);

        // Request code 1 makes the result handler insert the edited copy as a new service.
        this.startActivityForResult(intent, 1);
    }

    /**
     * Saves given service in storage and request views update.
     */
    private void insertService(Service2 service) {
        final ServiceStorage st = this.storageProvider.createInstance(ServiceStorage.class);
        st.insertService(service);

        loadServices(true);
    }

    /**
     * Updates the row whose _id equals service.key, then reloads the list.
     */
    private void updateService(Service2 service) {
        final ServiceStorage st = this.storageProvider.createInstance(ServiceStorage.class);
        final SQLiteDatabase db = st.database.getWritableDatabase();
        final String[] w = new String[]{service.key};
        final ContentValues cv = service.toContentValues();

        db.update("services", cv, "_id=?", w);

        loadServices(true);
    }

    /**
     * Delete service from storage, reload the list and offer to undo the deletion.
     */
    private void deleteService(final Service2 service) {
        final ServiceStorage st = this.storageProvider.createInstance(ServiceStorage.class);
        final SQLiteDatabase db = st.database.getWritableDatabase();
        final String[] w = new String[]{service.key};

        // The row is deleted before the list reloads. Undo re-inserts the same service object
        // through insertService, which reloads again.
        db.delete("services", "_id=?", w);

        loadServices(true);

        Snackbar.make(this.getView(), this.getString(R.string.service_deleted, service.name), Snackbar.LENGTH_LONG)
            .setAction(R.string.message_bar_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertService(service);
                }
            }).show();
    }

    /**
     * Request loading of the list of services, as response to the start event or when service was
     * added or removed.
     */
    private void loadServices(boolean belated) {
        final Bundle args = new Bundle();
        args.putParcelable("Options", this.displayOptions);

        // True after a change to storage, or when a pending event asks for it; false on an
        // ordinary start.
        if (belated) {
            getLoaderManager().restartLoader(0, args, this);
        } else {
            getLoaderManager().initLoader(0, args, this);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<ServiceListData> loader) {
    }

    /**
     * Background loader to provide list of all stored services.
     *
     * Performs extra work: adds section titles to services list.
     */
    private static final class ServiceLoader extends ValueLoader<ServiceListData> {

        private final Storage storageProvider;
        private Appearance displayOptions;

        public ServiceLoader(Storage storageProvider, Appearance displayOptions) {
            super(storageProvider.context);

            this.storageProvider = storageProvider;
            this.displayOptions = displayOptions;
        }

        /**
         * Runs off the main thread. The list has section header items between services. Display
         * options come from the arguments when given, otherwise from preferences.
         */
        @Override
        public ServiceListData loadInBackground() {
            final ServiceStorage st = this.storageProvider.createInstance(ServiceStorage.class);

            final ServiceQueries serviceQueries = new ServiceQueries(st.database.getReadableDatabase());
            final List<Object> input = serviceQueries.listWithSectionHeaders();
            final Appearance settings;

            if (displayOptions != null) {
                settings = displayOptions;
            } else {
                settings = new Appearance(st.preferences);
            }

            return new ServiceListData(input, settings);
        }
    }
}

/* EOF */
