package ua.cv.westward.nt2.storage;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

import ua.cv.westward.nt2.storage.config.ConfigDefaults;

/**
 * Creates data access instances.
 *
 * Network Tools database contains the following tables:
 *
 * Primary tables:
 *   sections,
 *   hosts,
 *   tasks,
 *   services,
 *   intervals,
 *   history,
 *   log
 *
 * Join tables:
 *   t2s,
 *   t2i
 *
 * Helper tables:
 *   mru
 */
public class Storage {
    public final Context context;

    /** Private settings. */
    final SharedPreferences preferences;

    /** Network Tools database. */
    public final DatabaseHelper database;

    /**
     * Initialize application settings and database.
     *
     * @param context
     *              is the active context
     */
    @Inject
    public Storage(final Context context) {
        this.context = context;
        // Settings live in the private preferences file "networktools2", separate from the
        // database.
        preferences = context.getSharedPreferences("networktools2", Context.MODE_PRIVATE);
        // set up database and initialize it with default configuration if necessary
        database = new DatabaseHelper(context);
        // File existence is the only first-launch signal. It must be checked before anything opens
        // the database, because opening creates the file.
        if (!context.getDatabasePath("networktools2.db").exists()) {
            // creates the tables through DatabaseHelper.onCreate()
            database.getWritableDatabase();
            // Seeds the new database and then stamps version 2, so the upgrade block below is
            // skipped on this same run.
            try {
                new ConfigDefaults(this)
                        .addIntervalDefaults()
                        .addServiceDefaults()
                        .addDefaultHosts()
                        .addDnsTestHosts();
                setDataVersion();
            } catch (Exception e) {
                // If seeding fails after the tables exist, the next start finds the file, reads
                // version 0 unless one was already stored, and runs the version 0 steps.
                throw new IllegalStateException("Failed to create initial data", e);
            }
        }

        // Reads 0 when the key was never stored.
        final int version = preferences.getInt("DATA_VERSION", 0);

        // Version 2 is current; only 0 and 1 have upgrade steps.
        if (version < 2) { // with fall-through
            try {
                final ConfigDefaults defaults = new ConfigDefaults(this);

                // Cases fall through: version 0 adds both host sets and then updates flags, while
                // version 1 only updates flags.
                switch (version) {
                    case 0:
                        defaults.addDefaultHosts()
                                .addDnsTestHosts();
                        // fall through
                    case 1:
                        defaults.updateHostFlags();
                        break;
                    default:
                        // Do nothing
                }
                // Stamped only after every step succeeds, so a failed upgrade keeps the old
                // version and runs again on the next start.
                setDataVersion();
            } catch (Exception e) {
                throw new IllegalStateException("Failed to upgrade application data", e);
            }
        }
    }

    /** Create new repository instance. */
    public final <T> T createInstance(final Class<T> clazz) {
        try {
            // The class needs a constructor taking exactly one Storage. Any reflection failure is
            // rethrown unchecked.
            return clazz.getDeclaredConstructor(Storage.class).newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Return true, if the setting is set. */
    public final boolean getBoolean(final Setting setting) {
        // Unset settings fall back to Setting.defaultValue, where above 0 means true.
        return preferences.getBoolean(setting.key, setting.defaultValue > 0);
    }

    /** Return the string value of the setting, or null. */
    public final String getString(final Setting setting) {
        // Returns null when the setting was never stored; no default from Setting applies.
        return preferences.getString(setting.key, null);
    }

    /** Store the string value of the setting. */
    public final void putString(final Setting setting, final String value) {
        // commit() writes synchronously on the calling thread.
        preferences.edit().putString(setting.key, value).commit();
    }

    /** Set current data version. */
    private void setDataVersion() {
        // The value 2 must move together with the "version < 2" check and a new switch case.
        preferences.edit().putInt("DATA_VERSION", 2).commit();
    }
}
