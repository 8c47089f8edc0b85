package ua.cv.westward.nt2.controller;

import android.content.Context;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Each call to a() builds a new NetworkMonitor, so the receiver registration and channel creation
 * repeat with it.
 */
public final class NetworkMonitor_Factory implements a.a.b_2<NetworkMonitor> {
    private final javax.a.a_2<Context> contextProvider;
    private final javax.a.a_2<com.d.a.b_2> eventBusProvider;
    private final javax.a.a_2<ActionRegistry> dispatcherProvider;
    private final javax.a.a_2<Storage> storageProvider;

    private NetworkMonitor_Factory(
            javax.a.a_2<Context> contextProvider,
            javax.a.a_2<com.d.a.b_2> eventBusProvider,
            javax.a.a_2<ActionRegistry> dispatcherProvider,
            javax.a.a_2<Storage> storageProvider) {
        // These checks run only when Java assertions are enabled.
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
    public final NetworkMonitor a() {
        // Providers are queried on every call, not once at construction.
        return new NetworkMonitor(contextProvider.a(), eventBusProvider.a(), dispatcherProvider.a(), storageProvider.a());
    }

    public static a.a.b_2<NetworkMonitor> create(
            javax.a.a_2<Context> contextProvider,
            javax.a.a_2<com.d.a.b_2> eventBusProvider,
            javax.a.a_2<ActionRegistry> dispatcherProvider,
            javax.a.a_2<Storage> storageProvider) {
        return new NetworkMonitor_Factory(contextProvider, eventBusProvider, dispatcherProvider, storageProvider);
    }
}
