/*
 * Saves ping results as the most recent log entry of a given type and shares the latest saved
 * results as plain text. updatePingResults turns the result rows into JSON and passes the new
 * entry to MruStorage.replaceRecent. sendLatestResults rebuilds a PingResult from the latest entry
 * of the type, then offers its row texts through the system share chooser.
 */
package ua.cv.westward.nt2.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.StringWriter;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.view.ping.PingResult;
import ua.cv.westward.nt2.view.ping.ResultsItem;

public class PingAction extends BaseAction {

    public final AsyncJob<Void> updatePingResults(final PingResult result,
            final LogEntry.LogType type) {
        return new AsyncJob<Void>(mRegistry, "Update ping results") {
            @Override
            protected final Void compute() {
                return saveResults();
            }

            private Void saveResults() {
                // A null result fails the job with IllegalStateException before anything is
                // stored.
                if (result == null) {
                    throw new IllegalStateException("Ping results must be non-null");
                }

                final LogEntry.LogEntryBuilder builder = new LogEntry.LogEntryBuilder(result.host, type);
                // serialize the result rows to JSON
                final com.google.gson.Gson gson = new com.google.gson.Gson();
                final ResultsItem[] items = result.getResults();
                final String extra;
                // A missing row array is stored as the JSON null literal, so the extra is never
                // absent. A present array is serialized as its runtime array type.
                if (items == null) {
                    final StringWriter writer = new StringWriter();
                    gson.toJson(com.google.gson.JsonNull.INSTANCE, writer);
                    extra = writer.toString();
                } else {
                    final StringWriter writer = new StringWriter();
                    gson.toJson(items, items.getClass(), writer);
                    extra = writer.toString();
                }
                final LogEntry newEntry = builder.setExtra(extra).build();
                // The built entry, carrying the host, the type and the JSON rows, goes to
                // MruStorage.replaceRecent.
                findStored(MruStorage.class).replaceRecent(newEntry);
                return null;
            }
        };
    }

    public final AsyncJob<PingResult> sendLatestResults(final LogEntry.LogType logType) {
        return new AsyncJob<PingResult>(mRegistry, "Send ping results") {
            @Override
            protected final PingResult compute() {
                // compute always returns a new PingResult wrapping whatever getLatestByType
                // returned for this type.
                return new PingResult(
                        findStored(MruStorage.class).getLatestByType(logType));
            }

            @Override
            protected final void onResult(final PingResult result) {
                final Context c = context;
                if (result != null) {
                    final StringBuilder text = new StringBuilder();
                    // Each row's text goes on its own line. If every row is empty, nothing is
                    // shared and a toast says there is nothing to send.
                    for (final ResultsItem row : result.getResults()) {
                        text.append(row.getText());
                        text.append('\n');
                    }
                    if (text.length() <= 0) {
                        UiHelper.showToast(c, R.string.ping_msg_nothing_to_send);
                        return;
                    }
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    intent.setType("text/plain");
                    final Intent intentChooser =
                            Intent.createChooser(intent, getString(R.string.ping_menu_send));
                    intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The base send intent is resolved instead of the chooser. Without a handler a
                    // toast is shown. If the start still fails, the error is posted as a Failure
                    // with its exception.
                    if (intent.resolveActivity(c.getPackageManager()) != null) {
                        try {
                            c.startActivity(intentChooser);
                        } catch (ActivityNotFoundException e) {
                            final String message = "Error while starting a file chooser: " + e.getMessage();
                            postEvent(new Failure(message, e));
                        }
                    } else {
                        UiHelper.showToast(c, R.string.msg_sendto_no_application);
                    }
                } else {
                    UiHelper.showToast(c, R.string.ping_msg_nothing_to_send);
                }
            }
        };
    }
}
