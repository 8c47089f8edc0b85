/*
 * Creates actions and features by reflection, fills their dependencies through the application
 * component, and keeps a table of running async jobs keyed by tag. A job started with executeAsync
 * calls onTaskStart before its background work and onTaskEnd after its result, so getTask finds a
 * job only between those two calls. Failures during creation or inside a job are posted to the bus
 * as Failure events.
 */
package ua.cv.westward.nt2.tasks.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.squareup.otto.Bus;
import ua.cv.westward.library.util.ExceptionReport;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.model.Action;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.tasks.model.Feature;
import ua.cv.westward.nt2.tasks.model.FeatureHolder;
import ua.cv.westward.nt2.tasks.model.TaskListener;

public final class ActionRegistry extends FeatureHolder implements TaskListener {

    private final Context context;
    private final Storage storage;
    private final Bus eventBus;
    /**
     * Maps getTag() to the running job; a second job with the same tag replaces the first, and
     * when the first job ends its removal also drops the second.
     */
    private final Map<String, AsyncJob> tasks = new HashMap<String, AsyncJob>(3);

    public ActionRegistry(Context context, Storage storage, Bus eventBus) {
        this.context = context;
        this.storage = storage;
        this.eventBus = eventBus;
    }

    public <T extends Action> T createAction(Class<T> key) {
        try {
            // Needs a public no-argument constructor; the cast below also needs the class to
            // extend BaseAction, and any failure, the cast included, is posted as a Failure and
            // rethrown unchecked.
            T a = key.newInstance();
            NT2Application.getComponent(context).injectBaseAction((BaseAction) a);
            return a;
        } catch (Exception e) {
            eventBus.post(new Failure("Failed to create action " + key.getSimpleName(), e));
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Feature> T createFeature(Class<T> key) {
        try {
            T f = key.newInstance();
            NT2Application.getComponent(context).injectTaskRunner((BaseFeature) f);
            return f;
        } catch (Exception e) {
            eventBus.post(new Failure("Failed to create feature " + key.getSimpleName(), e));
            throw new RuntimeException(e);
        }
    }

    public AsyncJob getTask(String tag) {
        return tasks.get(tag);
    }

    @Override
    public void onTaskStart(AsyncJob task) {
        tasks.put(task.getTag(), task);
    }

    @Override
    public void onTaskEnd(AsyncJob task) {
        tasks.remove(task.getTag());
    }

    @Override
    public void onTaskError(String tag, Exception e) {
        final ExceptionReport report = new ExceptionReport(tag, "Action is failed", e);
        if (storage.createInstance(LogStorage.class).isStackTraceLogged()) {
            report.exception = e;
            report.includeStackTrace = true;
        }
        eventBus.post(new Failure(report.describe(), 17));
    }
}
