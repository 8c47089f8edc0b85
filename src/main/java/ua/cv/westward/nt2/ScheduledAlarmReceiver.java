/*
 * Turns each scheduled alarm broadcast into an AlarmAction that updates the scheduled alarm and
 * runs asynchronously.
 */
package ua.cv.westward.nt2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Receiver for scheduled alarms.
 */
public class ScheduledAlarmReceiver extends BroadcastReceiver {
    ActionRegistry scheduler;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Inject dependencies
        NT2Application.getComponent(context).injectScheduledAlarmReceiver(this);

        // Intents without the VerifyHosts extra default to false. The flag is passed to
        // updateScheduledAlarm as checkOnly.
        boolean checkOnly = intent.getBooleanExtra("VerifyHosts", false);
        scheduler.createAction(AlarmAction.class).updateScheduledAlarm(checkOnly).executeAsync();
    }
}
