/*
 * OptionMap for service settings, read by ServiceOption constant: isEnabled parses a flag, and
 * getInt a number, 0 when absent.
 */
package ua.cv.westward.nt2.model;

public final class ServiceOptions extends OptionMap {
    public ServiceOptions() {
        super(ServiceOption.values());
    }

    public ServiceOptions(String raw) {

        super(raw);
    }



    public final boolean isEnabled(final ServiceOption pref) {
        return getBoolean(pref.name());
    }

    public final int getInt(final ServiceOption pref) {
        return getInt(pref.name());
    }

}
