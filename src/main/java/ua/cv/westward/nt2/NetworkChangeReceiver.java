/*
 * Forwards each connectivity broadcast to the injected NetworkMonitor, together with the currently
 * active network info.
 */
package ua.cv.westward.nt2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import ua.cv.westward.nt2.controller.NetworkMonitor;

/**
 * Receiver for network connectivity changes.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {

    NetworkMonitor controller;

    /**
     * Injection is repeated on every broadcast because each broadcast may arrive on a new receiver
     * object. getActiveNetworkInfo returns null when no default network is active, and that null
     * is passed to onNetworkChanged unchanged.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Inject dependencies
        NT2Application.getComponent(context).injectNetworkChangeReceiver(this);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        controller.onNetworkChanged(connectivityManager.getActiveNetworkInfo());
    }
}
