/*
 * Answers whether a data connection is up, using the active network that DateUtils2 reports.
 */
package ua.cv.westward.nt2.host;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Network state checks for the tools that need a data connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True while the active network is connected.
     */
    public static boolean isConnected(final Context context) {
        final NetworkInfo info = DateUtils2.getActiveNetworkInfo(context);
        // No active network (null) counts as disconnected, and so does a network that is still
        // connecting.
        return info != null && info.isConnected();
    }
}
