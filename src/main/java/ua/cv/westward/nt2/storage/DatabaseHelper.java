/*
 * Defines the SQLite schema behind networktools2.db, schema version 1, for SQLiteOpenHelper.
 * onCreate builds ten tables, each with CREATE TABLE IF NOT EXISTS. onUpgrade drops all ten and
 * rebuilds them through onCreate, so any version change discards every stored row. No table
 * declares a foreign key: rows are linked only through plain integer columns such as
 * hosts.section_id, tasks.host_id and the id pairs in t2s and t2i.
 */
package ua.cv.westward.nt2.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings({
    "unused",
    })
public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(final Context context) {
        // Storage checks this same file name with getDatabasePath to decide whether to seed
        // default data, so the two must match. Raising the version number makes SQLiteOpenHelper
        // call onUpgrade on the next open.
        super(context,
            "networktools2.db",
            null,
            1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sections (_id integer primary key autoincrement, name text not null, options text, params text);");

        // A host inserted without a section_id goes to the section whose _id is 1, which under
        // autoincrement is the first sections row ever inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS hosts (_id integer primary key autoincrement, uri text not null, desc text, section_id integer default 1, options text, date long default 0, result text, status text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tasks (_id integer primary key autoincrement, host_id integer not null, options text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS services (_id integer primary key autoincrement, cls text not null, name text not null, desc text, options text, section text not null);");

        db.execSQL("CREATE TABLE IF NOT EXISTS intervals (_id integer primary key autoincrement, desc text, options integer default 0, repeat integer default 0, start long default 0, end long default 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id integer primary key autoincrement, host_id integer not null, date long default 0, text text, service text, result text, netstate text, timing integer default 0);");

        // Join rows have no key or uniqueness constraint, so the schema itself allows the same
        // task and service pair to be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS t2s (task_id integer not null, service_id integer not null);");

        db.execSQL("CREATE TABLE IF NOT EXISTS t2i (task_id integer not null, interval_id integer not null);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mru (_id integer primary key autoincrement, host text not null, date long default 0, type text not null, extra text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS log (_id integer primary key autoincrement, timestamp long default 0, message text, flag integer default 0);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db,
        final int oldVersion,
        final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sections");
        db.execSQL("DROP TABLE IF EXISTS hosts");
        db.execSQL("DROP TABLE IF EXISTS tasks");
        db.execSQL("DROP TABLE IF EXISTS services");
        db.execSQL("DROP TABLE IF EXISTS intervals");
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS t2s");
        db.execSQL("DROP TABLE IF EXISTS t2i");
        db.execSQL("DROP TABLE IF EXISTS mru");
        db.execSQL("DROP TABLE IF EXISTS log");
        onCreate(db);
    }
}
