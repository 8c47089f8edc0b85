/*
 * Dagger factory for NetworkMonitor. create only stores the four providers and resolves nothing.
 * get asks each provider for its value in constructor order (context, bus, dispatcher, storage),
 * so the bus registration, receiver registration and channel setup all happen inside get.
 */
package ua.cv.westward.nt2.controller;

import android.content.Context;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Each call to get() builds a new NetworkMonitor, so the receiver registration and channel creation
 * repeat with it.
 */
public final class NetworkMonitor_Factory implements dagger.internal.Factory<NetworkMonitor> {
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider;
    private final javax.inject.Provider<ActionRegistry> dispatcherProvider;
    private final javax.inject.Provider<Storage> storageProvider;

    private NetworkMonitor_Factory(
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
            javax.inject.Provider<ActionRegistry> dispatcherProvider,
            javax.inject.Provider<Storage> storageProvider) {
        // These asserts check the providers only when the VM runs with assertions on; otherwise a
        // null provider fails with a NullPointerException on the first get.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert dispatcherProvider != null;
        this.dispatcherProvider = dispatcherProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
    }

    @Override
    public final NetworkMonitor get() {
        return new NetworkMonitor(contextProvider.get(), eventBusProvider.get(), dispatcherProvider.get(), storageProvider.get());
    }

    public static dagger.internal.Factory<NetworkMonitor> create(
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
            javax.inject.Provider<ActionRegistry> dispatcherProvider,
            javax.inject.Provider<Storage> storageProvider) {
        return new NetworkMonitor_Factory(contextProvider, eventBusProvider, dispatcherProvider, storageProvider);
    }
}
