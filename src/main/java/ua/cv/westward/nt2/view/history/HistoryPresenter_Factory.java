/*
 * Builds a new HistoryPresenter on each get call from five providers: loader callbacks, view,
 * action registry, storage and bus. Each get asks every provider in a fixed order. Instances come
 * from create, which passes all five providers to the private constructor.
 */
package ua.cv.westward.nt2.view.history;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class HistoryPresenter_Factory implements dagger.internal.Factory {
    private static final boolean $assertionsOff;
    private final javax.inject.Provider<HistoryLoaderCallbacks> callbacksProvider;
    private final javax.inject.Provider<HistoryView> viewProvider;
    private final javax.inject.Provider<ActionRegistry> locatorProvider;
    private final javax.inject.Provider<Storage> storageProvider;
    private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;

    static {
        // Because this flag is true, none of the five null checks in the constructor can throw,
        // and each provider is stored exactly as passed.
        $assertionsOff = true;
    }

    private HistoryPresenter_Factory(javax.inject.Provider<HistoryLoaderCallbacks> callbacksProvider, javax.inject.Provider<HistoryView> viewProvider, javax.inject.Provider<ActionRegistry> locatorProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {
        // The nested branches check and store the providers one after another in parameter order.
        // With the checks off, all five are simply assigned.
        if (!$assertionsOff && callbacksProvider == null) {
            throw new AssertionError();
        } else {
            this.callbacksProvider = callbacksProvider;
            if (!$assertionsOff && viewProvider == null) {
                throw new AssertionError();
            } else {
                this.viewProvider = viewProvider;
                if (!$assertionsOff && locatorProvider == null) {
                    throw new AssertionError();
                } else {
                    this.locatorProvider = locatorProvider;
                    if (!$assertionsOff && storageProvider == null) {
                        throw new AssertionError();
                    } else {
                        this.storageProvider = storageProvider;
                        if (!$assertionsOff && busProvider == null) {
                            throw new AssertionError();
                        } else {
                            this.busProvider = busProvider;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final Object get() {
        // The callbacks are built first. The presenter constructor reads callbacks.storage, which
        // the callbacks' own constructor has already set.
        HistoryLoaderCallbacks callbacks = this.callbacksProvider.get();
        HistoryView view = this.viewProvider.get();
        ActionRegistry locator = this.locatorProvider.get();
        // The storage is obtained but not passed on to the presenter
        this.storageProvider.get();
        com.squareup.otto.Bus bus = this.busProvider.get();
        // Each get returns a separate presenter, and its constructor replaces the listener on the
        // callbacks it is given. If the callbacks provider hands out a shared instance, only the
        // most recent presenter receives cursors.
        return new HistoryPresenter(callbacks, view, locator, bus);
    }

    public static dagger.internal.Factory<HistoryPresenter> create(javax.inject.Provider<HistoryLoaderCallbacks> callbacksProvider, javax.inject.Provider<HistoryView> viewProvider, javax.inject.Provider<ActionRegistry> locatorProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {
        return new HistoryPresenter_Factory(callbacksProvider, viewProvider, locatorProvider, storageProvider, busProvider);
    }
}
