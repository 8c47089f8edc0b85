/*
 * Builds a job that turns stored host history into plain text and offers it to other apps through
 * a share chooser. compute runs the history query and fills the buffer field; onResult then reads
 * that same buffer, so it relies on compute having finished. An empty buffer produces a toast
 * instead of the chooser, and a failed start is posted as a Failure event.
 */
package ua.cv.westward.nt2.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.query.HistoryCursor;
import ua.cv.westward.nt2.storage.query.HistoryRecord;

public class HistoryTasks extends BaseAction {

	/**
	 * Creates a task which sends the history of the given host (or of all hosts
	 * when the host is null) as plain text.
	 * @param host the host whose history is sent, or null
	 * @param options history query options
	 * @return new task object
	 */
	public final AsyncJob<Boolean> createSendHistoryTask(final Host host, final HistoryOptions options) {
		return new AsyncJob<Boolean>(mRegistry, "Send history") {
			private final StringBuilder buffer = new StringBuilder();

			@Override
			protected Boolean compute() {
				HistoryOptions.HistoryOptionsBuilder builder = options.toBuilder();
				// Whatever the caller set, this query forces order 1 and clears KEEP_OPTION on the
				// builder.
				builder.order = 1;
				builder.options.setFlag(HistoryOptions.KEEP_OPTION, false);
				final HistoryStorage storage = findStored(HistoryStorage.class);
				
				final HistoryCursor c = storage.queryEntries(host, builder.build());
				try {
					if (c.moveToFirst()) {
						// r is fetched once and read again after each moveToNext, so the loop
						// relies on the cursor refreshing this same record for every row.
						final HistoryRecord r = c.record;
						// For a single host the URI is written once as a header; when host is
						// null, each line carries its own URI instead.
						if (host != null)
							buffer.append(r.getUri()).append("\n");
						do {
							// A passing entry with a timing of 12 becomes "<date time>, <status
							// label>, 12ms"; any other status ends with the record's text instead.
							buffer.append(DateUtils.formatDateTime(context, r.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
							buffer.append(", ");
							if (host == null)
								buffer.append(r.getUri()).append(", ");
							TestResult.Status status = r.getResult();
							buffer.append(status.label).append(", ");
							if (status == TestResult.Status.PASS)
								buffer.append(r.getTiming()).append("ms");
							else
								buffer.append(r.getText());
							buffer.append("\n");
						} while (c.moveToNext());
					}
				} finally {
					// Closing in finally releases the cursor even if building a line throws.
					c.close();
				}
				
				// The result is true even when nothing was found; onResult tells an empty history
				// apart by the buffer length.
				return true;
			}

			@Override
			protected void onResult(Boolean result) {
				if (result)
					if (buffer.length() > 0) {
						final Context ctx = context;
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
						sendIntent.setType("text/plain");

						Intent chooser = Intent.createChooser(sendIntent, getString(R.string.history_send_title));
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
						// an Activity.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The plain-text send intent is resolved directly; if no app can take it,
						// a toast is shown and no chooser is started.
						if (sendIntent.resolveActivity(ctx.getPackageManager()) != null)
							try {
								ctx.startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								final String message = "Error while starting a file chooser: "
										+ ex.getMessage();
								postEvent(new Failure(message, ex));
							}
						else
							// no application can receive the text
							UiHelper.showToast(ctx, R.string.msg_sendto_no_application);
					} else
						UiHelper.showToast(context, R.string.history_send_empty);
			}
		};
	}
}
