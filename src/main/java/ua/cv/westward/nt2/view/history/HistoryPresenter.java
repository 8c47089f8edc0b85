/*
 * Holds the history screen's host and options, asks HistoryLoaderCallbacks to load matching
 * entries, and passes each cursor to the HistoryView. On construction it registers itself as the
 * callbacks' listener, reads an optional host from the view's arguments and loads options from
 * storage. A second ping attempt and clearHistory both restart the load with the current host and
 * options.
 */
package ua.cv.westward.nt2.view.history;

import android.database.Cursor;
import android.os.Bundle;

import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

final class HistoryPresenter implements HistoryLoaderCallbacks.CursorListener {
    Host host;
    HistoryOptions options;
    final HistoryLoaderCallbacks callbacks;
    final com.squareup.otto.Bus bus;
    final ActionRegistry locator;
    private final HistoryView view;

    /**
     * The arguments are read only once. A host stored under the "Host" key fixes the presenter to
     * that host; without it, host stays null.
     */
    HistoryPresenter(HistoryLoaderCallbacks callbacks, HistoryView view, ActionRegistry locator, com.squareup.otto.Bus bus) {
        this.callbacks = callbacks;
        this.callbacks.listener = this;
        this.view = view;
        this.locator = locator;
        this.bus = bus;
        Bundle bundle = this.view.getArguments();
        if (bundle != null && bundle.containsKey("Host")) {
            this.host = bundle.getParcelable("Host");
        }

        this.options = this.callbacks.storage.loadConfig();
    }

    @com.squareup.otto.Subscribe
    public final void onVerificationEvent(PingAttempt event) {
        if (event.attempt == 2) {
            // With no host, every second attempt reloads. Otherwise only an event whose host is
            // named like the current host does.
            if (this.host == null || event.host.isNamed(this.host.name)) {
                this.callbacks.load(this.host, this.options, true);
            }
        }

    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        this.view.showData(this.host, cursor, this.options);
    }

    public final boolean hasHost() {
        return this.host != null;
    }

    public final void clearHistory(boolean stopConfirming) {
        HistoryLoaderCallbacks callbacks = this.callbacks;
        Host host = this.host;
        HistoryOptions options = this.options;
        if (stopConfirming) {
            HistoryOptions.HistoryOptionsBuilder builder = options.toBuilder().setFlag(false);
            // Persists the options with the flag cleared, and loads with them below.
            options = builder.build();
            callbacks.storage.saveConfig(options);
        }

        // Without a host, the storage-wide trim is called; with one, the per-host trim is called.
        if (host == null) {
            callbacks.storage.trimHistory(0, 0);
        } else {
            callbacks.storage.trimHostHistory(host, 0, 0);
        }

        // Restarting the loader makes the view receive a fresh cursor after the trim.
        callbacks.load(host, options, true);
        // Options are read back from storage after the save, so the presenter's copy matches what
        // was persisted.
        if (stopConfirming) {
            this.options = this.callbacks.storage.loadConfig();
        }

    }
}
