package ua.cv.westward.nt2.services;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Every call to a() builds a new HostChecker from the three providers' current values. The asserts
 * run only when Java assertions are enabled. Instances can only be created through create().
 */
public final class HostCheckerFactory implements a.a.b_2 {

    private final javax.a.a_2<HttpClientHolder> appProvider;
    private final javax.a.a_2<Storage> storageProvider;
    private final javax.a.a_2<com.d.a.b_2> busProvider;

    private HostCheckerFactory(
            javax.a.a_2<HttpClientHolder> appProvider,
            javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> busProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public HostChecker a() {
        return new HostChecker(
                appProvider.a(), storageProvider.a(), busProvider.a());
    }

    public static a.a.b_2<HostChecker> create(
            javax.a.a_2<HttpClientHolder> application, javax.a.a_2<Storage> storage,
            javax.a.a_2<com.d.a.b_2> bus) {
        return new HostCheckerFactory(
                application, storage, bus);
    }
}
