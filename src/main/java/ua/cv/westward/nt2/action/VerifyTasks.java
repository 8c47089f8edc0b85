package ua.cv.westward.nt2.action;

import java.util.Iterator;
import java.util.List;

import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.host.LogBuilder;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Setting;

public class VerifyTasks extends BaseAction {
	/**
	 * Creates a task which verifies a given host.
	 * @param host the host to verify
	 * @return new task object
	 */
	public final AsyncJob<Void> createVerifyHostTask(final Host host) {
		return new AsyncJob<Void>(mRegistry, "Verify a host") {
			@Override
			protected Void compute() {
				// A host with no set options has nothing to check, so the task ends without
				// calling the checker.
				boolean hasTasks = host.config.getServices().size() > 0;
				if (hasTasks) {
					LogBuilder builder = null;
					// A LogBuilder is made only when INFO_LOG is stored; otherwise the checker
					// gets null.
					if (isStored(Setting.INFO_LOG))
						builder = new LogBuilder();
					boolean checkInProgress = services.checkHost(host,
							System.currentTimeMillis(), true, builder, getTag());
					// When checkHost reports no check in progress, reportUnchecked runs with the
					// same builder, which may be null.
					if (!checkInProgress)
						services.reportUnchecked(builder);
				}
				return null;
			}
		};
	}


	/**
	 * Creates a task which runs host verification for all hosts in the database.
	 * @return new task object
	 */
	public final AsyncJob<Void> createVerifyAllHostsTask() {
		return new AsyncJob<Void>(mRegistry, "Verify all hosts") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsByType(Section.SectionType.Hosts);
				LogBuilder builder = null;
				if (isStored(Setting.INFO_LOG))
					builder = new LogBuilder();
				// Unlike the filtered variants, this calls checkAll even when the list is empty.
				services.checkAll(hosts, System.currentTimeMillis(), true, builder, getTag());
				return null;
			}
		};
	}


	/**
	 * Creates a task which runs host verification for active hosts
	 * (having the enabled option set) in the database.
	 * @return new task object
	 */
	public final AsyncJob<Void> createVerifyActiveHostsTask() {
		return new AsyncJob<Void>(mRegistry, "Verify all active hosts") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsByType(Section.SectionType.Hosts);
				// Disabled hosts are removed through the iterator; removing through the list while
				// iterating could throw ConcurrentModificationException.
				for (Iterator<Host> iterator = hosts.iterator(); iterator.hasNext();)
					if (!iterator.next().hasOption(HostOptions.HostOption.HostEnabled))
						iterator.remove();
				if (hosts.size() > 0) {
					LogBuilder builder = null;
					if (isStored(Setting.INFO_LOG))
						builder = new LogBuilder();
					services.checkAll(hosts, System.currentTimeMillis(), true, builder, getTag());
				}
				return null;
			}
		};
	}


	/**
	 * Creates a task which runs host verification for failed hosts in the database.
	 * @return new task object
	 */
	public final AsyncJob<Void> createVerifyFailedHostsTask() {
		return new AsyncJob<Void>(mRegistry, "Verify all failed hosts") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsByType(Section.SectionType.Hosts);
				for (Iterator<Host> iterator = hosts.iterator(); iterator.hasNext();)
					if (iterator.next().status.status != TestResult.Status.FAIL)
						iterator.remove();
				if (hosts.size() > 0) {
					LogBuilder builder = null;
					if (isStored(Setting.INFO_LOG))
						builder = new LogBuilder();
					services.checkAll(hosts, System.currentTimeMillis(), true, builder, getTag());
				}
				return null;
			}
		};
	}

	/**
	 * Creates a new task which runs host verification for all hosts in the given sections.
	 * @param sections sections whose hosts are verified
	 * @return new task object
	 */
	public final AsyncJob<Void> createVerifySectionHostsTask(final Section[] sections) {
		return new AsyncJob<Void>(mRegistry, "Verify all hosts in a section") {
			@Override
			protected Void compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsBySections(sections);
				// Nothing is checked when the sections hold no hosts.
				if (hosts.size() > 0) {
					LogBuilder builder = null;
					if (isStored(Setting.INFO_LOG))
						builder = new LogBuilder();
					services.checkAll(hosts, System.currentTimeMillis(), true, builder, getTag());
				}
				return null;
			}
		};
	}


	/**
	 * Creates a task which enables scheduled checks for the hosts in the given sections.
	 * @param sections sections which require host modification
	 * @return new task object
	 */
	public final AsyncJob<Boolean> createStartScheduleTask(final Section[] sections) {
		return new AsyncJob<Boolean>(mRegistry, "Start scheduled verification") {
			@Override
			protected Boolean compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsBySections(sections);
				boolean modified = false;
				// Only hosts without HostEnabled are rebuilt and stored; reassigning the loop
				// variable leaves the queried list unchanged.
				for (Host host : hosts)
					if (!host.hasOption(HostOptions.HostOption.HostEnabled)) {
						Host.HostBuilder builder = host.toBuilder();
						builder.setOption(HostOptions.HostOption.HostEnabled, true);
						host = builder.build();
						storage.updateHost(host);
						modified = true;
					}
				// True only if some host changed; onResult posts Toggle(true) just then.
				return modified;
			}
			
			@Override
			protected void onResult(Boolean result) {
				if (result)
					postEvent(new Toggle(true));
			}
		};
	}


	/**
	 * Creates a task which disables scheduled checks for the hosts in the given sections.
	 * @param sections sections which require host modification
	 * @return new task object
	 */
	public final AsyncJob<Boolean> createStopScheduleTask(final Section[] sections) {
		return new AsyncJob<Boolean>(mRegistry, "Stop scheduled verification") {
			@Override
			protected Boolean compute() {
				HostStorage storage = findStored(HostStorage.class);
				List<Host> hosts = storage.queryHostsBySections(sections);
				boolean modified = false;
				// Mirror of the start task: enabled hosts are switched off and stored, and the
				// result is true only if one changed.
				for (Host host : hosts)
					if (host.hasOption(HostOptions.HostOption.HostEnabled)) {
						Host.HostBuilder builder = host.toBuilder();
						builder.setOption(HostOptions.HostOption.HostEnabled, false);
						host = builder.build();
						storage.updateHost(host);
						modified = true;
					}
				return modified;
			}
			
			@Override
			protected void onResult(Boolean result) {
				if (result)
					postEvent(new Toggle(true));
			}
		};
	}
}
