/*
 * Starts asynchronous host checks and gathers their outcomes. Before running a CheckTask,
 * checkHost looks at the network state, the thread-pool backlog and the host's connection rules.
 * Each task reports back through onCheckFinished, which writes history rows and host status, moves
 * the host between the failed and restored trackers, logs the results and posts bus events. When
 * runningChecks becomes empty the round ends: the cached ServiceCache is dropped, any Wi-Fi lock
 * is released, and changed trackers post or cancel notifications 1 and 2. runningChecks and both
 * trackers are also read by CheckTask and NotificationEventReceiver.
 */
package ua.cv.westward.nt2.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.LogBuilder;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class HostChecker {
    /**
     * These are millisecond timings passed to setVibrate, where Android reads the first value as a
     * delay and then alternates vibration on and off.
     */
    private static final long[] VIBRATE_PATTERN = {100, 300, 300, 300};

    /**
     * Holds tasks that have started but not finished; onCheckFinished removes each one. An empty
     * list marks the end of a round and lets reportUnchecked post the shared log.
     */
    public final List<CheckTask> runningChecks = new ArrayList<>();
    /**
     * Hosts listed in notification id 1; NotificationEventReceiver clears it when that
     * notification is dismissed.
     */
    final ChangeTracker failedHosts = new ChangeTracker();
    /**
     * Hosts listed in notification id 2; NotificationEventReceiver clears it when that
     * notification is dismissed.
     */
    final ChangeTracker restoredHosts = new ChangeTracker();
    private final HttpClientHolder clientHolder;
    private final Storage storage;
    private final com.squareup.otto.Bus bus;
    /**
     * Created lazily by getNetwork and reset to null at the end of each round, so the next round
     * builds a fresh instance.
     */
    private ServiceCache network;
    /**
     * Set at most once per round, on the first Wi-Fi check, and released in onCheckFinished after
     * the last task.
     */
    private WifiManager.WifiLock wifiLock;

    public HostChecker(HttpClientHolder clientHolder, Storage storage, com.squareup.otto.Bus bus) {
        this.clientHolder = clientHolder;
        this.storage = storage;
        this.bus = bus;
    }

    /**
     * The log is reported here only when no host started a check. Otherwise the last finishing
     * task reports it; for example, with three hosts all refused, the log is posted once from
     * here.
     */
    public final void checkAll(List<Host> hosts, long startTime, boolean force, LogBuilder logSb,
                               String mark) {
        boolean checkStarted = false;
        for (Host host : hosts) {
            checkStarted |= checkHost(host, startTime, force, logSb, mark);
        }
        if (!checkStarted) {
            reportUnchecked(logSb);
        }
    }

    /**
     * Checks the specified host and updates its status.
     * @return {@code true} if check service successfully started and {@link #runningChecks}
     *      contains the new task instance, otherwise {@code false}
     */
    public final boolean checkHost(Host host, long startTime, boolean force, LogBuilder logSb,
                                   String mark) {
        // The active network info can be null when no network is up; both null and not-connected
        // take the refusal branch.
        NetworkInfo info = getNetwork().connectivityManager.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            // A forced check only posts a Failure event and logs the message. It leaves the host's
            // stored status and history untouched.
            if (force) {
                String message = getString(R.string.service_no_data_connection);
                bus.post(new Failure(message, 1));
                if (logSb != null) {
                    logSb.append(message);
                }
            } else {
                // No data connection: record it in the host's history and status.
                if (logSb != null) {
                    logSb.append(getFormattedString(R.string.check_no_connection, host.uri));
                }
                HistoryRecord record = new HistoryRecord(host, TestResult.noConnection(), null, null);
                if (host.hasOption(HostOption.HostHistory)) {
                    storage.createInstance(HistoryStorage.class).addEntry(record);
                }
                host.status.update(record);
                storage.createInstance(HostStorage.class).updateHostStatus(host);
            }
            return false;
        }
        // The backlog guard applies only when tasks run on the shared AsyncTask pool and that pool
        // is a ThreadPoolExecutor whose queue can be read.
        if (getNetwork().threadPoolEnabled && AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            int newTasksCount = host.config.getServices().size();
            ThreadPoolExecutor threadPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            BlockingQueue<Runnable> queue = threadPool.getQueue();
            // The guard refuses when queued tasks plus this host's service count reach 120. For
            // example, 117 queued tasks and 3 services give 120, so the host is refused.
            if (queue.size() + newTasksCount >= 3 * 40) {
                if (force) {
                    String message = getString(R.string.service_queue_full);
                    bus.post(new Failure(message, 1));
                    if (logSb != null) {
                        logSb.append(message);
                    }
                } else {
                    if (logSb != null) {
                        logSb.append(getFormattedString(R.string.check_queue_full, host.uri));
                    }
                    // An unforced refusal is stored the same way as a lost connection, but as an
                    // error result.
                    HistoryRecord record = new HistoryRecord(host, TestResult.error("Threads queue is full"),
                            null, null);
                    if (host.hasOption(HostOption.HostHistory)) {
                        storage.createInstance(HistoryStorage.class).addEntry(record);
                    }
                    host.status.update(record);
                    storage.createInstance(HostStorage.class).updateHostStatus(host);
                }
                return false;
            }
        }

        // The connection-type, blacklist and whitelist rules apply only to unforced checks; a
        // forced check skips all of them.
        if (!force) {
            boolean canContinue = true;

            int type = info.getType();

            // Verify data connection
            String connection = host.config.settings.getValue(Option.UseConnection);
            // A value of "WiFi" or "Mobile" limits checks to that network type. Any other value
            // falls through to the Wi-Fi SSID checks when the current network is Wi-Fi.
            if (connection.equals("WiFi") && type != ConnectivityManager.TYPE_WIFI) {
                if (logSb != null) {
                    logSb.append(getFormattedString(R.string.check_not_allowed, host.uri, info, connection));
                }
                canContinue = false;
            } else if (connection.equals("Mobile") && type != ConnectivityManager.TYPE_MOBILE) {
                if (logSb != null) {
                    logSb.append(getFormattedString(R.string.check_not_allowed, host.uri, info, connection));
                }
                canContinue = false;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                ServiceCache cache = getNetwork();
                WifiInfo wi;
                if (cache.wifiManager != null) {
                    wi = cache.wifiManager.getConnectionInfo();
                } else {
                    wi = null;
                }
                // Missing Wi-Fi info refuses the check and only logs it; unlike the no-connection
                // branch above, no history record is written.
                if (wi == null) {
                    if (logSb != null) {
                        logSb.append(getFormattedString(R.string.check_no_connection, host.uri));
                    }
                    canContinue = false;
                } else {
                    String ssid = wi.getSSID();
                    // A null SSID skips both lists, so the check goes ahead.
                    if (ssid == null) {
                        if (logSb != null) {
                            logSb.append(getFormattedString(R.string.check_wifi_no_ssid, host.uri));
                        }
                    } else {
                        if (logSb != null) {
                            logSb.append(getFormattedString(R.string.check_wifi_ssid, ssid));
                        }
                        // Android reports SSIDs in double quotes, so a reported "\"Home\"" becomes
                        // Home before the list tests.
                        ssid = ssid.replace("\"", "");
                        OptionSet p = host.config.settings;
                        String blacklist = p.getValue(Option.WifiBlacklist);
                        // The match is a substring test on the option text. For example, a
                        // blacklist of "Home,Office" rejects the SSID "Office".
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(blacklist) && blacklist.contains(ssid)) {
                            if (logSb != null) {
                                logSb.append(getFormattedString(R.string.check_in_blacklist, host.uri, ssid));
                            }
                            canContinue = false;
                        } else {
                            String whitelist = p.getValue(Option.WifiWhitelist);
                            // An empty whitelist allows every SSID; a non-empty one requires the
                            // SSID to appear somewhere in its text.
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(whitelist) && !whitelist.contains(ssid)) {
                                if (logSb != null) {
                                    logSb.append(getFormattedString(R.string.check_not_in_whitelist, host.uri, ssid));
                                }
                                canContinue = false;
                            }
                        }
                    }
                }
            }
            if (!canContinue) {
                return false;
            }
        }

        // This sits outside the unforced block, so forced checks on Wi-Fi can also take the lock.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            if (getNetwork().wifiLockEnabled && wifiLock == null) {
                ServiceCache cache = getNetwork();
                WifiManager.WifiLock lock = null;
                if (cache.wifiManager != null) {
                    lock = cache.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "NTII");
                }
                // The lock is stored only once acquired, so if no lock was created wifiLock stays
                // null and the next Wi-Fi host tries again.
                if (lock != null && !lock.isHeld()) {
                    lock.acquire();
                    wifiLock = lock;
                    if (logSb != null) {
                        logSb.append(getString(R.string.check_wifi_lock_acquired));
                    }
                }
            }
        }

        // The task is registered before it executes, so reportUnchecked sees its log as still
        // pending while the task runs.
        CheckTask checkTask = new CheckTask(this, host, startTime, force, logSb, mark);
        runningChecks.add(checkTask);

        // threadPoolEnabled chooses the shared parallel pool; plain execute() uses AsyncTask's
        // default serial executor.
        if (getNetwork().threadPoolEnabled) {
            checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            checkTask.execute();
        }

        // Posted with 1 and the caller's mark here; onCheckFinished posts the matching event with
        // 2 and the task's label.
        post(new PingAttempt(host, 1, mark));
        return true;
    }

    /**
     * Every call within a round returns the same instance until onCheckFinished nulls it after the
     * last task.
     */
    final ServiceCache getNetwork() {
        if (network == null) {
            network = new ServiceCache(clientHolder, storage);
        }
        return network;
    }

    private void post(Object event) {
        bus.post(event);
    }

    /**
     * Called once per finished task. With null records nothing is stored, tracked or logged, but
     * the end-of-round handling and reportUnchecked still run.
     */
    final void onCheckFinished(CheckTask task, Host host, long startTime, List<HistoryRecord> records) {
        runningChecks.remove(task);

        LogBuilder log = task.log;
        if (records != null) {
            if (host.hasOption(HostOption.HostHistory)) {
                // Inserts one row per record straight into the "history" table through the
                // writable database.
                SQLiteDatabase db = getNetwork().storage.createInstance(HistoryStorage.class).database.getWritableDatabase();
                for (HistoryRecord record : records) {
                    db.insert("history", null, record.toContentValues());
                }
            }

            // The status is captured before the records are applied so that the transition can be
            // compared afterwards.
            TestResult.Status previousStatus = host.status.getStatus();
            HostState state = host.status;
            // Records are applied in order. For example, PASS, FAIL, PASS applies the first two
            // and leaves the state at FAIL; the third record is never applied.
            for (HistoryRecord record : records) {
                state.update(record);
                // Stop at the first unsuccessful result.
                if (record.outcome.status == TestResult.Status.FAIL ||
                        record.outcome.status == TestResult.Status.NCON ||
                        record.outcome.status == TestResult.Status.ERR) {
                    break;
                }
            }
            // The status date is set to the round's start time, not the time the task finished.
            state.date = startTime;

            getNetwork().storage.createInstance(HostStorage.class).updateHostStatus(host);

            // Notification tracking happens only for hosts with HostNotify, and only when the task
            // is not a single attempt.
            if (host.hasOption(HostOption.HostNotify) && !task.singleAttempt) {
                OptionSet properties = host.config.settings;
                TestResult.Status currentStatus = host.status.getStatus();
                // Entering FAIL always triggers tracking. Staying in FAIL triggers it again unless
                // NotifyErrorOnce is set.
                if (currentStatus == TestResult.Status.FAIL) {
                    if (previousStatus != TestResult.Status.FAIL) {
                        trackHost(host, properties.isSet(Option.NotifyHostError));
                    } else if (!properties.isSet(Option.NotifyErrorOnce)) {
                        trackHost(host, properties.isSet(Option.NotifyHostError));
                    }
                }
                else if (currentStatus == TestResult.Status.WASF ||
                         currentStatus == TestResult.Status.PASS) {
                    // A recovery from FAIL always drops the host from failedHosts and adds it to
                    // restoredHosts only with NotifyHostRestored. WASF or PASS after a status
                    // other than FAIL changes neither tracker.
                    if (previousStatus == TestResult.Status.FAIL) {
                        if (properties.isSet(Option.NotifyHostRestored)) {
                            restoredHosts.addHost(host);
                        }
                        failedHosts.removeHost(host);
                    }
                }
            }

            if (log != null) {
                // The capacity covers only the header; the builder grows as record lines are
                // appended.
                StringBuilder sb = new StringBuilder("[Check host] ".length() + host.uri.length() + 1);
                sb.append("[Check host] ").append(host.uri).append('\n');
                for (int len = records.size(), i = 0; i < len; i++) {
                    HistoryRecord h = records.get(i);
                    // Each record becomes one line with a non-breaking space after each label, and
                    // the detail text is used in preference to the message. Lines are separated by
                    // newlines, with no trailing one.
                    sb.append("Status:\u00a0").append(h.outcome.status.label).append(", " +
                            "Service:").append('\u00a0').append(h.service).append(", " +
                            "Response:").append('\u00a0').append(h.outcome.detail != null ?
                            h.outcome.detail : h.outcome.message);
                    if (i + 1 < len) sb.append('\n');
                }
                log.append(sb.toString());
            }
        }

        // roundFinished is true only on the event from the task that empties runningChecks.
        PingAttempt logEvent = new PingAttempt(host, 2, task.label);
        logEvent.roundFinished = runningChecks.size() == 0;
        post(logEvent);

        // All checks have finished.
        if (runningChecks.size() == 0) {
            // Clearing the cache makes the next round build a new ServiceCache.
            network = null;

            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                wifiLock = null;
                if (log != null) {
                    log.append(getString(R.string.check_wifi_lock_released));
                }
            }

            // consumeChanged resets the flag, so a notification is rebuilt only when the list
            // changed during the round. A list emptied by removals cancels notification id 1.
            if (failedHosts.consumeChanged()) {
                if (failedHosts.size() > 0) {
                    notifyFailedHosts();
                } else {
                    NotificationManager nm = (NotificationManager)storage.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(1);
                }
            }

            if (restoredHosts.consumeChanged()) {
                if (restoredHosts.size() > 0) {
                    notifyRestoredHosts();
                } else {
                    NotificationManager nm = (NotificationManager)storage.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(2);
                }
            }
        }

        // Runs for every finished task, but posts the log only once no remaining task shares it.
        reportUnchecked(log);
    }

    /**
     * Without NotifyHostError the host is not added to failedHosts, but it is still removed from
     * restoredHosts.
     */
    private void trackHost(Host host, boolean notifyError) {
        if (notifyError) {
            failedHosts.addHost(host);
        }
        restoredHosts.removeHost(host);
    }

    /**
     * Builds notification id 1 on channel "nt2_failed" from the current failedHosts list.
     */
    private void notifyFailedHosts() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(storage.context, "nt2_failed");
        String contentTitle = getString(R.string.app_name);
        int failedCount = failedHosts.size();
        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notify_host_rich_failed));
        bigTextStyle.setSummaryText(contentTitle);
        // shown counts every host, but only the first six become inbox lines. For example, 8
        // failed hosts give 6 lines and a summary text with the count 8.
        int shown = 0;
        boolean vibrationReady = false;
        String shortText = null;
        boolean ringtoneReady = false;
        for (Host host : failedHosts.hosts) {
            shown++;
            if (shown <= 6) {
                bigTextStyle.addLine(host.uri);
                // The single-host text is built only when exactly one host failed; otherwise the
                // count text below is used.
                if (failedCount == 1) {
                    shortText = String.format(Locale.US, getString(R.string.notify_host_failed), host.uri);
                }
            }

            if (host.hasOption(HostOption.HostSilentMode)) {
                // Silent mode - do nothing
            } else {
                OptionSet properties = host.config.settings;
                // Sound and vibration come from the first non-silent host in list order (most
                // recently added first) that enables them; later hosts cannot override the choice.
                if (!ringtoneReady && properties.isSet(Option.NotifyHostError)) {
                    setRingtone(builder, properties.getValue(Option.NotifyRingtoneError));
                    ringtoneReady = true;
                }
                if (!vibrationReady && properties.isSet(Option.NotifyErrorVibro)) {
                    builder.setVibrate(VIBRATE_PATTERN);
                    vibrationReady = true;
                }
            }
        }
        builder.setStyle(bigTextStyle);
        if (failedCount == 1) {
            builder.setSmallIcon(R.drawable.ic_notification).setTicker(shortText).setContentText(shortText);
        } else {
            String text = String.format(Locale.US, getString(R.string.notify_hosts_failed), failedCount);
            builder.setSmallIcon(R.drawable.ic_notification).setTicker(text).setContentText(text);
        }
        NotificationCompat.Builder titled = builder.setContentTitle(contentTitle);
        titled.setNumber(failedCount);
        titled.setColor(Color.RED);
        titled.setAutoCancel(true);

        Intent notificationIntent = new Intent(storage.context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens MainActivity in a fresh task that replaces the existing
        // one.
        builder.setContentIntent(PendingIntent.getActivity(storage.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Dismissing the notification sends NotifyEvent 1 to NotificationEventReceiver, which
        // clears failedHosts so the next failure notification starts from an empty list.
        Intent deleteIntent = new Intent(storage.context, NotificationEventReceiver.class);
        deleteIntent.putExtra("NotifyEvent", 1);
        builder.setDeleteIntent(PendingIntent.getBroadcast(storage.context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager nm = (NotificationManager)storage.context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, builder.build());
    }

    /**
     * Mirrors notifyFailedHosts, with id 2, channel "nt2_restored", the accent colour, no
     * vibration, and NotifyEvent 2 on dismissal.
     */
    private void notifyRestoredHosts() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(storage.context, "nt2_restored");
        String contentTitle = getString(R.string.app_name);
        int restoredCount = restoredHosts.size();
        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notify_host_rich_restored));
        bigTextStyle.setSummaryText(contentTitle);
        int shown = 0;
        String shortText = null;
        boolean ringtoneReady = false;
        for (Host host : restoredHosts.hosts) {
            shown++;
            if (shown <= 6) {
                bigTextStyle.addLine(host.uri);
                if (restoredCount == 1) {
                    shortText = String.format(Locale.US, getString(R.string.notify_host_restored), host.uri);
                }
            }

            if (host.hasOption(HostOption.HostSilentMode)) {
                // Silent mode - do nothing
            } else {
                OptionSet properties = host.config.settings;
                if (!ringtoneReady && properties.isSet(Option.NotifyHostRestored)) {
                    setRingtone(builder, properties.getValue(Option.NotifyRingtoneRestored));
                    ringtoneReady = true;
                }
            }
        }
        builder.setStyle(bigTextStyle);
        if (restoredCount == 1) {
            builder.setSmallIcon(R.drawable.ic_notification).setTicker(shortText).setContentText(shortText);
        } else {
            String text = String.format(Locale.US, getString(R.string.notify_hosts_restored), restoredCount);
            builder.setSmallIcon(R.drawable.ic_notification).setTicker(text).setContentText(text);
        }
        int accentColor = storage.context.getResources().getColor(R.color.light_accent_color);
        NotificationCompat.Builder titled = builder.setContentTitle(contentTitle);
        titled.setNumber(restoredCount);
        titled.setColor(accentColor);
        titled.setAutoCancel(true);

        Intent notificationIntent = new Intent(storage.context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        builder.setContentIntent(PendingIntent.getActivity(storage.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent deleteIntent = new Intent(storage.context, NotificationEventReceiver.class);
        deleteIntent.putExtra("NotifyEvent", 2);
        // Its own request code: with code 0 it would be the failed notification's PendingIntent,
        // and FLAG_UPDATE_CURRENT would give both the extra of the one posted last.
        builder.setDeleteIntent(PendingIntent.getBroadcast(storage.context, 2, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager nm = (NotificationManager)storage.context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(2, builder.build());
    }

    /**
     * Posts the log text as a Failure event with 32 when no running task still holds the same log.
     * This ensures a log shared by a round's tasks goes out only after the last of them finishes.
     */
    public final void reportUnchecked(LogBuilder log) {
        if (log != null) {
            boolean pending = false;

            for (int i = 0, len = runningChecks.size(); i < len; i++) {
                LogBuilder checkLog = runningChecks.get(i).log;
                if (org.apache.commons.lang3.ObjectUtils.equals(checkLog, log)) {
                    pending = true;
                    break;
                }
            }

            if (!pending) {
                post(new Failure(log.toString(), 32));
            }
        }
    }

    /**
     * Formats with the default locale, unlike the notification texts, which use Locale.US.
     */
    private String getFormattedString(int id, Object... args) {
        return String.format(storage.context.getString(id), args);
    }

    private String getString(int id) {
        return storage.context.getString(id);
    }

    /**
     * "default" selects the system notification sound, while "silent", null or empty leave the
     * sound unset; any other value is parsed as a sound URI.
     */
    private static void setRingtone(NotificationCompat.Builder builder, String uriString) {
        if ("default".equals(uriString)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else if (!"silent".equals(uriString) && !TextUtils.isEmpty(uriString)) {
            builder.setSound(Uri.parse(uriString));
        }
        // Otherwise do nothing because it's silent or empty
    }
}
