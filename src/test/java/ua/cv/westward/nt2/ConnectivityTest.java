/*
 * Drives connectivity changes by hand and checks what the app does with them. A host is stored
 * first, with a TCP service on a local server. Losing the network goes through the receiver
 * NetworkMonitor registers, and must post one NetworkState, log a line and start no check.
 * Regaining it goes through NetworkChangeReceiver, and must post a second state, renew the alarm
 * and check the due host, which leaves one history row. Repeating the same state posts nothing
 * more.
 */
package ua.cv.westward.nt2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.cv.westward.nt2.controller.NetworkMonitor;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.result.NetworkState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @Rule
    public final CheckFixture f = new CheckFixture();

    /**
     * The log table's messages in the order they were written.
     */
    private List<String> log() {
        List<String> lines = new ArrayList<>();
        Cursor c = f.storage.database.getReadableDatabase().rawQuery("SELECT message FROM log ORDER BY _id", null);
        while (c.moveToNext()) lines.add(c.getString(0));
        c.close();
        return lines;
    }

    @Test
    public void aChangeReachesTheMonitorAndAReconnectChecksForAMissedAlarm() throws Exception {
        // Port 0 gives a free local port; the check's TCP service is pointed at it.
        ServerSocket server = f.tcp(0);
        Host host = f.host("127.0.0.1", f.service(ServiceType.GenericTCP, server.getLocalPort()));
        ConnectivityManager cm = (ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // lost: through the receiver NetworkMonitor registers at run time
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ShadowApplication.Wrapper w : shadowOf(f.app).getRegisteredReceivers()) {
            // Receivers registered at run time are matched by their enclosing class, and onReceive
            // is called on them directly.
            if (w.broadcastReceiver.getClass().getEnclosingClass() == NetworkMonitor.class) {
                w.broadcastReceiver.onReceive(f.app, change);
            }
        }
        assertEquals(1, f.events(NetworkState.class).size());
        assertEquals(Arrays.asList("Connection info: DISCONNECTED"), log());
        // A lost connection starts no check.
        assertEquals(0, f.attempted(1).size());

        // back: through the receiver the manifest declares
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called directly, as the system would call the receiver on a connectivity broadcast.
        new NetworkChangeReceiver().onReceive(f.app, change);
        assertEquals(2, f.events(NetworkState.class).size());
        // (a NetworkInfo made by Robolectric has no type name)
        assertTrue(log().get(1), log().get(1).startsWith("Connection info: CONNECTED, "));
        // no alarm was set: the missed one is renewed (beside the app's watchdog) and the due host checked
        assertEquals(2, shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(Arrays.asList(host.uri), f.attempted(1));
        // The check runs off the main thread; one history row follows once the round ends.
        f.awaitChecks();
        assertEquals(1, f.history(host).size());

        // the same state again is no change
        new NetworkChangeReceiver().onReceive(f.app, change);
        // Still 2: the repeated CONNECTED state posts no new NetworkState.
        assertEquals(2, f.events(NetworkState.class).size());
    }
}
