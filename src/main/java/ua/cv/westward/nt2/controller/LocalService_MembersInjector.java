/*
 * Dagger members injector for LocalService. create only stores the two providers; injectMembers
 * asks each for a value and writes it straight into the service's package-private fields, which
 * works only because both classes share a package.
 */
package ua.cv.westward.nt2.controller;

import ua.cv.westward.nt2.storage.Storage;

public final class LocalService_MembersInjector implements dagger.MembersInjector<LocalService> {
    private final javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider;
    private final javax.inject.Provider<Storage> storageProvider;

    private LocalService_MembersInjector(javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
                                        javax.inject.Provider<Storage> storageProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider fails
        // later, in injectMembers.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
    }

    @Override
    public final void injectMembers(LocalService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.eventBus = eventBusProvider.get();
        instance.storage = storageProvider.get();
    }

    public static dagger.MembersInjector<LocalService> create(javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
                                                   javax.inject.Provider<Storage> storageProvider) {
        return new LocalService_MembersInjector(eventBusProvider, storageProvider);
    }
}
