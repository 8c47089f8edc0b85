/*
 * Immutable value that StartupActions.getResult fills from its billing check.
 */
package ua.cv.westward.nt2.host;

/**
 * The licence state as the settings read it: unlimited only while a purchase is reported.
 */
public final class StartupActionInfo {

    public final boolean unlimited;

    public StartupActionInfo(boolean unlimited) {
        this.unlimited = unlimited;
    }
}
