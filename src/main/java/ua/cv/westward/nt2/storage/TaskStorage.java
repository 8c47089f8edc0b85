/*
 * Reads app-wide settings from shared preferences, such as locale, start screen, theme and the
 * confirm and hint switches, each with a default when the key is missing or unreadable. It also
 * returns an embedded constant string. disableConfirm is the only method that writes, and it uses
 * the same "CONFIRM_" prefix that isConfirmEnabled reads.
 */
package ua.cv.westward.nt2.storage;

import android.content.SharedPreferences;

import java.util.Locale;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.view.main.NavItem;

@SuppressWarnings("WeakerAccess")
public class TaskStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final SharedPreferences preferences;

    TaskStorage(Storage storage) {
        this.preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final Locale getLocale() {
        final String localeId = preferences.getString("LOCALE", "System");
        final Locale locale;
        // "System", which is also the default, selects the device locale. Any other value is
        // passed whole to new Locale as a language code, so "de" gives a German locale.
        if ("System".equals(localeId)) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(localeId);
        }
        return locale;
    }

    public final NavItem getStartScreen() {
        try {
            final String id = preferences.getString("START_SCREEN", "DASHBOARD");
            // A stored name that matches no NavItem makes valueOf throw, and the catch falls back
            // to DASHBOARD.
            return NavItem.valueOf(id);
        } catch (Exception e) {
            return NavItem.DASHBOARD;
        }
    }

    public final Appearance getAppearance() {
        return new Appearance(preferences);
    }

    public final boolean isConfirmEnabled(String key) {
        // Confirmations default to on; a missing key counts as enabled until disableConfirm stores
        // false.
        return preferences.getBoolean("CONFIRM_" + key, true);
    }

    public final boolean isThemeDark() {
        return preferences.getBoolean("THEME", false);
    }

    public final boolean isHintShown(String key) {
        // Hints also default to shown until their key holds false.
        return preferences.getBoolean("HINT_" + key, true);
    }

    public final boolean isPingSuEnabled() {
        return preferences.getBoolean("PING_SU", false);
    }

    public final void disableConfirm(String confirmId) {
        final String key = "CONFIRM_" + confirmId;
        preferences.edit().putBoolean(key, false).commit();
    }

    public final int getIntPref(String key, String defval) {
        try {
            // The value is stored as a string and parsed here. If it is not a number or was stored
            // with another type, defval is parsed instead, so "abc" with defval "5" returns 5. A
            // non-numeric defval makes this throw.
            return Integer.parseInt(preferences.getString(key, defval));
        } catch (Exception e) {
            return Integer.parseInt(defval);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Static data">

    public static String getEmbeddedString() {
        return "miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqeaN0YRLg0BEMu7kg5NpbFMEFwj/35uRxILg89PoebF3yL2BERzjZ6QpRk55BpQgCqdADOtbbPht7BkcG5StMF0fNngnRV4G3u57dgXEKttB0cX6Nq916bz+o6plD/6uQEH7PSDQfKqlfwCC0VbsDTQMhQHI11dUSvb9apgemIhqEUNb76/SI20KKiwMks99LlaYVQUaT4fnsSvgABHAHIs24+FEpRfAp1T0Qqtog2iXxngaJASQ1D/nUrW9bWEPEO02RnKd7MHRYyBTANZEmxZgp+DSH/PXoaEVVjQvdPpg6p67uPwaJc1DJXhQhhNCGzoh4lRM0rSrQMNzP1FukQe5Widaqab";
    }

    // </editor-fold>

}
