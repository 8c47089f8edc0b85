/*
 * Base for features whose context, storage and bus are set after construction by
 * BaseFeatureMembersInjector; its helpers forward to them and fail with NullPointerException
 * before injection.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import com.squareup.otto.Bus;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.model.Feature;

public abstract class BaseFeature extends Feature {

    protected Context context;
    Storage storage;
    Bus eventBus;

    protected final <T> T findStored(Class<T> key) {
        return storage.createInstance(key);
    }

    public final void postEvent(Object event) {
        eventBus.post(event);
    }
}
