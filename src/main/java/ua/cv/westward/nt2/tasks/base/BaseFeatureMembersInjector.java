/*
 * Sets context, bus and storage on a BaseFeature, calling each provider once per injectMembers
 * call. The private constructor is reached through create, and with assertionsOff fixed at true
 * its null checks never fire.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.squareup.otto.Bus;
import ua.cv.westward.nt2.storage.Storage;

public final class BaseFeatureMembersInjector implements dagger.MembersInjector<BaseFeature> {

    private static final boolean assertionsOff;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Bus> eventBusProvider;

    private final javax.inject.Provider<Storage> storageProvider;

    static {
        // Fixed at true, so every check guarded by !assertionsOff is skipped.
        assertionsOff = true;
    }

    /**
     * A null target is refused explicitly rather than failing on the first field write.
     */
    public void injectMembers(BaseFeature instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.context = contextProvider.get();
        // storage and eventBus are package-private in BaseFeature, so only code in this package,
        // such as this injector, can set them.
        instance.eventBus = eventBusProvider.get();
        instance.storage = storageProvider.get();
    }

    private BaseFeatureMembersInjector(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Bus> eventBusProvider, javax.inject.Provider<Storage> storageProvider) {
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
    }

    public static dagger.MembersInjector<BaseFeature> create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Bus> eventBusProvider, javax.inject.Provider<Storage> storageProvider) {
        return new BaseFeatureMembersInjector(contextProvider, eventBusProvider, storageProvider);
    }
}
