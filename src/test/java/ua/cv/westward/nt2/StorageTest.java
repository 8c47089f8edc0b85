package ua.cv.westward.nt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ua.cv.westward.nt2.StorageTestSupport.config;
import static ua.cv.westward.nt2.StorageTestSupport.insertLocalHost;
import static ua.cv.westward.nt2.SettingsHelper.storage;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.HistoryOptions;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostOptions.HostOption;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.LogEntry.LogType;
import ua.cv.westward.nt2.model.Named;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions.SectionOption;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Service2.ServiceType;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.CommonStorage;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.config.ConfigExporter;
import ua.cv.westward.nt2.storage.config.ConfigImporter2;
import ua.cv.westward.nt2.storage.query.HistoryCursor;
import ua.cv.westward.nt2.storage.query.ServiceQueries;
import ua.cv.westward.nt2.storage.query.UsageCursor;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void firstLaunchSeedsDatabase() {
        Storage storage = storage();
        assertTrue(storage.context.getDatabasePath("networktools2.db").exists());
        // Seeding ends by storing DATA_VERSION 2; the next test removes this value to make a later
        // Storage seed again.
        assertEquals(2, storage.createInstance(CommonStorage.class).preferences.getInt("DATA_VERSION", 0));
        Config config = config();

        // Three intervals are seeded, and Default is the one marked as default.
        assertEquals("[Default, Weekdays, Weekends]", config.intervals.toString());
        assertTrue(config.findInterval("Default").isDefault());
        // There is one seeded service per ServiceType, named after the enum constant and described
        // by that constant's descriptionRes string.
        assertEquals(ServiceType.values().length, config.services.size());
        for (ServiceType type : ServiceType.values()) {
            Service2 service = config.findService(type.name());
            assertEquals(type.name(), service.name);
            assertEquals(storage.context.getString(type.descriptionRes), service.description);
        }

        Section defaults = config.findSection("Default");
        // The Default section holds hosts, is flagged as default and is not deletable.
        assertEquals(Section.SectionType.Hosts, defaults.type);
        assertTrue(defaults.hasOption(SectionOption.Default));
        assertFalse(defaults.hasOption(SectionOption.Deletable));
        Section trusted = config.findSectionByType(Section.SectionType.Trusted);
        assertEquals("Trusted hosts", trusted.title);
        // hostCount on the Trusted section matches the two hosts listed by type below.
        assertEquals(2, trusted.hostCount);

        List<Host> hosts = storage.createInstance(HostStorage.class).queryHostsByType(Section.SectionType.Trusted);
        assertEquals(2, hosts.size());
        // Hosts come back in seeded order: a disabled Ping host first, then an enabled GenericTCP
        // host on the Default interval.
        Host dns = hosts.get(0), web = hosts.get(1);
        assertEquals("8.8.8.8", dns.uri);
        assertFalse(dns.hasOption(HostOption.HostEnabled));
        assertEquals(ServiceType.Ping, dns.config.getServices().get(0).type);
        assertEquals("http://google.com", web.uri);
        assertTrue(web.hasOption(HostOption.HostEnabled));
        assertEquals(ServiceType.GenericTCP, web.config.getServices().get(0).type);
        assertEquals("[Default]", web.config.getIntervals().toString());
    }

    @Test
    public void laterStartsSeedOnlyWhatIsMissing() {
        Storage storage = storage();
        SharedPreferences prefs = storage.createInstance(CommonStorage.class).preferences;
        // A second Storage on the same context finds DATA_VERSION set and seeds nothing.
        new Storage(storage.context);
        prefs.edit().remove("DATA_VERSION").commit();
        // With the version removed but sections and hosts still present, seeding runs again, yet
        // both counts stay at two.
        new Storage(storage.context);
        assertEquals(2, config().sections.size());
        assertEquals(2, config().hostTasks.size());

        // a first seeding that failed after the tables were made: version 0 adds the hosts again
        SQLiteDatabase db = storage.database.getWritableDatabase();
        // Intervals are left in place here, so the checks below show that re-seeding restores
        // sections and hosts without adding intervals again.
        db.delete("sections", null, null);
        db.delete("hosts", null, null);
        prefs.edit().remove("DATA_VERSION").commit();
        new Storage(storage.context);
        Config config = config();
        assertEquals(2, config.sections.size());
        assertFalse(config.findSection("Default").hasOption(SectionOption.Deletable));
        assertEquals(2, config.findSectionByType(Section.SectionType.Trusted).hostCount);
        // Intervals stay at the three seeded rows.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "intervals"));
        // The version is written back as 2 once re-seeding finishes.
        assertEquals(2, prefs.getInt("DATA_VERSION", 0));
    }

    @Test
    public void hostIsInsertedUpdatedReloadedAndDeleted() {
        Host inserted = insertLocalHost("Local web", "HTTP");
        // The host's name holds its row id as text; "-1" is what an SQLite insert returns on
        // failure.
        assertNotEquals("-1", inserted.name);
        HostStorage hostStorage = storage().createInstance(HostStorage.class);

        Config config = config();
        Section defaults = config.findSection("Default");
        Host host = config.findTask("127.0.0.1", defaults);
        assertEquals("Local web", host.description);
        assertEquals("[HTTP]", host.config.getServices().toString());
        assertEquals("[Default]", host.config.getIntervals().toString());

        HostConfig.HostConfigBuilder task = host.config.toBuilder()
                .setServices(Arrays.asList(config.findService("Ping"), config.findService("FTP")));
        task.addInterval(config.findInterval("Weekdays"));
        Host.HostBuilder edit = host.toBuilder().setUri("127.0.0.2");
        edit.config = task.build();
        hostStorage.updateHost(edit.build());

        List<Host> reloaded = hostStorage.queryHostsBySections(new Section[]{defaults});
        assertEquals(1, reloaded.size());
        host = reloaded.get(0);
        assertEquals("127.0.0.2", host.uri);
        assertEquals("[Ping, FTP]", host.config.getServices().toString());
        assertEquals("[Default, Weekdays]", host.config.getIntervals().toString());
        // Switching to FTP brings the FTP login default into the settings, and HTTP's settings go
        // with the HTTP service.
        assertEquals("anonymous", host.config.settings.getString("FtpLogin"));
        assertFalse(host.config.settings.containsKeyPart("Http"));
        List<Named> visible = hostStorage.queryVisibleHosts();
        // queryVisibleHosts lists the section's entry before its host.
        assertEquals(Arrays.asList(defaults.key, host.name), Arrays.asList(visible.get(0).getName(), visible.get(1).getName()));

        // A history row is added so that the delete below can be seen removing it too.
        storage().createInstance(HistoryStorage.class).addEntry(new HistoryRecord(host, TestResult.error("refused"), null, null));
        hostStorage.deleteHost(host);
        assertNull(config().findTask("127.0.0.2", defaults));
        SQLiteDatabase db = storage().database.getReadableDatabase();
        // Deleting the host removes its rows from tasks, t2s and t2i, which return to the seeded
        // counts, and clears its history.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "tasks"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "t2s"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "t2i"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "history"));

        // a host whose task row is gone takes no config from the host loaded before it
        insertLocalHost("Local web", "HTTP");
        Host bare = new Host.HostBuilder(config).setUri("127.0.0.9").build();
        hostStorage.insertHost(bare);
        // Deleting by host_id removes the task row that insertHost created for the bare host.
        db.delete("tasks", "host_id=?", new String[]{bare.name});
        assertNull(config().findTask("127.0.0.9", defaults).config);
    }

    @Test
    public void sectionsIntervalsAndServicesAreStoredListedAndFound() {
        Storage storage = storage();
        HostStorage hostStorage = storage.createInstance(HostStorage.class);
        Section office = new Section.Builder("Office").build();
        hostStorage.insertSection(office);
        Section.Builder rename = office.toBuilder();
        rename.title = "Branch office";
        // The update keeps the section's key, so the renamed section replaces Office rather than
        // adding a row; the count goes from two seeded sections to three.
        hostStorage.updateSection(rename.setOption(SectionOption.Collapsed, true).build());

        IntervalStorage intervals = storage.createInstance(IntervalStorage.class);
        Interval.IntervalBuilder night = new Interval.IntervalBuilder();
        night.description = "Night";
        // toMillis takes hours and minutes, so Night runs from 01:00 to 05:30.
        night.startMillis = Interval.toMillis(1, 0);
        night.endMillis = Interval.toMillis(5, 30);
        intervals.saveInterval(night.build());

        ServiceStorage services = storage.createInstance(ServiceStorage.class);
        Service2.Builder web = new Service2.Builder(ServiceType.HTTPS);
        web.name = "Local TLS";
        web.section = SectionType.USER;
        services.insertService(web.build());

        Config config = config();
        assertNull(config.findSection("Office"));
        Section branch = config.findSection("Branch office");
        assertEquals(office.key, branch.key);
        assertTrue(branch.hasOption(SectionOption.Collapsed));
        assertEquals(3, config.sections.size());

        assertTrue(intervals.hasInterval("Night"));
        assertFalse(intervals.hasInterval("Noon"));
        Interval found = config.findInterval("Night");
        assertEquals(Interval.toMillis(5, 30), found.endMillis);
        // The three seeded intervals plus Night give four.
        assertEquals(4, intervals.listIntervals().size());

        assertTrue(services.hasService("Local TLS"));
        assertFalse(services.hasService("Local FTP"));
        // listWithSectionHeaders interleaves SectionType headers with their services: the USER
        // header and its service come before the _BASE header, nine entries in all.
        List<Object> grouped = new ServiceQueries(storage.database.getReadableDatabase()).listWithSectionHeaders();
        assertSame(SectionType.USER, grouped.get(0));
        assertEquals("Local TLS", grouped.get(1).toString());
        // An HTTPS service saved without options is given port 443.
        assertEquals("443", ((Service2) grouped.get(1)).options.getString("Port"));
        assertSame(SectionType._BASE, grouped.get(2));
        assertEquals(9, grouped.size());
    }

    @Test
    public void historyIsAddedFilteredByStatusAndTrimmed() {
        Host host = insertLocalHost("Local web", "HTTP");
        Host other = insertLocalHost("Local ping", "Ping");
        HistoryStorage history = storage().createInstance(HistoryStorage.class);
        history.addEntry(new HistoryRecord(host, result(TestResult.Status.PASS, "up"), host.config.getServices().get(0), null));
        history.addEntry(new HistoryRecord(host, result(TestResult.Status.FAIL, "down"), null, null));
        history.addEntry(new HistoryRecord(host, result(TestResult.Status.PASS, "up again"), null, null));
        history.addEntry(new HistoryRecord(other, result(TestResult.Status.PASS, "pong"), null, null));

        HistoryOptions all = history.loadConfig();
        // The helper sorts texts, so this list is alphabetical rather than the query's order.
        assertEquals(Arrays.asList("down", "up", "up again"), texts(history.queryEntries(host, all)));
        HistoryOptions.HistoryOptionsBuilder failedOnly = all.toBuilder();
        // Clearing flag 1 drops passed results, leaving only the failed one.
        failedOnly.options.setFlag(1, false);
        assertEquals(Arrays.asList("down"), texts(history.queryEntries(host, failedOnly.build())));
        // A null host queries the history of every host.
        assertEquals(4, texts(history.queryEntries(null, all)).size());

        // trimHostHistory(host, 0, 1) leaves one of this host's three rows and does not touch the
        // other host's row.
        history.trimHostHistory(host, 0, 1);
        assertEquals(1, texts(history.queryEntries(host, all)).size());
        assertEquals(Arrays.asList("pong"), texts(history.queryEntries(other, all)));
        // Setting the pong row's date to 1000 makes it the only row old enough for trimHistory(30,
        // 0); trimHistory(0, 0) then removes everything left.
        storage().database.getWritableDatabase().execSQL("UPDATE history SET date=1000 WHERE text='pong'");
        history.trimHistory(30, 0);
        assertEquals(1, texts(history.queryEntries(null, all)).size());
        history.trimHistory(0, 0);
        assertEquals(0, texts(history.queryEntries(null, all)).size());
    }

    @Test
    public void historyCleanupRunsOnceADayWithTheStoredLimits() {
        Host host = insertLocalHost("Local web", "HTTP");
        HistoryStorage history = storage().createInstance(HistoryStorage.class);
        for (int i = 0; i < 8; i++) {
            history.addEntry(new HistoryRecord(host, result(TestResult.Status.PASS, "up " + i), null, null));
        }
        HistoryOptions.HistoryOptionsBuilder ascending = history.loadConfig().toBuilder();
        ascending.order = 1;
        // The order is saved with the options and loaded back as 1.
        history.saveConfig(ascending.build());
        assertEquals(1, history.loadConfig().order);
        SharedPreferences prefs = storage().createInstance(CommonStorage.class).preferences;
        // keepCount is read from a string preference, so "5" loads as 5.
        prefs.edit().putString("HISTORY_KEEP_COUNT", "5").commit();
        assertEquals(5, history.loadConfig().keepCount);

        // An instance created right after the previous one finds the cleanup not yet due, so all
        // eight rows stay.
        storage().createInstance(HistoryStorage.class);
        assertEquals(8, texts(history.queryEntries(null, history.loadConfig())).size());
        // Moving HISTORY_CLEANUP 25 hours back makes the cleanup due, and the next instance trims
        // the rows to keepCount 5.
        prefs.edit().putLong("HISTORY_CLEANUP", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        storage().createInstance(HistoryStorage.class);
        assertEquals(5, texts(history.queryEntries(null, history.loadConfig())).size());
    }

    private static TestResult result(TestResult.Status status, String text) {
        return new TestResult.Builder().set(status, text, 12).build();
    }

    private static List<String> texts(HistoryCursor cursor) {
        List<String> res = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                assertEquals("127.0.0.1", cursor.record.getUri());
                assertSame(ua.cv.westward.nt2.model.NetworkType.NCON, cursor.record.getNetState());
                res.add(cursor.record.getText());
            }
        } finally {
            cursor.close();
        }
        // Sorting makes the result independent of the query's order, which the history options
        // set.
        Collections.sort(res);
        return res;
    }

    @Test
    public void eventLogIsWrittenReadAndTrimmed() {
        LogStorage log = storage().createInstance(LogStorage.class);
        log.addLog("Monitor started", 64);
        log.addLog("Host failed", 17);
        // Backdating "Monitor started" to 1000 makes it the older row, so the cursor lists "Host
        // failed" first.
        storage().database.getWritableDatabase().execSQL("UPDATE log SET timestamp=1000 WHERE message='Monitor started'");

        UsageCursor cursor = log.queryLog();
        try {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Host failed", cursor.getSummary().message);
            assertEquals(17, cursor.getSummary().flags);
            cursor.moveToNext();
            assertEquals(1000, cursor.getTimestamp());
        } finally {
            cursor.close();
        }
        // trimLog(7) removes only the backdated row; a negative day count removes nothing, and
        // zero removes every row.
        log.trimLog(7);
        assertEquals(1, count(log));
        log.trimLog(-1);
        assertEquals(1, count(log));
        log.trimLog(0);
        assertEquals(0, count(log));
    }

    private static int count(LogStorage log) {
        UsageCursor cursor = log.queryLog();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void recentEntriesAreSavedListedByTypeAndLatestRead() {
        MruStorage mru = storage().createInstance(MruStorage.class);
        // With nothing saved, getLatestByType returns an entry dated 0 rather than null.
        assertEquals(0, mru.getLatestByType(LogType.PING).date);
        for (int i = 1; i <= 12; i++) {
            LogEntry.LogEntryBuilder ping = new LogEntry.LogEntryBuilder("10.0.0." + i, LogType.PING);
            ping.date = 1000 * i;
            mru.saveRecent(ping.setExtra("-c " + i).build());
        }
        LogEntry.LogEntryBuilder again = new LogEntry.LogEntryBuilder("10.0.0.5", LogType.PING);
        again.date = 20000;
        mru.saveRecent(again.build());
        mru.saveRecent(new LogEntry.LogEntryBuilder("127.0.0.1", LogType.TRACE).build());

        LogEntry[] pings = mru.getRecentsByType(LogType.PING);
        assertEquals(10, pings.length);
        assertEquals("10.0.0.5", pings[0].host);
        assertEquals("10.0.0.12", pings[1].host);
        assertEquals("10.0.0.3", pings[9].host);
        // The extra saved with each ping is read back with it.
        assertEquals("-c 12", pings[1].extra);
        assertEquals("127.0.0.1", mru.getLatestByType(LogType.TRACE).host);
        assertEquals(0, mru.getRecentsByType(LogType.WHOIS).length);
        // listRecents spans all types: ten pings plus one trace.
        assertEquals(11, mru.listRecents().size());
    }

    /**
     * The XmlParse shadow from SettingsHelper is installed for this test only.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = SettingsHelper.XmlParse.class)
    public void configExportThenImportRestoresDataAndSettings() throws Exception {
        Storage storage = storage();
        insertLocalHost("Local web", "HTTP");
        storage.createInstance(MruStorage.class).saveRecent(new LogEntry.LogEntryBuilder("127.0.0.1", LogType.PING).build());
        SharedPreferences prefs = storage.createInstance(CommonStorage.class).preferences;
        prefs.edit().putBoolean("FG_SERVICE", true).putBoolean("PING_NAMES", true).putString("LOCALE", "uk")
                .putString("TITLE_SIZE", "20").putString("HISTORY_KEEP_DAYS", "30").commit();
        // A logo file in the files directory is written so that the import can be seen restoring
        // it.
        File logo = new File(storage.context.getFilesDir(), "networktools2_logo.png");
        Files.write(logo.toPath(), "logo".getBytes("UTF-8"));
        File file = new File(storage.context.getCacheDir(), "networktools2.xml");
        new ConfigExporter(storage).export(file);

        // After the export, preferences are cleared, the logo is deleted and a host is removed, so
        // everything checked below must come back from the file.
        prefs.edit().clear().commit();
        assertTrue(logo.delete());
        HostStorage hosts = storage.createInstance(HostStorage.class);
        hosts.deleteHost(config().hostTasks.get(0));
        Bundle stats = new ConfigImporter2(storage).importConfig(file.getPath());

        // HostCount of 3 counts every host in the file, the two trusted ones included.
        assertEquals(3, stats.getInt("HostCount"));
        Config config = config();
        Host host = config.findTask("127.0.0.1", config.findSection("Default"));
        assertEquals("Local web", host.description);
        assertEquals("[HTTP]", host.config.getServices().toString());
        assertEquals("[Default]", host.config.getIntervals().toString());
        assertEquals(2, config.findSectionByType(Section.SectionType.Trusted).hostCount);
        assertEquals(6, config.services.size());
        assertEquals("127.0.0.1", storage.createInstance(MruStorage.class).getLatestByType(LogType.PING).host);
        assertTrue(prefs.getBoolean("FG_SERVICE", false));
        assertTrue(prefs.getBoolean("PING_NAMES", false));
        assertEquals("uk", prefs.getString("LOCALE", null));
        // TITLE_SIZE was stored as the string "20", and Appearance reads it back as 20f.
        assertEquals(20f, new Appearance(prefs).titleSize, 0f);
        assertEquals(30, storage.createInstance(HistoryStorage.class).loadConfig().keepDays);
        // The import puts DATA_VERSION back at 2 even though the clear removed it.
        assertEquals(2, prefs.getInt("DATA_VERSION", 0));
        assertEquals("logo", new String(Files.readAllBytes(logo.toPath()), "UTF-8"));
    }
}
