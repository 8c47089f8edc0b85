package ua.cv.westward.nt2.storage.config;

import ua.cv.westward.nt2.host.SettingsCache;
import ua.cv.westward.nt2.storage.Setting;

/**
 * The class to parse and store preferences
 */
public final class PreferenceStore extends SettingsCache {

    /**
     * Validates the value against key.type before storing it under key.key. 'I', 'L' and 'N'
     * need a numeric value, and 'B' needs exactly "true" or "false". Other types are stored
     * unchecked. A rejected value throws IllegalArgumentException and nothing is stored.
     */
    public void setPreference(Setting key, String value) {

        switch (key.type) {
        case 'I':
        case 'L':
        case 'N':
            if (!org.apache.commons.lang3.math.NumberUtils.isCreatable(value))
                throw new IllegalArgumentException("Incorrect number value: " + value);
            break;
        case 'B':
          if (value != "true" && value != "false") {
              if (value == null || !(value.equals("true") || value.equals("false")))
                  throw new IllegalArgumentException("The String did not match either specified value");
          }
            break;
        default:
        }

        values.put(key.key, value);
    }

}
