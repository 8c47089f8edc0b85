package ua.cv.westward.nt2.controller;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Sets the injected fields of LocalService from the providers.
 */
public final class LocalService_MembersInjector implements a.a.a_2<LocalService> {
    private final javax.a.a_2<com.d.a.b_2> eventBusProvider;
    private final javax.a.a_2<Storage> storageProvider;

    private LocalService_MembersInjector(javax.a.a_2<com.d.a.b_2> eventBusProvider,
                                        javax.a.a_2<Storage> storageProvider) {
        // These checks run only when Java assertions are enabled.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
    }

    @Override
    public final void a(LocalService instance) {
        // Rejects null explicitly with a descriptive message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.eventBus = eventBusProvider.a();
        instance.storage = storageProvider.a();
    }

    public static a.a.a_2<LocalService> create(javax.a.a_2<com.d.a.b_2> eventBusProvider,
                                                   javax.a.a_2<Storage> storageProvider) {
        return new LocalService_MembersInjector(eventBusProvider, storageProvider);
    }
}
