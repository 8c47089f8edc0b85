package ua.cv.westward.nt2.action;

import java.util.List;

import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.result.HostBatch;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.MruStorage;

public class HostTasks extends BaseAction {

	/**
	 * Creates a task which loads visible hosts and their options if requested.
	 * @param includeOptions when true, the result object also contains new host
	 * options
	 * @return new task object
	 */
	public final AsyncJob<Void> createReloadHostsTask(final boolean includeOptions) {
		return new AsyncJob<Void>(mRegistry, "Reload host grid data") {
			@Override
			protected Void compute() {
				final HostStorage storage = HostTasks.this.findStored(HostStorage.class);
				List<Named> hosts = storage.queryVisibleHosts();
				// Options are read only on request; otherwise the HostBatch carries null.
				HostsOptions options = includeOptions ? storage.newSettings() : null;
				HostBatch message = new HostBatch(hosts, options);
				postEvent(message);
				return null;
			}
		};
	}

	/**
	 * Creates a task which reloads only the options from host storage.
	 * @return new task object
	 */
	public final AsyncJob<HostsOptions> createReloadOptionsTask() {
		return new AsyncJob<HostsOptions>(mRegistry, "Reload host grid options") {
			@Override
			protected HostsOptions compute() {
				return findStored(HostStorage.class).newSettings();
			}
		};
	}


	/**
	 * Creates a task which updates the given host.
	 * @param host host data to be updated
	 * @return new task object
	 */
	public final AsyncJob<Host> createUpdateHostTask(final Host host) {
		return new AsyncJob<Host>(mRegistry, "Update host") {
			@Override
			protected Host compute() {
				findStored(HostStorage.class).updateHost(host);
				// The same host is returned so onResult can post a Toggle; a null host posts
				// nothing.
				return host;
			}
			
			@Override
			protected void onResult(Host result) {
				if (result != null)
					postEvent(new Toggle(true));
			}
		};
	}


	/**
	 * Creates a task for updating the result of host verification.
	 * @param host host data to be updated
	 * @return new task object
	 */
	public final AsyncJob<Void> createUpdateHostResultsTask(final Host host) {
		return new AsyncJob<Void>(mRegistry, "Update host results") {
			@Override
			protected Void compute() {
				findStored(HostStorage.class).updateHostStatus(host);
				// The event is posted from compute, right after the status write.
				postEvent(new Toggle(false));
				return null;
			}
		};
	}


	/**
	 * Creates a task which rebuilds and stores the options of every host.
	 * @param options the options every host gets
	 * @return new task object
	 */
	public final AsyncJob<Void> createUpdateAllHostOptionsTask(final OptionSet options) {
		return new AsyncJob<Void>(mRegistry, "Update options for all hosts") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsByType(Section.SectionType.Hosts);
				for (Host host : hosts) {
					Host.HostBuilder builder = host.toBuilder();
					// Every host's config is rebuilt through its builder and stored back, so each
					// host gets its own copy of the given options, kept in line with its services.
					host.config.settings = new OptionSet(options.toString());
					host.config = host.config.toBuilder().setServices(host.config.getServices()).build();
					builder.config = host.config.toBuilder().build();
					storage.updateHost(builder.build());
				}
				return null;
			}
		};
	}

	/**
	 * Creates a task which updates default verification options in db.
	 * @param options the new options to set as default
	 * @return new task object
	 */
	public final AsyncJob<Void> createUpdateDefaultOptionsTask(
			final OptionSet options) {
		return new AsyncJob<Void>(mRegistry, "Update host default options") {
			@Override
			protected Void compute() {
				// The options are stored as the extra string of a TASK_OPTIONS log entry in
				// MruStorage.
				LogEntry entry = new LogEntry.LogEntryBuilder("http://google.com",
						LogEntry.LogType.TASK_OPTIONS).setExtra(options.toString()).build();
				findStored(MruStorage.class).replaceRecent(entry);
				return null;
			}
		};
	}


	/**
	 * Resets the fail flag in all failed hosts.
	 * @return new task object
	 */
	public final AsyncJob<Boolean> createResetFailedHostsTask() {
		return new AsyncJob<Boolean>(mRegistry, "Reset failed hosts") {
			@Override
			protected Boolean compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsByType(Section.SectionType.Hosts);
				boolean modified = false; 
				for (Host host : hosts) {
					// Only hosts flagged as without connection are written; the flag is cleared on
					// the Host object before its status is stored.
					if (host.status.isFailed()) {
						host.status.setError(false);
						storage.updateHostStatus(host);
						modified = true;
					}
				}
				// The result tells whether anything changed, but onResult posts Toggle(false)
				// either way.
				return modified;
			}
			
			@Override
			protected void onResult(Boolean result) {
				postEvent(new Toggle(false));
			}
		};
	}


	/**
	 * Resets the fail flag in all failed hosts in the given sections.
	 * @param sections sections which require update
	 * @return new task object
	 */
	public final AsyncJob<Void> createResetFailedInSectionsTask(final Section[] sections) {
		return new AsyncJob<Void>(mRegistry, "Reset failed hosts in a section") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsBySections(sections);
				boolean modified = false; 
				for (Host host : hosts) {
					if (host.status.isFailed()) {
						host.status.setError(false);
						storage.updateHostStatus(host);
						modified = true;
					}
				}
				// Unlike the reset of all hosts, this posts a Toggle only when at least one host
				// was changed.
				if (modified)
					postEvent(new Toggle(false));
				return null;
			}
		};
	}
	
	
	/**
	 * Creates a task which updates given section data and reloads visible hosts. 
	 * @param section section which requires update
	 * @return new task object
	 */
	public final AsyncJob<Void> createUpdateSectionTask(final Section section) {
		return new AsyncJob<Void>(mRegistry, "Update section") {
			@Override
			protected Void compute() {
				HostStorage storage = HostTasks.this.findStored(HostStorage.class);
				storage.updateSection(section);
				// Visible hosts are read after the write, so the posted batch reflects the updated
				// section; no options are sent.
				List<Named> hosts = storage.queryVisibleHosts();
				HostBatch message = new HostBatch(hosts, null);
				postEvent(message);
				return null;
			}
		};
	}


	/**
	 * Creates a task which updates given section data. 
	 * @param sections sections which require update
	 * @return new task object
	 */
	public final AsyncJob<Void> createUpdateSectionsTask(final Section[] sections) {
		return new AsyncJob<Void>(mRegistry, "Update sections") {
			@Override
			protected Void compute() {
				HostStorage storage = HostTasks.this.findStored(HostStorage.class);
				// Sections are written one by one and nothing is posted afterwards; an empty array
				// does nothing.
				for (Section section : sections)
					storage.updateSection(section);
				return null;
			}
		};
	}
}
