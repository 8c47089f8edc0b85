/*
 * Builds a new HistoryLoaderCallbacks on each get call, taking a Storage and a LoaderManager from
 * the two providers at that moment. Instances are obtained through create, which passes both
 * providers to the private constructor.
 */
package ua.cv.westward.nt2.view.history;

import android.support.v4.app.LoaderManager;

import ua.cv.westward.nt2.storage.Storage;

public final class HistoryLoaderCallbacks_Factory implements dagger.internal.Factory {
    private static final boolean $assertionsOff;
    private final javax.inject.Provider<Storage> storageProvider;
    private final javax.inject.Provider<LoaderManager> loaderManagerProvider;

    static {
        // Because this flag is true, the constructor stores both providers without checking them
        // for null.
        $assertionsOff = true;
    }

    private HistoryLoaderCallbacks_Factory(javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<LoaderManager> loaderManagerProvider) {
        if (!$assertionsOff && storageProvider == null) {
            throw new AssertionError();
        } else {
            this.storageProvider = storageProvider;
            if (!$assertionsOff && loaderManagerProvider == null) {
                throw new AssertionError();
            } else {
                this.loaderManagerProvider = loaderManagerProvider;
            }
        }
    }

    @Override
    public final Object get() {
        // Storage is requested before the LoaderManager. Each call returns a separate callbacks
        // object with its own HistoryStorage instance.
        return new HistoryLoaderCallbacks(this.storageProvider.get(), this.loaderManagerProvider.get());
    }

    public static dagger.internal.Factory<HistoryLoaderCallbacks> create(javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<LoaderManager> loaderManagerProvider) {
        return new HistoryLoaderCallbacks_Factory(storageProvider, loaderManagerProvider);
    }
}
