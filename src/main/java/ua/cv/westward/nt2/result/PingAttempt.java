/*
 * Event for one ping attempt on a host, with an attempt number and a label.
 */
package ua.cv.westward.nt2.result;

import ua.cv.westward.nt2.model.Host;

public final class PingAttempt {

	public final Host host;
	public final int attempt;
	public final String label;
	/**
	 * Starts as false and is set by the holder after construction.
	 */
	public boolean roundFinished;

	public PingAttempt(Host host, int attempt, String label) {
		this.host = host;
		this.attempt = attempt;
		this.label = label;
	}
}
