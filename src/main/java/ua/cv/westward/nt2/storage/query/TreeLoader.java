/*
 * Streams a joined sections, hosts, tasks, services and intervals result into a tree, reporting
 * each section and each finished host to subclass callbacks. TreeRow exposes one result row
 * through every row interface, using the fixed column positions set by buildSectionQuery. load
 * walks rows sorted by section name and host URI and keeps the current section, host and task
 * builder in fields. When a key changes, the older object is flushed: a task's built config goes
 * onto its host before the host is passed to onHost, and the final flushSection emits whatever is
 * still open.
 */
package ua.cv.westward.nt2.storage.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lombok.RequiredArgsConstructor;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.model.HostConfig.HostConfigBuilder;

public abstract class TreeLoader {
    /**
     * Lombok builds the constructor that takes the cursor. Every getter reads the current row, so
     * the same object serves each row in turn.
     */
    @RequiredArgsConstructor
    private static final class TreeRow
            implements    SectionRow,    HostRow,    TaskRow,    ServiceRow,    IntervalRow  {
        final Cursor cursor;
        @Override public final String         getSectionId()    { return      cursor.getString(0);  }
        @Override public final String         getSectionName()  { return      cursor.getString(1);  }
        @Override public final Section.SectionType   getSectionType()  { final String name = cursor.getString(2); if (name == null) return Section.SectionType.Unknown; try { return Section.SectionType.valueOf(name); } catch (Exception e) { return Section.SectionType.Unknown; } }
        @Override public final SectionOptions getSectionParams(){ return new SectionOptions(cursor.getString(3)); }

        @Override public final int            getHostCount()    { return      cursor.getInt(26); }
        @Override public final String         getHostId()       { return      cursor.getString(4);  }
        @Override public final String         getHostUri()      { return      cursor.getString(5);  }
        @Override public final String         getHostDesc()     { return      cursor.getString(6);  }
        @Override public final HostOptions    getHostOptions()  { return new HostOptions(cursor.getString(8)); }
        /**
         * HostState is built from status (column 11), date (column 9) and the parsed result
         * (column 10).
         */
        @Override public final HostState      getHostResult()   { return new HostState(cursor.getString(11), cursor.getLong(9), TestResult.Status.fromName(cursor.getString(10))); }

        @Override public final String         getTaskId()       { return      cursor.getString(12); }
        /**
         * Reads hosts._id as the task's host reference; tasks.host_id is not selected, and the
         * join makes the two equal.
         */
        @Override public final String         getHostRef()      { return      cursor.getString(4); }
        @Override public final OptionSet      getTaskOptions()  { return new OptionSet(cursor.getString(13)); }

        @Override public final String         getServiceId()    { return      cursor.getString(14); }
        @Override public final String         getServiceCls()   { return      cursor.getString(15); }
        @Override public final String         getServiceName()  { return      cursor.getString(16); }
        @Override public final String         getServiceDesc()  { return      cursor.getString(17); }
        @Override public final ServiceOptions getServiceOptions() { return new ServiceOptions(cursor.getString(18)); }
        @Override public final SectionType    getServiceSection() { return   SectionType.parse(cursor.getString(19)); }

        @Override public final String         getId()           { return      cursor.getString(20); }
        @Override public final String         getDesc()         { return      cursor.getString(21); }
        @Override public final int            getOptions()      { return      cursor.getInt(22); }
        @Override public final int            getRepeat()       { return      cursor.getInt(23); }
        @Override public final int            getStart()        { return      cursor.getInt(24); }
        @Override public final int            getEnd()          { return      cursor.getInt(25); }

        final void close() { cursor.close(); }
    }

    private final SQLiteDatabase database;

    public TreeLoader(final SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Result columns: sections 0-3, hosts 4-11, tasks 12-13, services 14-19,
     * intervals 20-25, host count of the section 26.
     */
    public static String buildSectionQuery(final String selection) {
        // selection is appended directly before ORDER BY with no space, so it must begin with one,
        // as in " WHERE sections._id = ?".
        return "SELECT sections.*, hosts.*, tasks._id, tasks.options, services.*, intervals.*, (SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c FROM sections"
              + " LEFT JOIN hosts ON sections._id = hosts.section_id"
              + " LEFT JOIN tasks ON hosts._id = tasks.host_id"
              + " LEFT JOIN t2s ON tasks._id = t2s.task_id"
              + " LEFT JOIN services ON t2s.service_id = services._id"
              + " LEFT JOIN t2i ON tasks._id = t2i.task_id"
              + " LEFT JOIN intervals ON t2i.interval_id = intervals._id" + selection + " ORDER BY sections.name, hosts.uri";
    }

    /**
     * The current section, host and task builder; they carry across rows within one load call and
     * are cleared by the flush methods.
     */
    private Section     section;
    private Host        host;
    private HostConfigBuilder task;

    /**
     * sql is normally built by buildSectionQuery, and filter supplies the values for its ?
     * placeholders. An empty result returns before any callback runs.
     */
    public final void load(String sql, String[] filter) {
        final TreeRow row = new TreeRow(database.rawQuery(sql, filter));
        try {
            if (!row.cursor.moveToFirst()) {
                return;
            }
            do {
                if (section == null) {
                    section = new Section(row);
                    onSection(section);
                } else if (!section.isKey(row.getSectionId())) {
                    flushSection();
                    section = new Section(row);
                    onSection(section);
                }
                // The task is handled before the host. When a new host's first row arrives,
                // flushTask still sees the previous host and gives it the previous task's config
                // before flushHost passes that host on.
                if (!row.cursor.isNull(12)) {
                    if (task == null) {
                        task = new HostConfigBuilder(row);
                    } else if (!(task.key != null && task.key.equals(row.getTaskId()))) {
                        flushTask();
                        task = new HostConfigBuilder(row);
                    }
                } else {
                    // A row with no task, such as a host without tasks or a section without hosts,
                    // ends the pending task here.
                    flushTask();
                }
                if (!row.cursor.isNull(4) && section != null) {
                    if (host == null) {
                        host = new Host(row, section);
                    } else if (!host.isNamed(row.getHostId())) {
                        flushHost();
                        host = new Host(row, section);
                    }
                } else {
                    flushHost();
                }
                // Services and intervals multiply in the join. A task with 2 services and 3
                // intervals spans 6 rows, so the builder receives each service 3 times and each
                // interval 2 times.
                if (!row.cursor.isNull(14) && task != null) {
                    task.addService(new Service2(row));
                }
                if (!row.cursor.isNull(20) && task != null) {
                    task.addInterval(new Interval(row));
                }
            } while (row.cursor.moveToNext());
            // Emits the last section's pending host, because no later row will trigger it.
            flushSection();
        } finally {
            row.close();
        }
    }

    /**
     * Flushes the task before the host, so the host carries its config when onHost sees it.
     */
    private void flushSection() {
        if (section != null) {
            flushTask();
            flushHost();
            section = null;
        }
    }

    /**
     * Needs both a host and a task; the built config replaces the host's config, and the task is
     * cleared so a later host without one does not take it.
     */
    private void flushTask() {
        if (host != null && task != null) {
            host.config = task.build();
            task = null;
        }
    }

    private void flushHost() {
        if (host != null) {
            onHost(host);
            host = null;
        }
    }

    /**
     * onHost receives each host once its rows end and any task config has been attached. onSection
     * is called on a section's first row, before any of its hosts.
     */
    protected abstract void onHost(Host host);
    protected abstract void onSection(Section section);
}
