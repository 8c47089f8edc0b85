/*
 * Shows hosts as a grid of cards in a HostRecyclerView and drives it through a HostGridPresenter,
 * which it receives by injection once the activity exists. Item clicks, empty-view clicks and card
 * attach events go to the presenter, and the presenter calls back through the HostGridView methods
 * to fill the list, refresh one card or navigate. State that has to outlive a view rebuild or
 * another screen is kept in the arguments bundle: the ReloadData, ReloadOptions and
 * FirstVisiblePos keys are written in one callback and read and removed in a later one. The
 * arguments bundle must be set before the fragment runs, because several methods write to it
 * without a null check.
 */
package ua.cv.westward.nt2.view.host.grid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.ObjectUtils;

import java.util.List;

import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.view.ActionItemHandler;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.dialog.HostGroupActionsDialogFragment;
import ua.cv.westward.nt2.view.dialog.QuickActionsDialogFragment;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.MainComponent;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.settings.VerificationFragment;
import ua.cv.westward.nt2.view.ui.recycler.GridHeaderSpacingDecoration;
import ua.cv.westward.nt2.view.ui.recycler.GridSpanSizeLookup;
import ua.cv.westward.nt2.view.ui.recycler.PositionPredicate;

public final class HostGridFragment extends Fragment implements HostGridView, PositionPredicate {

	/**
	 * Package-private so FragmentMembersInjector can assign presenter and navigator. Both are null
	 * until component.inject runs in onActivityCreated.
	 */
	HostGridPresenter presenter;
	MainActivity.Navigator navigator;

	private Injector component;
	private HostRecyclerView recyclerView;
	private View emptyView;
	private HostAdapter adapter;
	/**
	 * One handler is shared by the adapter's items and the empty view. Its listener is pointed at
	 * the presenter only in onActivityCreated.
	 */
	private ActionItemHandler clickListener = new ActionItemHandler();

	//=================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recycler_grid, container, false);
		// The cast requires that the layout's recycler_view element is a HostRecyclerView.
		recyclerView = (HostRecyclerView) view.findViewById(R.id.recycler_view);
		emptyView = view.findViewById(R.id.empty_view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hosting activity must implement Provider<MainComponent>. Injection happens here and
		// not in onCreate because it needs the activity's component, so every use of the presenter
		// must come after this point.
		component = ((Provider<MainComponent>) getActivity()).getComponent()
				.hostGridInjector(new FragmentModule(this));
		component.inject(this);

		clickListener.listener = presenter;
		Resources resources = getResources();
		int spacing = resources.getDimensionPixelSize(R.dimen.multi_grid_spacing);
		// On the first call, getSettings loads the options with executeNow, so the column count
		// rests on loaded settings before the grid is built.
		int spanCount = DateUtils2.getSpanCount(resources, presenter.getSettings().viewOptions);

		recyclerView.setHasFixedSize(true);
		adapter = new HostAdapter(getActivity(), clickListener);
		recyclerView.setAdapter(adapter);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
		// This fragment acts as the PositionPredicate, so isFullSpan below answers for each
		// position.
		layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(spanCount, this));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setListener(presenter);
		GridHeaderSpacingDecoration decoration = new GridHeaderSpacingDecoration(spanCount, spacing);
		decoration.headerCheck = this;
		recyclerView.addItemDecoration(decoration);
		emptyView.setOnClickListener(clickListener);

		navigator.selectItem(NavItem.HOSTS);
		// Only on a fresh start and not after a restore, so the hint does not come back after a
		// configuration change.
		if (savedInstanceState == null && presenter.getSettings().hasFlag(65536))
			HintDialogFragment.newInstance("host_grid").show(getFragmentManager(), "HintDialog");
		// Marks the first onResume after view creation to load the host list.
		getArguments().putBoolean("ReloadData", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are removed as they are read, so each request runs once. Either one reloads
		// the hosts, and ReloadOptions reloads the options with them.
		boolean refreshData = consumeBoolean("ReloadData");
		boolean refreshOptions = consumeBoolean("ReloadOptions");
		// The presenter is registered before the reload is requested, so events posted in reply
		// find a subscriber.
		presenter.bus.register(presenter);
		if (refreshData || refreshOptions)
			presenter.requestRefresh(refreshOptions);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the bus registration in onResume(); events stop arriving while the fragment is not
		// resumed.
		presenter.bus.unregister(presenter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped together with the view. The next onActivityCreated builds and injects a new
		// component.
		component = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from editHost, and a successful result carries the edited Host
		// under "Host", which is saved by an async update task. Request code 3 comes from the
		// settings menu item, and whatever the result code, it sets ReloadOptions so that the next
		// onResume reloads both hosts and options.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Host host = data.getParcelableExtra("Host");
			presenter.dispatcher.createAction(HostTasks.class).createUpdateHostTask(host).executeAsync();
		} else if (requestCode == 3)
			getArguments().putBoolean("ReloadOptions", true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_host_grid, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Handled items return true, and any other id falls through to the superclass.
		case R.id.menu_dashboard_host_actions:
			new QuickActionsDialogFragment().show(getFragmentManager(), "QuickActionsDialog");
			return true;
		case R.id.menu_hosts_verify_group:
			HostGroupActionsDialogFragment dialog = new HostGroupActionsDialogFragment();
			// Setting this fragment as the target lets the dialog report back to it.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "GroupActionsDialog");
			return true;
		case R.id.menu_hosts_settings:
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			intent.setAction(VerificationFragment.class.getName());
			startActivityForResult(intent, 3);
			return true;
		case R.id.menu_hosts_log:
			startActivity(new Intent(getActivity(), LogViewerActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isFullSpan(int position) {
		// Items of view type 1 take the whole row. Before the adapter exists, every position
		// answers false.
		return adapter != null && adapter.getItemViewType(position) == 1;
	}

	@Override
	public void showHostList(List<Named> list, HostsOptions settings) {
		// A null or empty list shows the empty view and clears the adapter by passing nulls for
		// both items and settings.
		if (list == null || list.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			adapter.setItems(null, null);
		} else {
			emptyView.setVisibility(View.GONE);
			adapter.setItems(list, settings);
			Bundle args = getArguments();
			// Reads the position that openHost saved and removes it, so the scroll is restored
			// once after returning and later reloads stay put. NO_POSITION is -1, so the check
			// below skips it.
			int position = args.getInt("FirstVisiblePos", RecyclerView.NO_POSITION);
			args.remove("FirstVisiblePos");
			if (position >= 0)
				recyclerView.getLayoutManager().scrollToPosition(position);
		}
	}

	@Override
	public void updateHost(Host host, boolean animate) {
		GridLayoutManager layoutManager =
				(GridLayoutManager) recyclerView.getLayoutManager();
		// Only on-screen positions are scanned. For example, first 4 and last 9 check six items,
		// and any card off screen is left alone.
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();

		if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION || adapter.getItemCount() <= 0)
			return;

		for (int i = first; i <= last; i++) {
			Object listItem = adapter.items != null ? adapter.items.get(i) : null;
			// Items match by host name, with two null names counting as equal. Each matching card
			// whose holder is attached is rebound with the new Host.
			if (listItem instanceof Host && ObjectUtils.equals(((Host) listItem).name, host.name)) {
				HostViewHolder vh = (HostViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
				if (vh != null)
					vh.bindHost(host, null, animate, true);
			}
		}
	}

	@Override
	public void editHost(Host host) {
		Intent intent = new Intent(getActivity(), HostEditorActivity.class);
		intent.putExtra("Host", host);
		intent.putExtra("Action", 2);
		// Request code 1 is what onActivityResult uses to save the edited host.
		startActivityForResult(intent, 1);
	}

	@Override
	public void openHost(Host host) {
		LinearLayoutManager layoutManager =
				(GridLayoutManager) recyclerView.getLayoutManager();
		// Saves the first fully visible position, or NO_POSITION when none is fully visible, so
		// that showHostList can scroll back after the history screen.
		View firstView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
		getArguments().putInt("FirstVisiblePos", firstView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(firstView));

		HistoryFragment2 fragment = new HistoryFragment2();
		Bundle args = new Bundle();
		args.putParcelable("Host", host);
		fragment.setArguments(args);
		navigator.showContent(fragment);
	}

	@Override
	public void addHost() {
		// Navigates only when the fragment is hosted by MainActivity, and otherwise does nothing.
		if (getActivity() instanceof MainActivity)
			navigator.showFragment(NavItem.HOST_EDITOR);
	}

	//=================================================================================================
	private boolean consumeBoolean(String name) {
		Bundle args = getArguments();
		// A missing key reads as false.
		boolean value = args.getBoolean(name);
		args.remove(name);
		return value;
	}

	//=================================================================================================
	public interface Injector {
		/**
		 * Implemented by the object that MainComponent.hostGridInjector returns. Calling inject
		 * fills the presenter and navigator fields.
		 */
		void inject(HostGridFragment view);
	}

	//=================================================================================================
	public static final class FragmentModule {

		/**
		 * PresenterFactory returns this fragment as the HostGridView that the presenter is built
		 * with.
		 */
		final HostGridFragment fragment;

		public FragmentModule(HostGridFragment fragment) {
			this.fragment = fragment;
		}
	}
}
