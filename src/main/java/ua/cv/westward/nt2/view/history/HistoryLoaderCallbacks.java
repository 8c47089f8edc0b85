/*
 * Loads history entries through the support LoaderManager and reports each resulting Cursor to one
 * CursorListener. load puts the host and options into a Bundle and starts loader id 0.
 * onCreateLoader turns that Bundle into a HistoryCursorLoader, whose loadCursor reads the two
 * values back and passes them to HistoryStorage.queryEntries.
 */
package ua.cv.westward.nt2.view.history;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ua.cv.westward.library.loader.CursorLoader;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.Storage;

final class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final HistoryStorage storage;
    /**
     * Set by HistoryPresenter in its constructor. While it is null, loaded and reset cursors are
     * dropped.
     */
    CursorListener listener;
    private final Context context;
    private final LoaderManager loaderManager;

    public HistoryLoaderCallbacks(Storage storage, LoaderManager loaderManager) {
        this.context = storage.context;
        this.storage = storage.createInstance(HistoryStorage.class);
        this.loaderManager = loaderManager;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new HistoryCursorLoader(this.context, this.storage, args);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (this.listener != null) {
            this.listener.onCursorLoaded(cursor);
        }

    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        if (this.listener != null) {
            // After a reset the old cursor must no longer be used, so the listener receives null
            // in its place.
            this.listener.onCursorLoaded(null);
        }

    }

    public final void load(Host host, HistoryOptions options, boolean restart) {
        Bundle arguments = new Bundle();
        // The keys "Host" and "Options" must match the keys read in loadCursor, or the query
        // receives null values.
        arguments.putParcelable("Host", host);
        arguments.putParcelable("Options", options);
        // restartLoader discards any loader with id 0 and starts a new one with these arguments.
        // initLoader reuses an existing loader and ignores the new arguments, so a change of host
        // or options needs restart set to true.
        if (restart) {
            this.loaderManager.restartLoader(0, arguments, this);
        } else {
            this.loaderManager.initLoader(0, arguments, this);
        }

    }

    interface CursorListener {
        void onCursorLoaded(Cursor cursor);
    }

    private static final class HistoryCursorLoader extends CursorLoader {
        private final HistoryStorage storage;
        private final Bundle arguments;

        public HistoryCursorLoader(Context context, HistoryStorage storage, Bundle args) {
            super(context);
            this.storage = storage;
            this.arguments = args;
        }

        @Override
        public final Cursor loadCursor() {
            Host host = this.arguments.getParcelable("Host");
            HistoryOptions options = this.arguments.getParcelable("Options");
            return this.storage.queryEntries(host, options);
        }
    }
}
