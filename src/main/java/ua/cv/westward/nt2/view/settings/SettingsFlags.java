/*
 * Gives the settings flags their own type so they can be injected.
 */
package ua.cv.westward.nt2.view.settings;

import ua.cv.westward.library.util.BitFlags;

public final class SettingsFlags extends BitFlags {

    public SettingsFlags(int flags) {
        super(flags);
    }
}
