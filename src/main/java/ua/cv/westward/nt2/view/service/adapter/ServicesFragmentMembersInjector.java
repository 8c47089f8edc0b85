/*
 * Fills the storage, event bus and navigation fields of a ServicesFragment from three providers.
 * Its constructor is private, so create is the only way to build one; injectMembers then asks each
 * provider for a value and writes it straight into the fragment's package-visible fields, which
 * the fragment reads only after its own inject call in onActivityCreated.
 */
package ua.cv.westward.nt2.view.service.adapter;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class ServicesFragmentMembersInjector implements dagger.MembersInjector<ServicesFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final javax.inject.Provider<Storage> storageProviderSource;

    private final javax.inject.Provider<com.squareup.otto.Bus> busSource;

    private final javax.inject.Provider<MainActivity.Navigator> navigationSource;

    private ServicesFragmentMembersInjector(
            javax.inject.Provider<Storage> storageProviderSource,
            javax.inject.Provider<com.squareup.otto.Bus> busSource,
            javax.inject.Provider<MainActivity.Navigator> navigationSource) {
        assert ServicesFragmentMembersInjector.assertionsOff || storageProviderSource != null;
        this.storageProviderSource = storageProviderSource;
        assert ServicesFragmentMembersInjector.assertionsOff || busSource != null;
        this.busSource = busSource;
        assert ServicesFragmentMembersInjector.assertionsOff || navigationSource != null;
        this.navigationSource = navigationSource;
    }

    @Override
    public void injectMembers(ServicesFragment instance) {
        // A null fragment fails at once with a NullPointerException rather than partway through
        // the assignments.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get is made per injection, so the fragment holds whatever instance the provider
        // returns at that moment.
        instance.storageProvider = this.storageProviderSource.get();
        instance.bus = this.busSource.get();
        instance.navigation = this.navigationSource.get();
    }

    public static dagger.MembersInjector<ServicesFragment> create(
            javax.inject.Provider<Storage> storageProviderSource,
            javax.inject.Provider<com.squareup.otto.Bus> busSource,
            javax.inject.Provider<MainActivity.Navigator> navigationSource) {
        return new ServicesFragmentMembersInjector(
                storageProviderSource, busSource, navigationSource);
    }
}

/* EOF */
