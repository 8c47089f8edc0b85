package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.d.a.b_2;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Same pattern as BaseActionMembersInjector, but only context, eventBus and storage are filled,
 * since BaseFeature has no registry or services field.
 */
public final class BaseFeatureMembersInjector implements a.a_2<BaseFeature> {

    private static final boolean assertionsOff;

    private final javax.a.a_2<Context> contextProvider;

    private final javax.a.a_2<b_2> eventBusProvider;

    private final javax.a.a_2<Storage> storageProvider;

    static {
        assertionsOff = true;
    }

    /**
     * A null target throws before any provider is read; each call reads every provider again and
     * overwrites the three fields.
     */
    public void a(BaseFeature instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.context = contextProvider.a();
        instance.eventBus = eventBusProvider.a();
        instance.storage = storageProvider.a();
    }

    private BaseFeatureMembersInjector(javax.a.a_2<Context> contextProvider, javax.a.a_2<b_2> eventBusProvider, javax.a.a_2<Storage> storageProvider) {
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

    public static a.a_2<BaseFeature> create(javax.a.a_2<Context> contextProvider, javax.a.a_2<b_2> eventBusProvider, javax.a.a_2<Storage> storageProvider) {
        return new BaseFeatureMembersInjector(contextProvider, eventBusProvider, storageProvider);
    }
}
