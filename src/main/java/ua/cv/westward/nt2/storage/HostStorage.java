/*
 * Reads and writes hosts, their sections and each host's task in SQLite. A task row carries the
 * host's options and links to services through t2s and to intervals through t2i. Reads run one
 * wide LEFT JOIN from sections down to intervals and feed the rows to a TreeLoader subclass, whose
 * onSection and onHost callbacks pick what goes into its list. Writes that touch more than one
 * table run in a transaction. insertHost and updateHost rebuild the task and its links through
 * insertTasks, and updateHost first calls deleteTasks.
 */
package ua.cv.westward.nt2.storage;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.query.TreeLoader;

/**
 * Host and section storage
 */
@SuppressWarnings("WeakerAccess")
public class HostStorage {

    // <editor-fold desc="Types, fields and initializer">

    public final DatabaseHelper database;
    private final SharedPreferences preferences;

    HostStorage(Storage storage) {
        database = storage.database;
        preferences = storage.preferences;
    }

    // </editor-fold>

    // <editor-fold desc="Section queries">

    public final List<Host> queryHostsByType(Section.SectionType type) {
        HostRowLoader ld = new HostRowLoader(database.getReadableDatabase());
        // Because of the joins, a host appears on one row per matching service and interval link,
        // and the sub-select c adds its section's host count to every row. The filter compares
        // sections.options with the enum name, and rows come ordered by section name, then host
        // uri.
        final StringBuilder sb = new StringBuilder(524).append(
            "SELECT sections.*, hosts.*, tasks._id, tasks.options, " +
            "services.*, intervals.*, " +
            "(SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c " +
            "FROM sections " +
            "LEFT JOIN hosts ON sections._id = hosts.section_id " +
            "LEFT JOIN tasks ON hosts._id = tasks.host_id " +
            "LEFT JOIN t2s ON tasks._id = t2s.task_id " +
            "LEFT JOIN services ON t2s.service_id = services._id " +
            "LEFT JOIN t2i ON tasks._id = t2i.task_id " +
            "LEFT JOIN intervals ON t2i.interval_id = intervals._id").append(
            " WHERE sections.options='").append(type.name()).append("' ")
            .append("ORDER BY sections.name, hosts.uri");
        // No selection args are passed, since the type name is already written into the SQL text.
        ld.load(sb.toString(), null);
        return ld.hosts;
    }

    /**
     * @param sections sections whose hosts are returned
     */
    public final List<Host> queryHostsBySections(Section[] sections) {
        StringBuilder sbAnd = new StringBuilder();
        sbAnd.append(" WHERE sections._id IN (");
        // Section keys are joined unquoted, so keys "1" and "3" give " WHERE sections._id IN
        // (1,3)"; HostListLoader.buildSectionQuery completes the query from this fragment.
        for (int i = 0; i < sections.length; i++) {
            if (i > 0) sbAnd.append(',');
            sbAnd.append(sections[i].key);
        }
        sbAnd.append(")");
        HostListLoader ld = new HostListLoader(database.getReadableDatabase());
        ld.load(HostListLoader.buildSectionQuery(sbAnd.toString()), null);
        return ld.hosts;
    }

    public final List<Named> queryVisibleHosts() {
        VisibleListLoader ld = new VisibleListLoader(database.getReadableDatabase());
        // Same join as queryHostsByType, fixed to sections whose options equal 'Hosts';
        // VisibleListLoader then drops empty sections and the hosts of collapsed ones.
        ld.load("SELECT sections.*, hosts.*, tasks._id, tasks.options, " +
            "services.*, intervals.*, " +
            "(SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c " +
            "FROM sections " +
            "LEFT JOIN hosts ON sections._id = hosts.section_id " +
            "LEFT JOIN tasks ON hosts._id = tasks.host_id " +
            "LEFT JOIN t2s ON tasks._id = t2s.task_id " +
            "LEFT JOIN services ON t2s.service_id = services._id " +
            "LEFT JOIN t2i ON tasks._id = t2i.task_id " +
            "LEFT JOIN intervals ON t2i.interval_id = intervals._id " +
            "WHERE sections.options='Hosts' " +
            "ORDER BY sections.name, hosts.uri", null);
        return ld.items;
    }

    public final HostsOptions newSettings() {
        return new HostsOptions(preferences);
    }

    // </editor-fold>

    // <editor-fold desc="Host queries">

    public final boolean insertHost(Host host) {
        boolean res = false;
        final SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            final long resultId = db.insert("hosts", null, host.toContentValues());
            // The new row id becomes host.name, which insertTasks then uses as the task's host_id.
            // When insert returns -1, the transaction ends without success and false is returned.
            if (resultId > 0) {
                host.name = String.valueOf(resultId);
                insertTasks(db, host);
                db.setTransactionSuccessful();
                res = true;
            }
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so an exception
            // in insertTasks rolls back the host row too.
            db.endTransaction();
        }
        return res;
    }

    public final void updateHost(Host host) {
        final SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            final String[] args = {host.name};
            db.update("hosts", host.toContentValues(), "_id=?", args);
            // deleteTasks must run first. It finds the old link rows through host.config.key,
            // which insertTasks then replaces with the new task id, so the reverse order would
            // remove the links just written.
            deleteTasks(db, host);
            insertTasks(db, host);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void updateHostStatus(Host host) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final String[] args = {host.name};
        // Only the date, result and status columns change: result takes the status enum name and
        // status its toString text, in a single update with no transaction.
        ContentValues cv = new ContentValues();
        cv.put("date", host.status.date);
        cv.put("result", host.status.status.name());
        cv.put("status", host.status.toString());
        db.update("hosts", cv, "_id=?", args);
    }

    public final void deleteHost(Host host) {
        final SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            // Links, tasks and history rows for the host are removed before the host row itself,
            // all in one transaction, so an exception leaves every table unchanged.
            deleteTasks(db, host);
            final String[] args = {host.name};
            db.delete("history", "host_id=?", args);
            db.delete("hosts", "_id=?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets config.title to host.name and uses it as the task's host_id, and config.key to the new
     * task id. If the task insert returns -1, no link rows are written and no error is raised. The
     * results of the link inserts are not checked.
     */
    private static void insertTasks(SQLiteDatabase db, Host host) {
        final HostConfig task = host.config;
        task.title = host.name;
        final ContentValues cv = new ContentValues();
        cv.put("host_id", task.title);
        cv.put("options", task.settings.toString());
        final long taskId = db.insert("tasks", null, cv);
        if (taskId != -1) {
            final String taskKey = String.valueOf(taskId);
            task.key = taskKey;
            // services
            for (Service2 service : task.getServices()) {
                ContentValues cv2 = new ContentValues();
                cv2.put("task_id", taskKey);
                // The link stores service.key, which for a service saved through
                // ServiceStorage.insertService is the row id that the queries' t2s join matches
                // against services._id.
                cv2.put("service_id", service.key);
                db.insert("t2s", null, cv2);
            }
            // intervals
            for (Interval interval : task.getIntervals()) {
                ContentValues cv2 = new ContentValues();
                cv2.put("task_id", taskKey);
                cv2.put("interval_id", interval.key);
                db.insert("t2i", null, cv2);
            }
        }
    }

    private static void deleteTasks(SQLiteDatabase db, Host host) {
        // Link rows are matched by the task id in host.config.key, and the task row by host_id
        // equal to host.name, the same value insertTasks writes.
        final String[] args = {host.config.key};
        db.delete("t2s", "task_id=?", args);
        db.delete("t2i", "task_id=?", args);
        db.delete("tasks", "host_id=?", new String[]{host.name});
    }

    // </editor-fold>

    // <editor-fold desc="Section queries">

    public final void insertSection(Section section) {
        final SQLiteDatabase db = database.getWritableDatabase();
        long newSectionId = db.insert("sections", null, section.toContentValues());
        // insert returns -1 on failure, so the section key is then "-1" rather than a row id.
        section.key = String.valueOf(newSectionId);
    }

    public final void updateSection(Section section) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final String[] args = {section.key};
        db.update("sections", section.toContentValues(), "_id=?", args);
    }

    // </editor-fold>

    // <editor-fold desc="HostRowLoader">

    final static class VisibleListLoader extends TreeLoader {
        /**
         * Holds sections and hosts in one flat list, in the order the TreeLoader calls onSection
         * and onHost.
         */
        final List<Named> items = new ArrayList<>();
        private final boolean hideEmpty;

        public VisibleListLoader(SQLiteDatabase db) {
            super(db);
            // hideEmpty is set true here and nowhere else, so sections without hosts are always
            // left out.
            hideEmpty = true;
        }

        @Override
        protected final void onSection(Section sec) {
            if (sec.hostCount > 0 || !hideEmpty) items.add(sec);
        }

        @Override
        protected final void onHost(Host host) {
            // Hosts of a section with the Collapsed option are skipped, while the section itself
            // still shows.
            if (!host.section.hasOption(SectionOptions.SectionOption.Collapsed)) items.add(host);
        }
    }

    /**
     * Collects hosts only; onSection is empty, so section rows add nothing.
     */
    public static final class HostRowLoader extends TreeLoader {
        public final List<Host> hosts = new ArrayList<>();

        public HostRowLoader(SQLiteDatabase db) {
            super(db);
        }

        @Override
        protected final void onHost(Host host) {
            hosts.add(host);
        }

        @Override
        protected final void onSection(Section item) {
        }
    }

    // </editor-fold>

    // <editor-fold desc="HostListLoader">

    public static final class HostListLoader extends TreeLoader {
        /**
         * Filled with hosts only, and sections are ignored, the same as in HostRowLoader.
         */
        public final List<Host> hosts = new ArrayList<>();

        public HostListLoader(SQLiteDatabase db) {
            super(db);
        }

        @Override
        protected final void onHost(Host host) {
            hosts.add(host);
        }

        @Override
        protected final void onSection(Section item) {
        }
    }

    // </editor-fold>

    // <editor-fold desc="HostCursorLoader">

    public static final class HostCursorLoader extends TreeLoader {
        /**
         * Also collects hosts only and ignores sections.
         */
        public final List<Host> hosts = new ArrayList<>();

        public HostCursorLoader(SQLiteDatabase db) {
            super(db);
        }

        @Override
        protected final void onHost(Host host) {
            hosts.add(host);
        }

        @Override
        protected final void onSection(Section item) {
        }
    }

    // </editor-fold>

    // <editor-fold desc="MixedListLoader">

    public static final class MixedListLoader extends TreeLoader {
        /**
         * Sections and hosts go into one list typed as Object, in callback order.
         */
        public final List<Object> items = new ArrayList<>();

        public MixedListLoader(SQLiteDatabase db) {
            super(db);
        }

        @Override
        protected final void onSection(Section item) {
            items.add(item);
        }

        @Override
        protected final void onHost(Host host) {
            items.add(host);
        }
    }

    // </editor-fold>

}
