package ua.cv.westward.nt2.services;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Every call to get() builds a new HostChecker from the three providers' current values. The asserts
 * run only when Java assertions are enabled. Instances can only be created through create().
 */
public final class HostCheckerFactory implements dagger.internal.Factory<HostChecker> {

    private final javax.inject.Provider<HttpClientHolder> appProvider;
    private final javax.inject.Provider<Storage> storageProvider;
    private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;

    private HostCheckerFactory(
            javax.inject.Provider<HttpClientHolder> appProvider,
            javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public HostChecker get() {
        return new HostChecker(
                appProvider.get(), storageProvider.get(), busProvider.get());
    }

    public static dagger.internal.Factory<HostChecker> create(
            javax.inject.Provider<HttpClientHolder> application, javax.inject.Provider<Storage> storage,
            javax.inject.Provider<com.squareup.otto.Bus> bus) {
        return new HostCheckerFactory(
                application, storage, bus);
    }
}
