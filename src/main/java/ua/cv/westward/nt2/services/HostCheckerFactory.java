package ua.cv.westward.nt2.services;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Every call to get() builds a new HostChecker from the three providers' current values. The asserts
 * run only when Java assertions are enabled. Instances can only be created through create().
 */
public final class HostCheckerFactory implements dagger.internal.Factory<HostChecker> {

    private final javax.inject.Provider<HttpClientHolder> clientHolderProvider;
    private final javax.inject.Provider<Storage> storageProvider;
    private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;

    private HostCheckerFactory(
            javax.inject.Provider<HttpClientHolder> clientHolderProvider,
            javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {
        assert clientHolderProvider != null;
        this.clientHolderProvider = clientHolderProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public HostChecker get() {
        return new HostChecker(
                clientHolderProvider.get(), storageProvider.get(), busProvider.get());
    }

    public static dagger.internal.Factory<HostChecker> create(
            javax.inject.Provider<HttpClientHolder> clientHolder, javax.inject.Provider<Storage> storage,
            javax.inject.Provider<com.squareup.otto.Bus> bus) {
        return new HostCheckerFactory(
                clientHolder, storage, bus);
    }
}
