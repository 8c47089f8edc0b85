package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.d.a.b_2;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Fills all five BaseAction fields, each from its own provider.
 */
public final class BaseActionMembersInjector implements a.a_2<BaseAction> {

    private static final boolean assertionsOff;

    private final javax.a.a_2<Context> contextProvider;

    private final javax.a.a_2<b_2> eventBusProvider;

    private final javax.a.a_2<Storage> storageProvider;

    private final javax.a.a_2<ActionRegistry> registryProvider;

    private final javax.a.a_2<HostChecker> servicesProvider;

    static {
        assertionsOff = true;
    }

    public void a(BaseAction instance) {
        // A null target fails fast, before any provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every call reads each provider again, so injecting the same action twice overwrites all
        // five fields.
        instance.context = contextProvider.a();
        instance.eventBus = eventBusProvider.a();
        instance.storage = storageProvider.a();
        // This registry comes from a provider, not from the ActionRegistry that called
        // createAction; they are the same object only if that provider returns it.
        instance.registry = registryProvider.a();
        instance.services = servicesProvider.a();
    }

    private BaseActionMembersInjector(javax.a.a_2<Context> contextProvider, javax.a.a_2<b_2> eventBusProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<ActionRegistry> registryProvider, javax.a.a_2<HostChecker> servicesProvider) {
        if (!assertionsOff && contextProvider == null) {
            throw new AssertionError();
        }
        this.contextProvider = contextProvider;
        if (!assertionsOff && eventBusProvider == null) {
            throw new AssertionError();
        }
        this.eventBusProvider = eventBusProvider;
        if (!assertionsOff && storageProvider == null) {
            throw new AssertionError();
        }
        this.storageProvider = storageProvider;
        if (!assertionsOff && registryProvider == null) {
            throw new AssertionError();
        }
        this.registryProvider = registryProvider;
        if (!assertionsOff && servicesProvider == null) {
            throw new AssertionError();
        }
        this.servicesProvider = servicesProvider;
    }

    public static a.a_2<BaseAction> create(javax.a.a_2<Context> contextProvider, javax.a.a_2<b_2> eventBusProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<ActionRegistry> registryProvider, javax.a.a_2<HostChecker> servicesProvider) {
        return new BaseActionMembersInjector(contextProvider, eventBusProvider, storageProvider, registryProvider, servicesProvider);
    }
}
