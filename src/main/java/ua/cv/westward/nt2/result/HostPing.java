/*
 * Result event that pairs a ping result with an index.
 */
package ua.cv.westward.nt2.result;

import ua.cv.westward.nt2.view.ping.PingResult;

public final class HostPing {

	public final int index;
	public final PingResult ping;

	public HostPing(int index, PingResult ping) {
		this.index = index;
		this.ping = ping;
	}

}
