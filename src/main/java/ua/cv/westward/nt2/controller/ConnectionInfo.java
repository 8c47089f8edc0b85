/*
 * Mutable record of the last seen network state, type and type name. toString builds a log line
 * and adds the type name only while the state is CONNECTED.
 */
package ua.cv.westward.nt2.controller;

import android.net.NetworkInfo;

public final class ConnectionInfo {
    public NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
    public int type = -1;
    String typeName;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Connection info: ").append(state.name());
        if (state == NetworkInfo.State.CONNECTED) {
            sb.append(", ").append(typeName);
        }
        return sb.toString();
    }
}
