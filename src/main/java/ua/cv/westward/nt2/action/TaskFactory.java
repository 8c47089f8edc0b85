package ua.cv.westward.nt2.action;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;

import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.tasks.HostAction;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.view.ping.PingResult;
import ua.cv.westward.nt2.view.ping.ResultsItem;

public abstract class TaskFactory extends BaseAction implements HostAction {
	/**
	 * Subclasses build a task from the given prompt; the task yields no value.
	 */
	public abstract AsyncJob<Void> createJob(String prompt);

	/**
	 * A job that streams the lines of a command or of a server's answer as HostPing events.
	 */
	abstract class LinesJob extends AsyncJob<Void> {

		LinesJob(final String tag) {
			super(mRegistry, tag);
		}

		/**
		 * Posts each non-empty line until the end or a cancel, then the last status event.
		 */
		final void postLines(final BufferedReader lines, final PingResult result) throws IOException {
			String data;
			while ((data = lines.readLine()) != null && !cancelled) {
				if (!TextUtils.isEmpty(data)) {
					result.addResult(new ResultsItem(0, data));
					postEvent(new HostPing(2, result));
				}
			}
			// the last status event
			postEvent(new HostPing(3, result));
		}

		/**
		 * Adds the failure text as the last line and posts the failed status event.
		 */
		final void postFailure(final PingResult result, final String text) {
			result.addResult(new ResultsItem(0, text));
			postEvent(new HostPing(4, result));
		}
	}
}
