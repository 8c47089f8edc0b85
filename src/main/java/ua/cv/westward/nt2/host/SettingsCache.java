/*
 * Map of string settings with numeric readers that fall back to 0.
 */
package ua.cv.westward.nt2.host;

import android.support.v4.util.SimpleArrayMap;

public class SettingsCache {
    public final SimpleArrayMap<String /* key */, String /* value */> values = new SimpleArrayMap<>();

    public final int getInt(String key) {
        try {
            // A missing key gives null, which parseInt rejects with NumberFormatException, so it
            // also returns 0.
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final long getLong(String key) {
        long val;
        try {
            val = Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            val = 0;
        }
        return val;
    }
}
