/*
 * Result event that pairs a list of named entries with a HostsOptions summary.
 */
package ua.cv.westward.nt2.result;

import java.util.List;

import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Named;

public final class HostBatch {

	public final List<Named> entries;
	public final HostsOptions summary;

	public HostBatch(List<Named> entries, HostsOptions summary) {
		this.entries = entries;
		this.summary = summary;
	}
}
