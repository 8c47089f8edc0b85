/*
 * Stores app events in the log database and exports the whole log as shareable text. writeLog
 * records one event and, when DateUtils2.isDue allows, trims the log and stamps the cleanup time
 * in preferences. sendPingResults reads every log row into a text buffer, then offers it through
 * the system share chooser.
 */
package ua.cv.westward.nt2.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.result.Empty;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.storage.query.UsageCursor;

public class LogAction extends BaseAction {

    /**
     * Write an event to the log and run the periodic log cleanup when it is due.
     *
     * @param error event payload
     * @return job
     */
    public final AsyncJob<Void> writeLog(final Failure error) {
        return new AsyncJob<Void>(mRegistry, "Write event to the log") {
            @Override
            protected final Void compute() {
                final LogStorage database = findStored(LogStorage.class);
                // With stack traces enabled, an event that has a cause is stored as its full
                // printed trace, which replaces the message. Without a cause, the message is used.
                if (database.isStackTraceLogged()) {
                    final String details;
                    if (error.cause != null) {
                        final StringWriter buffer = new StringWriter();
                        error.cause.printStackTrace(new PrintWriter(buffer));
                        details = buffer.toString();
                    } else {
                        details = error.message;
                    }
                    database.addLog(details, error.flags);
                } else {
                    database.addLog(error.message, error.flags);
                }
                // LOG_CLEANUP holds the time of the last trim in milliseconds. The default is 0
                // when no trim has run yet.
                final long lastCleanup = database.preferences
                        .getLong("LOG_CLEANUP", 0L);
                if (DateUtils2.isDue(lastCleanup)) {
                    // The new stamp is written synchronously with commit before trimLog(7) runs,
                    // so the next writeLog sees the updated time.
                    database.preferences.edit()
                            .putLong("LOG_CLEANUP", System.currentTimeMillis())
                            .commit();
                    database.trimLog(7);
                }
                // An Empty event is posted after every write, whether or not a trim ran.
                postEvent(new Empty());
                return null;
            }
        };
    }

    public final AsyncJob<Boolean> sendPingResults() {
        return new AsyncJob<Boolean>(mRegistry, "Send ping results") {

            // This buffer is shared between collectLog, which fills it, and onResult, which sends
            // it. It belongs to this one job instance.
            private final StringBuilder text = new StringBuilder();

            @Override
            protected final Boolean compute() {
                return collectLog();
            }

            @Override
            protected final void onResult(Boolean result) {
                // collectLog returns true whenever it completes, so an empty log is handled by the
                // length test below, not here.
                if (!result) {
                    return;
                }

                final Context c = context;
                if (text.length() > 0) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    intent.setType("text/plain");
                    final Intent intentChooser =
                            Intent.createChooser(intent, getString(R.string.log_send_title));
                    intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The plain send intent is resolved, not the chooser, so a missing text/plain
                    // handler shows a toast instead of an empty chooser.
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
                    UiHelper.showToast(c, R.string.log_send_empty);
                }
            }

            private Boolean collectLog() {
                final UsageCursor cursor = findStored(LogStorage.class).queryLog();
                try {
                    // An empty cursor leaves the buffer empty, which leads to the log_send_empty
                    // toast. The cursor is closed in finally, even if formatting a row throws.
                    if (cursor.moveToFirst()) {
                        final DateFormat dateFormat =
                                android.text.format.DateFormat.getMediumDateFormat(context);
                        final DateFormat timeFormat =
                                android.text.format.DateFormat.getTimeFormat(context);
                        do {
                            // format a row
                            final Failure rowData = cursor.getSummary();
                            // Column 1 is read as an epoch time in milliseconds and printed as a
                            // medium date followed by a time.
                            final Date date = new Date(cursor.getLong(1));
                            text.append(dateFormat.format(date));
                            text.append(' ');
                            text.append(timeFormat.format(date));
                            // Flag 16 is labelled Error and flag 64 is labelled Debug, with 16
                            // checked first. Every other row is labelled Info, and each entry is
                            // followed by a blank line.
                            if (rowData.hasFlag(16)) {
                                text.append(" [Error] ");
                            } else if (rowData.hasFlag(64)) {
                                text.append(" [Debug] ");
                            } else {
                                text.append(" [Info] ");
                            }
                            text.append(rowData.message);
                            text.append("\n\n");
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
                return true;
            }
        };
    }
}
