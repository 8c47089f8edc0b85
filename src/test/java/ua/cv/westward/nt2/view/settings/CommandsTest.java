/*
 * Robolectric tests for the settings page of commands. Before each test, background tasks are made
 * to run at once, storage permissions are granted, and the commands fragment is opened. run()
 * clicks a command and answers its question, and import tests then pick a file with choose().
 * describe() turns the database and recent entries into one string, so comparing two snapshots
 * shows whether an export, import or refused import changed anything. The tests cover resetting
 * confirmations, a v2 export/import round trip, v1 import, refusal of wrong files and content
 * paths, waiting for the write permission, and the battery optimisation command.
 */
package ua.cv.westward.nt2.view.settings;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.SettingsHelper.*;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.SettingsHelper;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.TaskStorage;

/**
 * The XmlParse shadow from SettingsHelper is installed for every test in the class, so export and
 * import always run with it in place.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SettingsHelper.XmlParse.class)
public class CommandsTest {
    /**
     * The static helpers from SettingsHelper (prefs, storage, openSettings, shown, answer, choose)
     * are used throughout, and as a JUnit rule this instance is applied around each test.
     */
    @Rule public SettingsHelper helper = new SettingsHelper();

    /**
     * Set again by open() before each test, so no test sees another test's activity.
     */
    SettingsActivity settings;
    PreferenceFragmentCompat commands;

    @Before
    public void open() {
        // jobs run at once, their results on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both permissions are granted up front so export and import go ahead at once;
        // exportWaitsForStoragePermission withdraws write access to test the other path.
        Shadows.shadowOf(app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = openSettings(CommandsFragment.class);
        commands = shown(settings);
    }

    /** Clicks a command and confirms its question. */
    void run(String key) {
        commands.findPreference(key).performClick();
        // The main looper is idled before answering so that work posted by the click has run
        // before answer(true) acts on it.
        ShadowLooper.idleMainLooper();
        answer(true);
    }

    static File write(String name, String text) throws Exception {
        // The file goes in the external storage root and replaces any file with that name; import
        // tests hand the returned File to choose().
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    /** The database's sections, intervals, services, hosts and recent entries, without row ids. */
    static String describe() {
        // A host's section is written by title and its services and intervals only as counts, so
        // two snapshots match even when an import gives rows new ids.
        Config c = new Config(storage(), 0xFF);
        StringBuilder b = new StringBuilder();
        for (Section s : c.sections) b.append(s.toContentValues()).append('\n');
        for (Interval i : c.intervals) b.append(i.toContentValues()).append('\n');
        for (Service2 s : c.services) b.append(s.toContentValues()).append('\n');
        for (Host h : c.hostTasks) b.append(h.uri).append(h.description).append(h.section.title)
                .append(h.options).append(h.config.settings).append(h.config.getServices().size())
                .append(h.config.getIntervals().size()).append('\n');
        // Only host, type and extra of each recent entry take part in the comparison.
        for (LogEntry e : storage().createInstance(MruStorage.class).listRecents())
            b.append(e.host).append(e.type).append(e.extra).append('\n');
        return b.toString();
    }

    @Test
    public void resetsDontAskQuestions() {
        // The flag is stored as CONFIRM_ plus the name that isConfirmEnabled takes, and the
        // assertion relies on that link.
        prefs().edit().putBoolean("CONFIRM_DOZE_WHITELIST", false).commit();
        // The command is clicked directly rather than through run() because it asks no question,
        // so there is nothing to answer.
        commands.findPreference("RESET_DONT_ASK").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(storage().createInstance(TaskStorage.class).isConfirmEnabled("DOZE_WHITELIST"));
    }

    @Test
    public void exportThenImportV2RestoresAll() {
        // A recent entry and three preferences are added so the round trip covers recent entries
        // and preferences, not only the configuration tables.
        storage().createInstance(MruStorage.class).saveRecent(
                new LogEntry.LogEntryBuilder("10.0.0.1", LogEntry.LogType.PING).build());
        prefs().edit().putString("HISTORY_KEEP_COUNT", "50").putBoolean("THEME", true)
                .putString("BRAND_TEXT", "Acme").commit();
        String before = describe();
        run("EXPORT_V2");
        // Export writes networktools2.xml to the public Downloads folder, and the import later
        // reads that same file back.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "networktools2.xml");
        assertTrue(file.length() > 0);
        assertEquals(settings.getString(R.string.export_finished), ShadowToast.getTextOfLatestToast());

        // onUpgrade is called on the writable database and the preferences are cleared, and the
        // result after IMPORT_V2 is then compared with the snapshot taken before export.
        storage().database.onUpgrade(storage().database.getWritableDatabase(), 0, 0);
        prefs().edit().clear().commit();
        run("IMPORT_V2");
        choose(file);
        assertEquals(before, describe());
        // The finished message is formatted with the number of hosts now in the database.
        assertEquals(settings.getString(R.string.import_finished, new Config(storage(), 0xFF).hostTasks.size()),
                ShadowToast.getTextOfLatestToast());
        assertEquals("50", prefs().getString("HISTORY_KEEP_COUNT", null));
        assertTrue(prefs().getBoolean("THEME", false));
        assertEquals("Acme", prefs().getString("BRAND_TEXT", null));
    }

    @Test
    public void importsV1() throws Exception {
        // A minimal v1 file with one HOSTS row and two preferences. After the import, the host
        // must be in the "Imported NetworkTools hosts" section, PING must become the service named
        // Ping, and CHECK_PING_SU must arrive as PING_SU.
        File file = write("nt1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<configuration version=\"NetworkTools v1\"><table name=\"HOSTS\">"
                + "<row _id=\"1\" groupid=\"1\" _type=\"MONITOR\" host=\"192.168.1.1\" desc=\"Router\" service=\"PING\" interval2=\"5\"/>"
                + "</table><preferences><string name=\"TRACE_HOPS\" value=\"20\"/>"
                + "<boolean name=\"CHECK_PING_SU\" value=\"true\"/></preferences></configuration>");
        run("IMPORT_V1");
        choose(file);
        Config c = new Config(storage(), 0xFF);
        Host host = c.findTask("192.168.1.1", c.findSection("Imported NetworkTools hosts"));
        assertEquals("Router", host.description);
        assertEquals("Ping", host.config.getServices().get(0).name);
        assertEquals("20", prefs().getString("TRACE_HOPS", null));
        assertTrue(prefs().getBoolean("PING_SU", false));
    }

    @Test
    public void importsRefuseOtherFilesAndPaths() throws Exception {
        String before = describe();
        File v1 = write("v1.xml", "<?xml version=\"1.0\"?><configuration version=\"NetworkTools v1\"/>");
        File v2 = write("v2.xml", "<?xml version=\"1.0\"?><configuration version=\"NetworkTools v2.0\"/>");
        File text = write("notes.txt", "just text");
        // Each row holds a command, the file chosen for it, and the prefix of the refusal toast: a
        // v1 file given to the v2 import, a v2 file given to the v1 import, and plain text given
        // to the v1 import.
        Object[][] refused = {{"IMPORT_V2", v1, "[Import V2.0"}, {"IMPORT_V1", v2, "[Import V1"}, {"IMPORT_V1", text, "[Import V1"}};
        for (Object[] file : refused) {
            run((String) file[0]);
            choose((File) file[1]);
            // The toast is passed as the assertion message so that a failure shows the text that
            // was actually received.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith((String) file[2]));
        }
        // Refused imports must leave the database and recent entries exactly as the snapshot
        // recorded them.
        assertEquals(before, describe());

        for (String key : new String[]{"IMPORT_V1", "IMPORT_V2"}) {
            run(key);
            // The chooser's list listener is a_2, and its callback e is called directly with a
            // content URI, skipping the folder listing.
            com.c.a.a.a.a_2 chooser = (com.c.a.a.a.a_2)
                    ShadowAlertDialog.getLatestAlertDialog().getListView().getOnItemClickListener();
            // Toasts are reset so the assertion can only see the message produced by this content
            // path.
            ShadowToast.reset();
            chooser.e.a("content://downloads/networktools2.xml");
            assertEquals(settings.getString(R.string.msg_import_use_local_path), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exportWaitsForStoragePermission() {
        Shadows.shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run("EXPORT_V2");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "networktools2.xml");
        // The file is still absent here because, while write access is denied, export only asks
        // for the permission.
        assertFalse(file.exists());
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric only records the permission request, so the test sends the grant itself,
        // reusing the request code the activity chose.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(file.exists());
    }

    @Test
    public void batteryOptimisationOpensSystemList() {
        // The command is run and its question answered, after which the next started activity must
        // be the system list of battery optimisation exemptions.
        run("CHECK_DOZE");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                Shadows.shadowOf(settings).getNextStartedActivity().getAction());
    }
}
