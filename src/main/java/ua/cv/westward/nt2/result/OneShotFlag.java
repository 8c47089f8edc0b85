/*
 * Wraps a NetworkBase and lets bit 1 of its flags be taken exactly once.
 */
package ua.cv.westward.nt2.result;

import ua.cv.westward.nt2.model.NetworkBase;

public final class OneShotFlag {

	private final NetworkBase settings;

	public OneShotFlag(NetworkBase settings) {
		this.settings = settings;
	}

	/**
	 * Clears bit 1 in the shared settings object, so the first call returns true and later calls
	 * return false until the bit is set again.
	 */
	public final boolean consume() {
		if (settings.hasFlag(1)) {
			settings.flags &= ~1;
			return true;
		}
		return false;
	}
}
