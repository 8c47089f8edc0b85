/*
 * Takes a snapshot of the connection type and state from a ConnectionInfo.
 */
package ua.cv.westward.nt2.result;

import android.net.NetworkInfo;

import ua.cv.westward.nt2.controller.ConnectionInfo;

public final class NetworkState {

	private final int connectionType;
	private final NetworkInfo.State state;

	public NetworkState(ConnectionInfo info) {
		state = info.state;
		connectionType = info.type;
	}
}
