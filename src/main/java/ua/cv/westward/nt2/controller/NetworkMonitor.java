/*
 * Watches connectivity broadcasts and routes application events. The constructor subscribes to the
 * bus and registers a receiver, so each change reaches onNetworkChanged, which updates one shared
 * ConnectionInfo. Only on a real change does it post the new state and a log event, and on
 * connecting it also runs a missed-alarm check. Bus handlers turn Failure events into log writes
 * and toasts, mark imports as pending and reschedule alarms when hosts are enabled. Two producers
 * hand new subscribers the current state and any pending flags.
 */
package ua.cv.westward.nt2.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.action.LogAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.NetworkBase;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.NetworkState;
import ua.cv.westward.nt2.result.OneShotFlag;
import ua.cv.westward.nt2.result.Placeholder;
import ua.cv.westward.nt2.result.Toggle;
import ua.cv.westward.nt2.storage.Storage;

public final class NetworkMonitor {
    public final ActionRegistry dispatcher;
    public final Storage storage;

    private final Context context;
    private final com.squareup.otto.Bus eventBus;
    /**
     * Collects flags from bus events; producePendingEvent hands them out while any are set.
     */
    private final NetworkBase pendingFlags = new NetworkBase();
    private final ConnectionInfo connectionInfo = new ConnectionInfo();

    public NetworkMonitor(Context context, com.squareup.otto.Bus eventBus, ActionRegistry dispatcher, Storage storage) {
        this.context = context;
        this.eventBus = eventBus;
        this.dispatcher = dispatcher;
        this.storage = storage;
        this.eventBus.register(this);
        // Each broadcast triggers a fresh read of the active network; a null result means no
        // network at all.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                NetworkMonitor.this.onNetworkChanged(info);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Creates the channels for failed and restored host checks up front, so notifications
        // posted to them later have a channel to use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel chan = new NotificationChannel("nt2_failed",
                    "Host check failed", NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.RED);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(chan);
            chan = new NotificationChannel("nt2_restored",
                    "Host check passed", NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.GREEN);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager.createNotificationChannel(chan);
        }
    }

    public final void onNetworkChanged(NetworkInfo info) {
        // previous is the same object as connectionInfo, not a copy, so each comparison has to
        // read it before the assignments below overwrite it.
        ConnectionInfo previous = connectionInfo;
        boolean changedState = false;
        if (info != null) {
            NetworkInfo.State state = info.getState();
            int type = info.getType();
            if (state == NetworkInfo.State.CONNECTED) {
                // Example: CONNECTED on type 1 followed by CONNECTED on type 0 counts as a change,
                // while a repeated CONNECTED broadcast with the same type does not.
                changedState = previous.state != state || previous.type != type;
                previous.state = state;
                previous.type = type;
                previous.typeName = info.getTypeName();
            } else {
                // Leaving CONNECTED is a change. Moving between other states, for example from
                // DISCONNECTED to CONNECTING, only updates the fields and posts nothing.
                changedState = previous.state == NetworkInfo.State.CONNECTED;
                previous.state = state;
                previous.type = type;
                previous.typeName = info.getTypeName();
            }
        } else {
            // No active network counts as DISCONNECTED, so the first broadcast also reports a
            // change when the state is still the initial UNKNOWN.
            changedState = previous.state != NetworkInfo.State.DISCONNECTED;
            if (changedState) {
                previous.state = NetworkInfo.State.DISCONNECTED;
                previous.type = -1;
                previous.typeName = null;
            }
        }
        if (changedState) {
            eventBus.post(new NetworkState(connectionInfo));
            // Flag 32 sends the summary to onInfoEvent, which logs it because the message is not
            // empty.
            eventBus.post(new Failure(connectionInfo.toString(), 32));
            boolean connected = connectionInfo.state == NetworkInfo.State.CONNECTED;
            if (connected) {
                // The AlarmAction check runs right away, and only when the new state is CONNECTED.
                this.dispatcher.createAction(AlarmAction.class).checkMissedAlarm().executeNow();
            }
        }
    }

    @Subscribe
    public final void onInfoEvent(Failure failure) {
        // Flags 16 and 64 always write to the log, while flag 32 writes only when the message is
        // non-empty. The toast check below is separate, so one event can be both logged and shown.
        if (failure.hasFlag(16) || failure.hasFlag(64)) {
            this.dispatcher.createAction(LogAction.class).writeLog(failure).executeNow();
        } else if (failure.hasFlag(32)) {
            if (!org.apache.commons.lang3.StringUtils.isEmpty(failure.message)) {
                this.dispatcher.createAction(LogAction.class).writeLog(failure).executeNow();
            }
        }
        if (failure.hasFlag(1)) {
            String text = failure.message;
            // The toast shows only the text before the first "\nat ", so "Timeout\nat Foo.bar"
            // shows "Timeout". A match at index 0 keeps the whole text.
            int pos = text.indexOf("\nat ");
            String messageToShow = pos > 0 ? text.substring(0, pos) : text;
            UiHelper.showToast(this.context, messageToShow);
        }
    }

    @Subscribe
    public final void onImportDataEvent(Placeholder event) {
        // Nothing in this class clears the flag, so it stays pending.
        this.pendingFlags.addFlag(1);
    }

    @Subscribe
    public final void onHostsStateChangedEvent(Toggle event) {
        if (event.enabled) {
            // Only enabling reschedules; a Toggle with enabled false is ignored here.
            this.dispatcher.createAction(AlarmAction.class).updateScheduledAlarm(false).executeNow();
        }
    }

    @Produce
    public final OneShotFlag producePendingEvent() {
        // Otto calls a producer when a subscriber registers, and a null result delivers nothing,
        // so subscribers get an event only while some flag is set.
        return pendingFlags.hasFlags() ? new OneShotFlag(pendingFlags) : null;
    }

    @Produce
    public final NetworkState produceConnectionInfoEvent() {
        // Wraps the shared connectionInfo, so a new subscriber at once sees the current state,
        // which is UNKNOWN before the first broadcast.
        return new NetworkState(connectionInfo);
    }
}
