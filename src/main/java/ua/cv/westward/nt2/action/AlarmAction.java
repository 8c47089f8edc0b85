/*
 * Keeps one wake-up alarm set to the nearest update due among active hosts, and passes overdue
 * hosts to the check service. Each public job reads the host list once and uses one timestamp both
 * to find the next alarm and to judge expiry, so the two steps agree. updateScheduledAlarm always
 * reschedules or cancels, then may verify hosts. checkMissedAlarm reschedules only when no alarm
 * broadcast is registered. scheduleAlarm and isAlarmSet build matching broadcast intents, so a
 * cancel in one is seen by the other. When FOREGROUND_SERVICE is stored, LocalService is started
 * or stopped along with the alarm.
 */
package ua.cv.westward.nt2.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.cv.westward.nt2.ScheduledAlarmReceiver;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.controller.LocalService;
import ua.cv.westward.nt2.host.LogBuilder;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.RunState;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.view.main.MainActivity;

public class AlarmAction extends BaseAction {

    /**
     * Start or stop the alarm timer service to perform next planned
     * wake-up. The alarm delay is set to the next nearest update,
     * taking into account schedule intervals.
     * The foreground service could be started or stopped in
     * case of this feature is switched on or off respectively.
     *
     * @param verifyExpired true to verify, if the running hosts are expired
     */
    public final AsyncJob<Void> updateScheduledAlarm(final boolean verifyExpired) {
        // The job yields no value. Its effects are the registered alarm, the optional start or
        // stop of LocalService, and the posted log events.
        return new AsyncJob<Void>(mRegistry, "Update scheduled alarm") {

            @Override
            protected final Void compute() {
                // One timestamp serves the whole run: the delay, the alarm search and the expiry
                // test are all measured against it.
                final Date currentDate = new Date(System.currentTimeMillis());
                final LogBuilder events;
                // Log lines are gathered only when INFO_LOG is stored. A null builder makes every
                // append below a no-op.
                if (isStored(Setting.INFO_LOG)) {
                    events = new LogBuilder();
                } else {
                    events = null;
                }
                // loop through active hosts, finding nearest update
                final List<Host> hosts = findStored(HostStorage.class).queryHostsByType(Section.SectionType.Hosts);
                // Null means no active host produced a candidate time, which leads to cancelling
                // the alarm below.
                final AlarmHost nextHost = findNextAlarm(hosts, currentDate);
                // activate nearest alarm for the wake-up service
                if (nextHost != null) {
                    // The delay is relative to currentDate, but scheduleAlarm adds it to a new
                    // clock reading. The alarm therefore lands later than nextHost.time by the
                    // time spent in between.
                    final long delay = nextHost.time.getTime() - currentDate.getTime();
                    scheduleAlarm(delay);
                    if (events != null) {
                        final Context c = context;
                        // The device's medium date format and its time format are joined with a
                        // space to make the logged alarm time.
                        final DateFormat dateFormat =
                                android.text.format.DateFormat.getMediumDateFormat(c);
                        final DateFormat timeFormat =
                                android.text.format.DateFormat.getTimeFormat(c);
                        events.append(String.format(
                                "[Update alarm] Next alarm is set to %s.",
                                dateFormat.format(nextHost.time) + " " + timeFormat.format(nextHost.time)));
                    }
                } else {
                    // A zero delay makes scheduleAlarm cancel the pending broadcast and, if that
                    // setting is on, stop LocalService.
                    scheduleAlarm(0L);
                    if (events != null) {
                        events.append("[Update alarm] No active hosts, periodic alarms are disabled.");
                    }
                }
                // When verifying, the builder is passed on and verifyExpiredHosts posts it if no
                // host is expired. Otherwise it is posted here with flag 32. Because isMissedAlarm
                // is false, per-host expiry lines are never added on this path.
                if (verifyExpired) {
                    verifyExpiredHosts(hosts, currentDate, events, false, getTag());
                } else if (events != null) {
                    postEvent(new Failure(events.toString(), 32));
                }
                return null;
            }
        };
    }

    /**
     * Check if there is a scheduled alarm. If not, schedule the next
     * alarm and verify the expired hosts.
     */
    public final AsyncJob<Void> checkMissedAlarm() {
        // Meant to run when the alarm may have been lost. An existing registration is left
        // untouched, and overdue hosts are still verified.
        return new AsyncJob<Void>(mRegistry, "Update missed alarm") {

            @Override
            protected final Void compute() {
                final Date currentDate = new Date(System.currentTimeMillis());
                final LogBuilder events;
                if (isStored(Setting.INFO_LOG)) {
                    events = new LogBuilder();
                } else {
                    events = null;
                }
                final List<Host> hosts = findStored(HostStorage.class).queryHostsByType(Section.SectionType.Hosts);
                // A registered broadcast means the alarm survived, so only the hosts that became
                // overdue are checked, and each one is logged.
                if (isAlarmSet()) {
                    if (events != null) {
                        events.append("[Check missed alarm] Passed, the scheduled alarm is defined");
                    }
                    verifyExpiredHosts(hosts, currentDate, events, true, getTag());
                } else {
                    // loop through alarms of active services, finding nearest update
                    final AlarmHost alarm = findNextAlarm(hosts, currentDate);
                    if (alarm != null) {
                        if (events != null) {
                            // This line uses the default-locale java.text formatter, not the
                            // Android user formats used in updateScheduledAlarm.
                            events.append(String.format(
                                    "[Check missed alarm] Renew missed alarm, set to %s.",
                                    DateFormat.getDateTimeInstance(
                                            DateFormat.MEDIUM, DateFormat.MEDIUM).format(alarm.time)));
                        }
                        final long delay = alarm.time.getTime() - currentDate.getTime();
                        scheduleAlarm(delay);
                        verifyExpiredHosts(hosts, currentDate, events, true, getTag());
                    }
                }
                return null;
            }
        };
    }

    /**
     * Scans every interval of every ACTIVE host and returns the earliest candidate time, with the
     * uri of the host that owns it. It returns null when no active host has an interval. A
     * repeating interval proposes the last status date plus repeat, moved into the interval's
     * active window. A non-repeating interval proposes its next active date after now.
     */
    private static AlarmHost findNextAlarm(final List<Host> items, final Date currentDate) {
        Date activeTime = null;
        String activeUri = null;
        for (final Host host : items) {
            if (host.getStatus() != RunState.ACTIVE) {
                continue;
            }
            //noinspection ConstantConditions
            final Date fromDate = host.status.getDate();
            for (final Interval interval : host.config.getIntervals()) {
                // Example: status at 10:00 with a 15 minute repeat gives 10:15. If it is already
                // 11:00, the candidate moves to 11:15, one repeat after now.
                Date nextDate = new Date(fromDate.getTime() + interval.repeat);
                if (nextDate.before(currentDate)) {
                    nextDate = new Date(currentDate.getTime() + interval.repeat);
                }
                Date curInterval;
                if (interval.repeat > 0) {
                    if (interval.isActiveOn(nextDate)) {
                        // scheduled on Active Day
                        curInterval = interval.getStart(nextDate);
                        // If the candidate is before the window start, the start itself is used.
                        // If it is inside the window it is kept. If it is at or past the window
                        // end, the next active date is used.
                        if (!nextDate.before(curInterval)) {
                            curInterval = interval.getEnd(nextDate);
                            if (nextDate.before(curInterval)) {
                                curInterval = nextDate;
                            } else {
                                // get the next Active interval
                                curInterval = interval.getNextDate(nextDate);
                            }
                        }
                    } else {
                        // new interval on Active Day
                        curInterval = interval.getNextDate(nextDate);
                    }
                } else {
                    // get the next Active interval
                    curInterval = interval.getNextDate(currentDate);
                }
                // A strict comparison means that when two candidates are equal, the first one
                // found wins.
                if (activeTime == null || curInterval.compareTo(activeTime) < 0) {
                    // keep the nearest alarm
                    activeTime = curInterval;
                    activeUri = host.uri;
                }
            }
        }
        if (activeTime != null) {
            return new AlarmHost(activeTime, activeUri);
        } else {
            return null;
        }
    }

    /**
     * Sets or cancels the single wake-up broadcast to ScheduledAlarmReceiver. A positive delay
     * schedules it at now plus delay. Zero or less cancels it, and this covers a computed delay
     * that is already overdue, not only the 0L passed when no host is active.
     */
    private void scheduleAlarm(final long delay) {
        final AlarmManager timer = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (timer != null) {
            final Intent intent = new Intent(context, ScheduledAlarmReceiver.class);
            intent.putExtra("VerifyHosts", true);
            // Request code 0 and the same receiver as in isAlarmSet make this the PendingIntent
            // that isAlarmSet looks up. FLAG_CANCEL_CURRENT drops any existing match before a new
            // one is created.
            final PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            if (delay > 0) {
                final long time = System.currentTimeMillis() + delay;
                // From API 23 the idle-aware calls keep the wake-up firing in Doze. ALARM_CLOCK
                // takes precedence over EXACT_ALARM.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isStored(Setting.ALARM_CLOCK)) {
                        // setAlarmClock needs an activity intent that the system can show for the
                        // alarm. Here it opens MainActivity in a fresh task.
                        final Intent notifyIntent = new Intent(context, MainActivity.class);
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        final PendingIntent showIntent = PendingIntent.getActivity(context, 0,
                                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final AlarmManager.AlarmClockInfo clockInfo =
                                new AlarmManager.AlarmClockInfo(time, showIntent);
                        timer.setAlarmClock(clockInfo, pendingIntent);
                    } else if (isStored(Setting.EXACT_ALARM)) {
                        timer.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    } else {
                        timer.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    }
                } else {
                    // Exact delivery is requested only from API 19, and only when EXACT_ALARM is
                    // stored. Otherwise plain set is used.
                    if (isStored(Setting.EXACT_ALARM)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        timer.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    } else {
                        timer.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    }
                }
                if (isStored(Setting.FOREGROUND_SERVICE)) {
                    context.startService(new Intent(context, LocalService.class));
                }
            } else {
                // Both the alarm and the PendingIntent are cancelled, so a later isAlarmSet lookup
                // finds nothing and reports no alarm.
                timer.cancel(pendingIntent);
                pendingIntent.cancel();
                if (isStored(Setting.FOREGROUND_SERVICE)) {
                    context.stopService(new Intent(context, LocalService.class));
                }
            }
        }
    }

    /**
     * Collects ACTIVE hosts whose update is overdue and sends them to services.checkAll. If none
     * are overdue, it posts the gathered events with flag 32 instead. isMissedAlarm controls
     * whether each expired host is named in the log.
     */
    private void verifyExpiredHosts(final List<Host> items, final Date currentDate,
                                    final LogBuilder events, final boolean isMissedAlarm,
                                    final String screenTag) {
        List<Host> expired = null;
        for (final Host host : items) {
            if (host.getStatus() != RunState.ACTIVE) {
                continue;
            }
            //noinspection ConstantConditions
            final Date fromDate = host.status.getDate();
            for (final Interval interval : host.config.getIntervals()) {
                // An interval is considered only when today is an active day and now lies within
                // its start and end, with both bounds inclusive.
                boolean isExpiredHost = interval.isActiveOn(currentDate)
                        && !currentDate.before(interval.getStart(currentDate))
                        && !currentDate.after(interval.getEnd(currentDate));
                if (!isExpiredHost) {
                    continue;
                }
                // Example: a 30 minute repeat with a last status at 09:00 is expired at 09:45,
                // because 45 minutes is more than 30. At exactly 09:30 it is not yet expired.
                if (interval.repeat > 0) {
                    // periodic update, host is expired
                    isExpiredHost = currentDate.getTime() - fromDate.getTime()
                            > interval.repeat;
                } else {
                    // Without a repeat, a host is expired once its last status date falls on an
                    // earlier or later calendar day than now.
                    isExpiredHost = !org.apache.commons.lang3.time.DateUtils.isSameDay(currentDate, fromDate);
                }
                if (isExpiredHost) {
                    if (events != null && isMissedAlarm) {
                        events.append(String.format(
                                "[Check expired] Need to verify the expired host %s.", host.uri));
                    }
                    if (expired == null) {
                        expired = new ArrayList<>();
                    }
                    expired.add(host);
                    // One matching interval is enough, and stopping here keeps the host from being
                    // added to the list twice.
                    break;
                }
            }
        }
        if (expired != null) {
            // The events builder goes to checkAll together with the expired hosts, and it is not
            // posted here.
            services.checkAll(expired, currentDate.getTime(), false, events, screenTag);
        } else if (events != null) {
            postEvent(new Failure(events.toString(), 32));
        }
    }

    /**
     * Check whether the scheduled alarm broadcast is registered.
     */
    private boolean isAlarmSet() {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. Intent matching ignores
        // extras, so this finds the one made in scheduleAlarm even though the extra differs.
        final Intent alarmIntent = new Intent(context, ScheduledAlarmReceiver.class);
        alarmIntent.putExtra("IsAlarmSet", true);
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, alarmIntent,
                        PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * Pairs the chosen wake-up time with the uri of the host whose interval produced it.
     */
    private static final class AlarmHost {
        public final Date time;
        public final String hostName;

        AlarmHost(final Date date, final String name) {
            time = date;
            hostName = name;
        }
    }
}
