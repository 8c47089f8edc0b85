/*
 * Holds option values in OptionMap, keyed by the names of the Option constants. It is built from
 * all the constants or from a raw string.
 */
package ua.cv.westward.nt2.model;

public final class OptionSet extends OptionMap {

	public OptionSet() {
		super(Option.values());
	}

	public OptionSet(String raw) {
		super(raw);
	}

	public final boolean isSet(Option option) {
		return getBoolean(option.name());
	}

	public final String getValue(Option option) {
		return getString(option.name());
	}

}
