package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.d.a.b_2;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Builds a new ActionRegistry on every a() call; nothing is cached here.
 */
public final class ActionRegistryFactory implements a.a.b_2<ActionRegistry> {

    private static final boolean assertionsOff;

    private final a.a_2<ActionRegistry> injector;

    private final javax.a.a_2<Context> contextProvider;

    private final javax.a.a_2<Storage> storageProvider;

    private final javax.a.a_2<b_2> eventBusProvider;

    static {
        assertionsOff = true;
    }

    private ActionRegistryFactory(a.a_2<ActionRegistry> injector, javax.a.a_2<Context> contextProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<b_2> eventBusProvider) {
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
    public ActionRegistry a() {
        // Constructor arguments come from the providers first and the injector runs afterwards, so
        // the registry's constructor must not rely on injected members.
        ActionRegistry instance = new ActionRegistry(contextProvider.a(), storageProvider.a(), eventBusProvider.a());
        injector.a(instance);
        return instance;
    }

    /**
     * Only way to obtain this factory, since the constructor is private.
     */
    public static a.a.b_2<ActionRegistry> create(a.a_2<ActionRegistry> injector, javax.a.a_2<Context> contextProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<b_2> eventBusProvider) {
        return new ActionRegistryFactory(injector, contextProvider, storageProvider, eventBusProvider);
    }
}
