package ua.cv.westward.nt2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.result.Failure;

/**
 * Receiver for the repeating watchdog alarm, which checks for missed
 * scheduled alarms.
 */
public final class WatchdogReceiver extends BroadcastReceiver {

    /**
     * Both fields are set by injection at the top of onReceive and are null before it.
     */
    ActionRegistry scheduler;
    com.squareup.otto.Bus bus;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Inject dependencies
        NT2Application.getComponent(context).injectWatchdogReceiver(this);

        // Push application message to the log
        bus.post(new Failure("Watchdog repeating alarm triggered", 64));

        // The trigger message is posted before the missed-alarm check, so it is sent even if the
        // check throws.
        scheduler.createAction(AlarmAction.class).checkMissedAlarm().executeAsync();
    }
}
