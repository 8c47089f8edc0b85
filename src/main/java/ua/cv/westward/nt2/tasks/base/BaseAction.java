/*
 * Base for actions whose context, storage, bus, registry and host checker are set by
 * BaseActionMembersInjector after construction; the helpers forward to those objects and throw
 * NullPointerException if used before injection.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.squareup.otto.Bus;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.model.Action;

public class BaseAction extends Action {

    public Context context;
    public Storage storage;
    /**
     * Package-private so the injector in this package can set it; subclasses elsewhere reach it
     * only through postEvent.
     */
    Bus eventBus;
    protected ActionRegistry mRegistry;
    public HostChecker services;

    public final <T> T findStored(Class<T> key) {
        return storage.createInstance(key);
    }

    public final String getString(int resId) {
        return context.getString(resId);
    }

    public final boolean isStored(Setting setting) {
        return storage.getBoolean(setting);
    }

    public final void postEvent(Object event) {
        eventBus.post(event);
    }
}
