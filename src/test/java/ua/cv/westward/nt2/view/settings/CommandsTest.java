package ua.cv.westward.nt2.view.settings;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SettingsHelper.XmlParse.class)
public class CommandsTest {
    @Rule public SettingsHelper helper = new SettingsHelper();

    SettingsActivity activity;
    PreferenceFragmentCompat commands;

    @Before
    public void open() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Shadows.shadowOf(SettingsHelper.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SettingsActivity.class,
                new android.content.Intent().setAction(CommandsFragment.class.getName())).setup().get();
        commands = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(String key) {
        commands.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Walks the file chooser from the folder it shows down to the file, and picks it. */
    static void choose(File file) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String target = file.getAbsolutePath();
        for (int step = 0; step < 10; step++) {
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                String path = ((File) list.getAdapter().getItem(i)).getAbsolutePath();
                if (target.equals(path) || target.startsWith(path + "/")) {
                    list.performItemClick(null, i, i);
                    if (target.equals(path)) {
                        ShadowLooper.idleMainLooper();
                        return;
                    }
                    break;
                }
            }
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(list.getAdapter().getItem(i)).append(' ');
        com.c.a.a.a.a_2 ch = (com.c.a.a.a.a_2) list.getOnItemClickListener();
        fail("The chooser does not lead to " + target + " " + b + ch.a + " " + java.util.Arrays.toString(ch.a.listFiles()) + Environment.getExternalStorageDirectory());
    }

    static String describe() {
        Config c = new Config(SettingsHelper.storage(), 0xFF);
        StringBuilder b = new StringBuilder();
        for (Section s : c.sections) b.append(s.toContentValues()).append('\n');
        for (Interval i : c.intervals) b.append(i.toContentValues()).append('\n');
        for (Service2 s : c.services) b.append(s.toContentValues()).append('\n');
        for (Host h : c.hostTasks) b.append(h.uri).append(h.description).append(h.section.title)
                .append(h.options).append(h.config.settings).append(h.config.getSections().size())
                .append(h.config.getIntervals().size()).append('\n');
        for (LogEntry e : SettingsHelper.storage().createInstance(MruStorage.class).listRecents())
            b.append(e.host).append(e.type).append(e.extra).append('\n');
        return b.toString();
    }

    @Test
    public void resetsDontAsk() {
        SettingsHelper.prefs().edit().putBoolean("CONFIRM_DOZE_WHITELIST", false).commit();
        click("RESET_DONT_ASK");
        assertTrue(SettingsHelper.storage().createInstance(TaskStorage.class).isConfirmEnabled("DOZE_WHITELIST"));
    }

    @Test
    public void exportThenImportV2() {
        SettingsHelper.storage().createInstance(MruStorage.class).saveRecent(
                new LogEntry.LogEntryBuilder("10.0.0.1", LogEntry.LogType.PING).build());
        SettingsHelper.prefs().edit().putString("HISTORY_KEEP_COUNT", "50").putBoolean("THEME", true)
                .putString("BRAND_TEXT", "Acme").commit();
        String before = describe();
        click("EXPORT_V2");
        confirm();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "networktools2.xml");
        assertTrue(file.length() > 0);

        SettingsHelper.storage().database.onUpgrade(SettingsHelper.storage().database.getWritableDatabase(), 0, 0);
        SettingsHelper.prefs().edit().clear().commit();
        assertNotEquals(before, describe());

        click("IMPORT_V2");
        confirm();
        choose(file);
        assertEquals(before, describe());
        assertEquals("50", SettingsHelper.prefs().getString("HISTORY_KEEP_COUNT", null));
        assertTrue(SettingsHelper.prefs().getBoolean("THEME", false));
        assertEquals("Acme", SettingsHelper.prefs().getString("BRAND_TEXT", null));
    }

    @Test
    public void importsV1() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "nt1.xml");
        FileWriter w = new FileWriter(file);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configuration version=\"NetworkTools v1\">"
                + "<table name=\"HOSTS\"><row _id=\"1\" groupid=\"1\" _type=\"MONITOR\" host=\"192.168.1.1\" desc=\"Router\" service=\"PING\" interval2=\"5\"/></table>"
                + "<preferences><string name=\"TRACE_HOPS\" value=\"20\"/><boolean name=\"CHECK_PING_SU\" value=\"true\"/></preferences>"
                + "</configuration>");
        w.close();
        click("IMPORT_V1");
        confirm();
        choose(file);
        Config c = new Config(SettingsHelper.storage(), 0xFF);
        Host h = c.findTask("192.168.1.1", c.findSection("Imported NetworkTools hosts"));
        assertEquals("Router", h.description);
        assertEquals("20", SettingsHelper.prefs().getString("TRACE_HOPS", null));
        assertTrue(SettingsHelper.prefs().getBoolean("PING_SU", false));
    }

    @Test
    public void importsRefuseOtherFiles() throws Exception {
        String before = describe();
        File file = new File(Environment.getExternalStorageDirectory(), "other.xml");
        FileWriter w = new FileWriter(file);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configuration version=\"NetworkTools v1\"/>");
        w.close();
        click("IMPORT_V2");
        confirm();
        choose(file);
        assertEquals(before, describe());
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        w = new FileWriter(text);
        w.write("just text");
        w.close();
        click("IMPORT_V1");
        confirm();
        choose(text);
        assertEquals(before, describe());
        click("IMPORT_V1");
        confirm();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ((com.c.a.a.a.a_2) chooser.getListView().getOnItemClickListener()).e.a("content://downloads/nt1.xml");
        assertEquals(activity.getString(R.string.msg_import_use_local_path), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryOptimisation() {
        click("CHECK_DOZE");
        confirm();
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
