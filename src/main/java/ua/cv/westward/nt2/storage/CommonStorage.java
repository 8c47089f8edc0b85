package ua.cv.westward.nt2.storage;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import ua.cv.westward.nt2.storage.config.PreferenceStore;

/**
 * Common preferences
 */
@SuppressWarnings("WeakerAccess")
public class CommonStorage {

    public final SharedPreferences preferences;

    CommonStorage(Storage storage) {
        this.preferences = storage.preferences;
    }

    /**
     * Writes every key held in the store as one batch. The type letter of the Setting named by the
     * key picks the typed setter, so each key must be a Setting key.
     */
    @SuppressLint("ApplySharedPref")
    public final void write(PreferenceStore store) {
        SharedPreferences.Editor editor = preferences.edit();
        // Keys whose type letter is not L, I, B, S or N are skipped without error.
        for (int i = 0; i < store.values.size(); i++) {
            final String key = store.values.keyAt(i);
            switch (Setting.fromKey(key).type) {
                case 'L':
                    editor.putLong(key, store.getLong(key));
                    break;
                case 'I':
                    editor.putInt(key, store.getInt(key));
                    break;
                case 'B':
                    // parseBoolean gives false for null and for any text other than "true" in any
                    // case.
                    editor.putBoolean(key, Boolean.parseBoolean(store.values.get(key)));
                    break;
                case 'S':
                case 'N':
                    String value = store.values.get(key);
                    // A missing string value is stored as an empty string, never as null.
                    editor.putString(key, value == null ? "" : value);
                    break;
            }
        }
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

}
