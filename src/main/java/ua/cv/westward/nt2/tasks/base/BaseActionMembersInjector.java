/*
 * Fills the five dependency fields of a BaseAction from providers, with one get() per field on
 * every injectMembers call, so each action receives whatever each provider yields at that moment.
 * Instances are created only through create. Because assertionsOff is true, the constructor's null
 * checks never throw, and a missing provider fails only at injection time with
 * NullPointerException.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.squareup.otto.Bus;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.storage.Storage;

public final class BaseActionMembersInjector implements dagger.MembersInjector<BaseAction> {

    private static final boolean assertionsOff;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Bus> eventBusProvider;

    private final javax.inject.Provider<Storage> storageProvider;

    private final javax.inject.Provider<ActionRegistry> registryProvider;

    private final javax.inject.Provider<HostChecker> servicesProvider;

    static {
        assertionsOff = true;
    }

    /**
     * Rejects a null target up front with a message, instead of failing on the first field write.
     */
    public void injectMembers(BaseAction instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.context = contextProvider.get();
        // eventBus is package-private in BaseAction, which is why this injector sits in the same
        // package.
        instance.eventBus = eventBusProvider.get();
        instance.storage = storageProvider.get();
        // The registry comes from registryProvider, not from the ActionRegistry that created the
        // action; whether they are the same object depends on how that provider is bound.
        instance.mRegistry = registryProvider.get();
        instance.services = servicesProvider.get();
    }

    private BaseActionMembersInjector(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Bus> eventBusProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<ActionRegistry> registryProvider, javax.inject.Provider<HostChecker> servicesProvider) {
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

    public static dagger.MembersInjector<BaseAction> create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Bus> eventBusProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<ActionRegistry> registryProvider, javax.inject.Provider<HostChecker> servicesProvider) {
        return new BaseActionMembersInjector(contextProvider, eventBusProvider, storageProvider, registryProvider, servicesProvider);
    }
}
