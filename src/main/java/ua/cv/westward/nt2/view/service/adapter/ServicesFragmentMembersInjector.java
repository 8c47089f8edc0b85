package ua.cv.westward.nt2.view.service.adapter;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Sets the fragment's storage, bus and navigation fields from three providers.
 */
public final class ServicesFragmentMembersInjector implements a.a_2<ServicesFragment> {
    private static final boolean assertionsOff;

    static {
        // Always true, so each assert in the constructor short-circuits and never tests its
        // argument.
        assertionsOff = true;
    }

    private final javax.a.a_2<Storage> storageProviderSource;

    private final javax.a.a_2<com.d.a.b_2> busSource;

    private final javax.a.a_2<MainActivity.Navigation> navigationSource;

    private ServicesFragmentMembersInjector(
            javax.a.a_2<Storage> storageProviderSource,
            javax.a.a_2<com.d.a.b_2> busSource,
            javax.a.a_2<MainActivity.Navigation> navigationSource) {
        assert ServicesFragmentMembersInjector.assertionsOff || storageProviderSource != null;
        this.storageProviderSource = storageProviderSource;
        assert ServicesFragmentMembersInjector.assertionsOff || busSource != null;
        this.busSource = busSource;
        assert ServicesFragmentMembersInjector.assertionsOff || navigationSource != null;
        this.navigationSource = navigationSource;
    }

    /**
     * A null instance is rejected before any provider is asked. Otherwise each provider is asked
     * for one value per call.
     */
    @Override
    public void a(ServicesFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.storageProvider = this.storageProviderSource.a();
        instance.bus = this.busSource.a();
        instance.navigation = this.navigationSource.a();
    }

    /**
     * The only way to build an injector, since the constructor is private.
     */
    public static a.a_2<ServicesFragment> create(
            javax.a.a_2<Storage> storageProviderSource,
            javax.a.a_2<com.d.a.b_2> busSource,
            javax.a.a_2<MainActivity.Navigation> navigationSource) {
        return new ServicesFragmentMembersInjector(
                storageProviderSource, busSource, navigationSource);
    }
}

/* EOF */
