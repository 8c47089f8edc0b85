/*
 * Gives the start, event log and licence tests short access to the running application: its action
 * registry, storage instances created by key, a paused background executor and main-looper idling.
 * A test that pauses the background must call runAll on the executor and then idleMain, because
 * background work and the main-thread step that follows it each wait for one of them.
 */
package ua.cv.westward.nt2;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.storage.query.UsageCursor;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.app;

/**
 * Shared setup of the start, event log and licence tests: the application Robolectric built from
 * the manifest, its registry and storage, and a background executor the test runs by hand.
 */
final class StartupSupport {

    private StartupSupport() {
    }

    static ActionRegistry registry() {
        // The registry handed out is the dispatcher held by the application's controller.
        return app().controller.dispatcher;
    }

    static <T> T stored(Class<T> key) {
        // Each call goes through the application's Storage.createInstance for that class.
        return app().storage.createInstance(key);
    }

    /** Jobs started with executeAsync wait in the returned executor until runAll. */
    static PausedExecutorService pauseBackground() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return executor;
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event log as "flags message", sorted: rows written in the same millisecond have no order. */
    static List<String> log() {
        List<String> rows = new ArrayList<String>();
        UsageCursor cursor = stored(LogStorage.class).queryLog();
        try {
            while (cursor.moveToNext()) {
                // Each row is built from the cursor's summary, flags first, so the sort below
                // groups rows by flag value as a string.
                rows.add(cursor.getSummary().flags + " " + cursor.getSummary().message);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        Collections.sort(rows);
        return rows;
    }
}
