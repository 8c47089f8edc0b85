/*
 * Builds a job that loads the hosts of every section whose options are 'Hosts' with a single
 * joined SQL query. It posts them as a Candidates event and also returns them as the job result.
 */
package ua.cv.westward.nt2.action;

import java.util.List;

import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.result.Candidates;
import ua.cv.westward.nt2.storage.HostStorage;

public class SummaryTasks extends BaseAction {

	/**
	 * Creates a task which loads the summary list of hosts, failed hosts first.
	 * @return new task object
	 */
	public final AsyncJob<List<Host>> createSummaryTask() {
		return new AsyncJob<List<Host>>(mRegistry, "Get hosts summary info") {
			@Override
			protected List<Host> compute() {
				final HostStorage storage = SummaryTasks.this.findStored(HostStorage.class);
				// The loader reads from the readable database and collects the hosts it builds
				// from the query rows in its hosts list.
				final HostStorage.HostCursorLoader loader = new HostStorage.HostCursorLoader(storage.database.getReadableDatabase());
				// The LEFT JOINs keep sections without hosts and hosts without tasks, services or
				// intervals, with null columns in those rows, and c counts each section's hosts.
				// Rows whose result is 'FAIL' sort first (0 before 1), then by newest date, so a
				// failed host from yesterday comes before a passing one from today.
				final String s = "SELECT sections.*, hosts.*, tasks._id, tasks.options, "
						+ "services.*, intervals.*, "
						+ "(SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c "
						+ "FROM sections "
						+ "LEFT JOIN hosts ON sections._id = hosts.section_id "
						+ "LEFT JOIN tasks ON hosts._id = tasks.host_id "
						+ "LEFT JOIN t2s ON tasks._id = t2s.task_id "
						+ "LEFT JOIN services ON t2s.service_id = services._id "
						+ "LEFT JOIN t2i ON tasks._id = t2i.task_id "
						+ "LEFT JOIN intervals ON t2i.interval_id = intervals._id "
						+ "WHERE sections.options='Hosts' "
						+ "ORDER BY CASE WHEN hosts.result='FAIL' THEN 0 ELSE 1 END, hosts.date DESC";
				// Null arguments are passed because the query has no placeholders.
				loader.load(s, null);
				List<Host> hosts = loader.hosts;
				// The same list object is both posted as an event and returned.
				postEvent(new Candidates(hosts));
				return hosts;
			}
		};
	}
}
