/*
 * Checks what application start-up sets up and how actions and jobs from the registry behave. The
 * first test runs onCreate a second time with stored settings and a paused background. It then
 * releases the background and the main looper and checks locale, night mode, crash reporting, the
 * connectivity receiver, notification channels and the start-up log entry. The other tests send
 * connectivity broadcasts and run LogAction jobs both at once and through the background. They
 * also show that a failing job is logged and that a cancelled tagged job never runs. tearDown
 * restores the default locale, because the stored "uk" locale changes it for the whole JVM.
 */
package ua.cv.westward.nt2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatDelegate;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import ua.cv.westward.nt2.action.LogAction;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.tasks.model.AsyncJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.app;
import static ua.cv.westward.nt2.StartupSupport.idleMain;
import static ua.cv.westward.nt2.StartupSupport.log;
import static ua.cv.westward.nt2.StartupSupport.pauseBackground;
import static ua.cv.westward.nt2.StartupSupport.registry;
import static ua.cv.westward.nt2.StartupSupport.stored;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Captured when the test instance is built, before any test switches the locale.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(systemLocale);
    }

    @Test
    public void appStartsWithStoredLocaleNightModeAndRunningMonitor() {
        NT2Application app = app();
        // Night mode is NO before the second onCreate, so YES afterwards can only come from the
        // stored THEME flag.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        stored(TaskStorage.class).preferences.edit().putString("LOCALE", "uk").putBoolean("THEME", true)
                .putBoolean("LOG_LEVEL_DEBUG", true).commit();
        // onCreate runs a second time here: the first start's monitor leaves the bus, so the new one can register.
        MainThreadBus.getInstance().unregister(app.controller);
        // Start-up jobs wait in this executor until runAll; idleMain then delivers their
        // main-thread results, and only after both are the checks below valid.
        PausedExecutorService background = pauseBackground();

        app.onCreate();
        background.runAll();
        idleMain();

        assertTrue(ACRA.isInitialised());
        assertNotNull(app.component);
        assertEquals("uk", Locale.getDefault().getLanguage());
        assertEquals("uk", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        boolean listens = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // Any registered receiver whose filter carries CONNECTIVITY_ACTION satisfies the
            // check.
            listens |= receiver.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(listens);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("nt2_failed"));
        assertNotNull(notifications.getNotificationChannel("nt2_restored"));
        // After the second start the log holds only the start-up message.
        assertEquals(Arrays.asList("64 Application class started"), log());
    }

    @Test
    public void connectivityChangesReachTheLogOnceEach() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection; the logged line shows it as WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMain();
        // A second broadcast with the same network adds no row, so the log lists each state once.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMain();
        // With no active network the next broadcast is logged as DISCONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMain();

        assertEquals(Arrays.asList("32 Connection info: CONNECTED, WIFI", "32 Connection info: DISCONNECTED"), log());
    }

    @Test
    public void actionFromRegistryIsInjectedAndItsJobRunsNowAndAsync() {
        LogAction action = registry().createAction(LogAction.class);
        // Both fields are filled by the registry when it creates the action.
        assertNotNull(action.context);
        assertNotNull(action.services);
        PausedExecutorService background = pauseBackground();

        action.writeLog(new Failure("now", 32)).executeNow();
        AsyncJob<Void> job = action.writeLog(new Failure("later", 32)).executeAsync();
        // While the background is paused, the job is kept in the registry under its tag; it leaves
        // the registry once it has run and the main looper has idled.
        assertSame(job, registry().getTask(job.getTag()));
        background.runAll();
        idleMain();

        assertNull(registry().getTask(job.getTag()));
        assertEquals(Arrays.asList("32 later", "32 now"), log());
    }

    @Test
    public void failingJobIsLoggedAsFailure() {
        new AsyncJob<Void>(registry(), "Read hosts") {
            @Override
            protected Void compute() throws Exception {
                throw new IOException("disk gone");
            }
        }.executeNow();

        // The failure is stored with flags 17 and reads as the job's name in brackets, the
        // exception's simple class name and message, then an "Action is failed" line.
        assertEquals(Arrays.asList("17 [Read hosts] IOException:disk gone\nAction is failed"), log());
    }

    @Test
    public void taggedJobIsFoundAndCancelledByItsTag() {
        PausedExecutorService background = pauseBackground();
        registry().createAction(LogAction.class).writeLog(new Failure("never", 32)).setTag("PING").executeAsync();

        // Cancelling before the paused background runs the job means its log write never happens,
        // and the registry still drops the tag.
        registry().getTask("PING").cancel();
        background.runAll();
        idleMain();

        assertNull(registry().getTask("PING"));
        assertTrue(log().isEmpty());
    }
}
