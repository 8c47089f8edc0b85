/*
 * Clears the handler and producer maps inside the shared Otto bus each time Robolectric prepares
 * the application for a test, by reflection on the bus's private fields. It works on the instance
 * MainThreadBus.getInstance() returns.
 */
package ua.cv.westward.nt2;

import android.os.Looper;

import com.squareup.otto.Bus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

import ua.cv.westward.nt2.result.MainThreadBus;

/**
 * Robolectric builds a new application for every test, while the app's event bus is one static
 * object for the whole run. Before each application is set up, this empties the bus, so that
 * nothing an earlier test registered (its network monitor, its screens) receives this test's events.
 * Registered in META-INF/services.
 */
public final class FreshBus implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Before the first test of a sandbox there is no main looper yet, so no bus either.
        if (Looper.getMainLooper() == null) {
            return;
        }
        try {
            // These are private field names of the Otto Bus class.
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(MainThreadBus.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops the run here, rather than letting tests share
            // registrations without notice.
            throw new IllegalStateException(e);
        }
    }
}
