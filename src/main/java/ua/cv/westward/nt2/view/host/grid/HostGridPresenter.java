/*
 * Connects the host grid view to background tasks and to the Otto bus. The fragment registers it
 * only while resumed, so it then receives verification attempts, state toggles and host batches.
 * Clicks arrive through onAction and onActionLongClick and become either view navigation or tasks
 * created through the ActionRegistry. The list itself reaches the view only through
 * onHostGridDataEvent, which pairs the entries with the last known HostsOptions.
 */
package ua.cv.westward.nt2.view.host.grid;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import org.apache.commons.lang3.StringUtils;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.result.HostBatch;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.view.ActionItemHandler;

final class HostGridPresenter implements ActionItemHandler.ActionListener, HostRecyclerView.Listener {

	private final HostGridView view;
	final Bus bus;
	final ActionRegistry dispatcher;
	private final HostChecker hostsService;

	/**
	 * Filled lazily by getSettings through a synchronous load, or replaced by any batch that
	 * carries a summary.
	 */
	private HostsOptions cachedSettings;

	//=================================================================================================
	HostGridPresenter(HostGridView view, Bus bus,
			ActionRegistry dispatcher, HostChecker hostsService) {
		this.view = view;
		this.bus = bus;
		this.dispatcher = dispatcher;
		this.hostsService = hostsService;
	}

	@Override
	public void onItemAttached(HostViewHolder vh) {
		// rebind items attached while their host is still queued for verification
		Host host = vh.host;
		int size = hostsService.runningChecks.size();
		boolean queued = false;
		// Linear search of the running checks by host name that stops at the first match.
		// StringUtils.equals treats two null names as equal.
		for (int i = 0; i < size; i++) {
			if (StringUtils.equals(hostsService.runningChecks.get(i).host.name, host.name)) {
				queued = true;
				break;
			}
		}
		if (queued)
			vh.bindHost(host, null, true, true);
	}

	//=================================================================================================
	@Subscribe
	public void onVerificationEvent(PingAttempt event) {
		// A finished round reloads the whole list. Otherwise only the visible card is updated, with
		// animation when the status is 1.
		if (event.roundFinished)
			requestRefresh(false);
		else
			view.updateHost(event.host, event.attempt == 1);
	}

	@Subscribe
	public void onHostsStateChangedEvent(Toggle event) {
		requestRefresh(false);
	}

	@Subscribe
	public void onHostGridDataEvent(HostBatch event) {
		// A batch without a summary reuses the previous options, which stay null if none were ever
		// loaded.
		if (event.summary != null)
			cachedSettings = event.summary;
		view.showHostList(event.entries, cachedSettings);
	}

	//=================================================================================================
	@Override
	public boolean onAction(int action, Object data) {
		if (data instanceof Host) {
			Host host = (Host) data;
			switch (action) {
			case R.id.action_host_item:
				view.openHost(host);
				break;
			case R.id.empty_view:
				view.addHost();
				break;
			case R.id.menu_host_verify:
				verifyHost(host);
				break;
			case R.id.menu_host_reset:
				// Clears the error flag on the in-memory Host first, then stores its results with
				// an async task.
				host.status.setError(false);
				dispatcher.createAction(HostTasks.class).createUpdateHostResultsTask(host).executeAsync();
				break;
			case R.id.menu_host_edit:
				view.editHost(host);
				break;
			}
		} else if (data instanceof Section) {
			Section section = (Section) data;
			if (action == R.id.action_expand_header) {
				// Flips Collapsed, so a collapsed section becomes expanded and the reverse. A new
				// Section is built and saved rather than the old one being modified.
				section = section.toBuilder()
						.setOption(SectionOptions.SectionOption.Collapsed,
								!section.hasOption(SectionOptions.SectionOption.Collapsed))
						.build();
				dispatcher.createAction(HostTasks.class).createUpdateSectionTask(section).executeAsync();
			}
		}
		// The empty view carries no tag, so its click arrives without data.
		if (data == null && action == R.id.empty_view)
			view.addHost();
		// Clicks always report as handled, even for unmatched actions.
		return true;
	}

	@Override
	public boolean onActionLongClick(int action, Object data) {
		if (data instanceof Host && action == R.id.action_host_item)
			verifyHost((Host) data);
		return true;
	}

	//=================================================================================================
	public HostsOptions getSettings() {
		// Only the first call runs the options load, using executeNow, whose result is cast to
		// HostsOptions. Later calls return the cache.
		if (cachedSettings == null)
			cachedSettings = (HostsOptions) dispatcher.createAction(HostTasks.class)
					.createReloadOptionsTask().executeNow();
		return cachedSettings;
	}

	final void requestRefresh(boolean reloadSettings) {
		// The reload runs through executeAsync, so the list reaches the view later and not within
		// this call.
		dispatcher.createAction(HostTasks.class).createReloadHostsTask(reloadSettings).executeAsync();
	}

	private void verifyHost(Host host) {
		// Uses executeNow, unlike the executeAsync used for saving updates.
		dispatcher.createAction(VerifyTasks.class).createVerifyHostTask(host).executeNow();
	}
}
