/*
 * Clears the failed or restored host tracker when its notification is dismissed. The NotifyEvent
 * extra (1 or 2) from HostChecker's delete intents chooses which tracker, and clear also resets
 * that tracker's changed flag.
 */
package ua.cv.westward.nt2.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.cv.westward.nt2.NT2Application;

/**
 * Handles user interaction with notifications.
 */
public class NotificationEventReceiver extends BroadcastReceiver {
    HostChecker hostChecker;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first, because hostChecker is unset until it is filled here.
        NT2Application.getComponent(context).injectNotificationReceiver(this);
        switch (intent.getIntExtra("NotifyEvent", 0)) {
            case 1:
                hostChecker.failedHosts.clear();
                break;
            case 2:
                hostChecker.restoredHosts.clear();
                break;
            default:
                break;
        }
    }
}
