/*
 * Result event that carries a list of candidate hosts.
 */
package ua.cv.westward.nt2.result;

import java.util.List;

import ua.cv.westward.nt2.model.Host;

public final class Candidates {

	public final List<Host> hosts;

	public Candidates(List<Host> hosts) {
		this.hosts = hosts;
	}
}
