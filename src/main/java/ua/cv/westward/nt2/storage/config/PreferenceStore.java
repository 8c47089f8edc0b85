package ua.cv.westward.nt2.storage.config;

import ua.cv.westward.nt2.host.SettingsCache;
import ua.cv.westward.nt2.storage.Setting;

/**
 * The class to parse and store preferences
 */
public final class PreferenceStore extends SettingsCache {

    /**
     * Checks the value against setting.type before storing it under setting.key. 'I', 'L' and 'N'
     * need a numeric value, and 'B' needs exactly "true" or "false". Other types are stored
     * unchecked. A rejected value throws IllegalArgumentException and nothing is stored.
     */
    public void setPreference(Setting setting, String value) {

        switch (setting.type) {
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

        values.put(setting.key, value);
    }

}
