/*
 * Checks for and adds monitored services in the "services" SQLite table. insertService stores the
 * new row id as the service key, which HostStorage writes into t2s links.
 */
package ua.cv.westward.nt2.storage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ua.cv.westward.nt2.model.Service2;

/**
 * Service storage
 */
@SuppressWarnings("WeakerAccess")
public class ServiceStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final DatabaseHelper database;
    public final SharedPreferences preferences;

    ServiceStorage(Storage storage) {
        this.database = storage.database;
        this.preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    public final boolean hasService(String name) {
        SQLiteDatabase db = database.getReadableDatabase();
        final String[] args = {name};
        // Exact name match; any matching row makes the result true, and the cursor is closed
        // before returning.
        Cursor c = db.rawQuery("SELECT * FROM services WHERE name=?", args);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public final void insertService(Service2 service) {
        final SQLiteDatabase db = database.getWritableDatabase();
        long newServiceId = db.insert("services", null, service.toContentValues());
        // A failed insert returns -1, so the key becomes "-1".
        service.key = String.valueOf(newServiceId);
    }

    // </editor-fold>

}
