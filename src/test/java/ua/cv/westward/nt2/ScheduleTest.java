/*
 * Tests of the scheduling done by AlarmAction, checked through Robolectric's ShadowAlarmManager:
 * setting or cancelling the next alarm, firing the scheduled and watchdog alarms, and starting or
 * stopping LocalService as a foreground service. The CheckFixture rule supplies the app, the
 * registry, storage and helpers; setUp creates one host whose GenericTCP service targets a local
 * server socket. Each test fires an alarm through its PendingIntent's send(), then waits on the
 * fixture's attempted() count and checks the host's history and status.
 */
package ua.cv.westward.nt2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.net.ServerSocket;
import java.util.Collections;

import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.controller.LocalService;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.IntervalStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scheduled alarm, its receiver, the watchdog and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * One hour in milliseconds, 3,600,000; it is a long, so 7 * 24 * HOUR = 604,800,000 does not
     * overflow.
     */
    private static final long HOUR = 60 * 60 * 1000;
    @Rule
    public final CheckFixture f = new CheckFixture();
    private ShadowAlarmManager alarms;
    private Host host;

    @Before
    public void setUp() throws Exception {
        alarms = shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE));
        ServerSocket server = f.tcp(0);
        // a new host was never checked: it is due now, and its next check is an hour away
        host = f.host("127.0.0.1", f.service(ServiceType.GenericTCP, server.getLocalPort()));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return alarm(ScheduledAlarmReceiver.class);
    }

    /**
     * Scans every scheduled alarm and keeps the last one whose saved intent targets the receiver
     * class; returns null when none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm last = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                last = alarm;
            }
        }
        return last;
    }

    private AlarmAction alarmAction() {
        return f.registry.createAction(AlarmAction.class);
    }

    @Test
    public void updateScheduledAlarmSetsTheNextAlarmOrCancelsIt() throws Exception {
        // FG_SERVICE on makes updating the alarm also start LocalService, which this test checks.
        f.app.getSharedPreferences("networktools2", Context.MODE_PRIVATE).edit().putBoolean("FG_SERVICE", true).commit();
        long now = System.currentTimeMillis();

        alarmAction().updateScheduledAlarm(false).executeNow();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        // The trigger time lies after the moment before the call and no more than one hour ahead,
        // matching the host's next check.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= System.currentTimeMillis() + HOUR);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduledAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(fired.getBooleanExtra("VerifyHosts", false));
        // not verified: only the alarm was set
        assertEquals(0, f.attempted(1).size());

        ShadowApplication app = shadowOf(f.app);
        Intent started = app.getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the app started, then created and started with
        // flags 0 and startId 1; it must post its foreground notification with id 10.
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);
        assertEquals(10, shadowOf(service.get()).getLastForegroundNotificationId());

        // Disabling the only host leaves nothing to schedule, so the next update cancels the alarm
        // and stops the service.
        f.registry.createAction(HostTasks.class).createUpdateHostTask(
                host.toBuilder().setOption(HostOption.HostEnabled, false).build()).executeNow();
        alarmAction().updateScheduledAlarm(false).executeNow();
        assertNull(alarm());
        assertEquals(LocalService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroying the service must also end its foreground state.
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void scheduledAlarmVerifiesTheDueHostsAndSetsTheNextAlarm() throws Exception {
        alarmAction().updateScheduledAlarm(false).executeNow();
        long before = System.currentTimeMillis();

        // Sending the PendingIntent delivers the saved intent to ScheduledAlarmReceiver, as if the
        // alarm had fired.
        alarm().operation.send();
        f.await(() -> f.attempted(2).size() == 1);

        assertEquals(1, f.history(host).size());
        assertTrue(f.reload(host).status.date >= before);
        // After the run a new alarm is set for a later time.
        assertTrue(alarm().triggerAtTime > before);
        // a second alarm finds nothing due; with the info log on, the job posts its log line
        f.app.getSharedPreferences("networktools2", Context.MODE_PRIVATE).edit().putBoolean("LOG_LEVEL_INFO", true).commit();
        // Clearing the events makes index 0 the line posted by the second alarm.
        f.events.clear();
        alarm().operation.send();
        f.await(() -> f.events(Failure.class).size() > 0);
        assertTrue(f.events(Failure.class).get(0).message.startsWith("[Update alarm] Next alarm is set to"));
        assertEquals(0, f.attempted(1).size());
    }

    @Test
    public void watchdogVerifiesWhatAMissedAlarmLeft() throws Exception {
        // No update has run yet, so only the watchdog alarm exists.
        assertNull(alarm());

        // the app's start set the repeating watchdog alarm
        ShadowAlarmManager.ScheduledAlarm watchdog = alarm(WatchdogReceiver.class);
        assertEquals(AlarmManager.INTERVAL_HOUR, watchdog.interval);
        watchdog.operation.send();
        f.await(() -> f.attempted(2).size() == 1);

        // The watchdog reports its trigger as a Failure event, then verifies the due host and sets
        // the scheduled alarm again.
        assertEquals("Watchdog repeating alarm triggered", f.events(Failure.class).get(0).message);
        assertNotNull(alarm());
        assertEquals(1, f.history(host).size());
    }

    @Test
    public void aDailyHostLastCheckedAWeekAgoIsVerified() throws Exception {
        // An interval named "Once a day" with repeat 0 is stored and made the host's only
        // interval.
        Interval.IntervalBuilder daily = new Interval.IntervalBuilder();
        daily.description = "Once a day";
        daily.repeat = 0;
        Interval once = daily.build();
        f.storage.createInstance(IntervalStorage.class).saveInterval(once);
        HostConfig.HostConfigBuilder config = host.config.toBuilder();
        config.intervals = Collections.singletonList(once);
        Host.HostBuilder builder = host.toBuilder();
        builder.config = config.build();
        f.registry.createAction(HostTasks.class).createUpdateHostTask(builder.build()).executeNow();
        Host weekAgo = f.reload(host);
        // Moving the last check back 7 days (604,800,000 ms) makes the daily host overdue.
        weekAgo.status.date = System.currentTimeMillis() - 7 * 24 * HOUR;
        f.hosts.updateHostStatus(weekAgo);

        // With true the update verifies due hosts right away, unlike the calls with false above.
        alarmAction().updateScheduledAlarm(true).executeNow();
        f.await(() -> f.attempted(2).size() == 1);
        assertEquals(1, f.history(host).size());
    }
}
