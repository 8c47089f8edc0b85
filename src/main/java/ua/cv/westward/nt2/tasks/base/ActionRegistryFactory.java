/*
 * Builds an ActionRegistry from three providers and then runs a members injector on it. Callers
 * get the factory through create, since the constructor is private. The static block sets
 * assertionsOff to true, so the null checks in the constructor never throw, and a null provider
 * shows up only when get() calls it.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.squareup.otto.Bus;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Builds a new ActionRegistry on every get() call; nothing is cached here.
 */
public final class ActionRegistryFactory implements dagger.internal.Factory<ActionRegistry> {

    private static final boolean assertionsOff;

    private final dagger.MembersInjector<ActionRegistry> injector;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Storage> storageProvider;

    private final javax.inject.Provider<Bus> eventBusProvider;

    static {
        assertionsOff = true;
    }

    private ActionRegistryFactory(dagger.MembersInjector<ActionRegistry> injector, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<Bus> eventBusProvider) {
        if (!assertionsOff && injector == null) {
            throw new AssertionError();
        }
        this.injector = injector;
        if (!assertionsOff && contextProvider == null) {
            throw new AssertionError();
        }
        this.contextProvider = contextProvider;
        if (!assertionsOff && storageProvider == null) {
            throw new AssertionError();
        }
        this.storageProvider = storageProvider;
        if (!assertionsOff && eventBusProvider == null) {
            throw new AssertionError();
        }
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public ActionRegistry get() {
        // Each provider is called once per get(), so the registry receives whatever context,
        // storage and bus they yield at that moment; field injection runs after construction, so
        // injected members are not yet set inside the constructor.
        ActionRegistry instance = new ActionRegistry(contextProvider.get(), storageProvider.get(), eventBusProvider.get());
        injector.injectMembers(instance);
        return instance;
    }

    public static dagger.internal.Factory<ActionRegistry> create(dagger.MembersInjector<ActionRegistry> injector, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<Bus> eventBusProvider) {
        return new ActionRegistryFactory(injector, contextProvider, storageProvider, eventBusProvider);
    }
}
