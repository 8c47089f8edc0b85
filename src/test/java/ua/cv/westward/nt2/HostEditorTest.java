/*
 * Drives the host editor through its three tabs. The editor is opened either from the host
 * manager, whose started intent is read back, or from an intent built by editIntent with a host
 * and an action number. Each test fills fields, dialogs or option rows and then saves. save()
 * reads the edited host from the editor's result intent, since the caller, not the editor, stores
 * it. The helpers at the end find the manager page, switch to the options tab, click an option by
 * key and return its dialog.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.view.about.AboutActivity;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.options.OptionsListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.Editors.*;
import static ua.cv.westward.nt2.SettingsHelper.storage;

@RunWith(RobolectricTestRunner.class)
public class HostEditorTest {

    @Test
    public void createsEditsAndClonesAHostOnItsThreeTabs() throws Exception {
        Host stored = addHost("127.0.0.2");
        Section work = new Section.Builder("Work").build();
        store(HostStorage.class).insertSection(work);
        MainActivity main = main(NavItem.HOST_EDITOR);
        HostManagerFragment manager = manager(main);

        // The add menu item starts the editor for a result; started() reads back the intent it
        // used.
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_host_add));
        HostEditorActivity editor = open(HostEditorActivity.class, started(main).intent);
        assertEquals(editor.getString(R.string.host_menu_new_host), editor.getSupportActionBar().getTitle());
        // A new host opens on the tab at index 1; an edit opens on index 0, and a clone on index 1
        // again.
        assertEquals(1, pager(editor).getCurrentItem());
        text(editor, R.id.edit_uri, "127.0.0.3");
        assertEquals("127.0.0.3", save(editor).uri);

        // Edit and clone name the stored host by its name.
        manager.onToolbarAction(R.id.toolbar_host_edit, stored.name);
        editor = open(HostEditorActivity.class, started(main).intent);
        assertEquals(editor.getString(R.string.host_menu_edit), editor.getSupportActionBar().getTitle());
        assertEquals(0, pager(editor).getCurrentItem());
        ((CompoundButton) editor.findViewById(R.id.enable_history_switch)).setChecked(true);
        text(editor, R.id.edit_desc, "Edited");
        editor.findViewById(R.id.sections_btn).performClick();
        AlertDialog sections = dialog(editor, "SectionSelectionDialog");
        // The section dialog's list is found by type, because this dialog is looked up without a
        // list id.
        check(find(sections.getWindow().getDecorView(), ListView.class), "Work");
        ok(sections);
        taskTab(editor);
        chooseServices(editor, "FTP");
        editor.findViewById(R.id.intervals_btn).performClick();
        AlertDialog intervals = dialog(editor, "IntervalSelectionDialog");
        ListView intervalList = (ListView) intervals.findViewById(R.id.dialog_listview);
        // Picks the second interval by the text of its row, so the check does not depend on the
        // interval names.
        check(intervalList, String.valueOf(intervalList.getAdapter().getItem(1)));
        ok(intervals);
        Host edited = save(editor);
        assertTrue(edited.hasOption(HostOptions.HostOption.HostHistory));
        assertEquals("Edited", edited.description);
        assertEquals("Work", edited.section.title);
        assertEquals("FTP", edited.config.getServices().get(0).name);
        assertEquals(1, edited.config.getServices().size());
        assertEquals(intervalList.getAdapter().getItem(1).toString(), edited.config.getIntervals().get(0).description);
        assertEquals(1, edited.config.getIntervals().size());
        // Choosing the FTP service adds settings whose keys contain FtpLogin.
        assertTrue(edited.config.settings.containsKeyPart("FtpLogin"));

        manager.onToolbarAction(R.id.toolbar_host_clone, stored.name);
        editor = open(HostEditorActivity.class, started(main).intent);
        assertEquals(editor.getString(R.string.host_menu_clone), editor.getSupportActionBar().getTitle());
        assertEquals(1, pager(editor).getCurrentItem());
        text(editor, R.id.edit_uri, "127.0.0.4");
        Host clone = save(editor);
        assertEquals("127.0.0.4", clone.uri);
        // The clone keeps the stored host's service list, and only its address is changed.
        assertEquals(stored.config.getServices().size(), clone.config.getServices().size());
    }

    @Test
    public void sectionDialogTicksTheEditorsChoiceAndTakesTheOriginalBack() throws Exception {
        addHost("127.0.0.2");
        Host stored = host("127.0.0.2");
        store(HostStorage.class).insertSection(new Section.Builder("Work").build());
        // Action 2 is the value the other tests also use to open an existing host for editing.
        HostEditorActivity editor = open(HostEditorActivity.class, editIntent(stored, 2));
        editor.findViewById(R.id.sections_btn).performClick();
        AlertDialog sections = dialog(editor, "SectionSelectionDialog");
        check(find(sections.getWindow().getDecorView(), ListView.class), "Work");
        ok(sections);

        editor.findViewById(R.id.sections_btn).performClick();
        sections = dialog(editor, "SectionSelectionDialog");
        ListView list = find(sections.getWindow().getDecorView(), ListView.class);
        // On reopening, the dialog ticks the editor's current choice, Work, rather than the stored
        // section.
        assertEquals("Work", String.valueOf(list.getItemAtPosition(list.getCheckedItemPosition())));
        check(list, stored.section.title);
        ok(sections);
        // Choosing the original section again is what gets saved.
        assertEquals(stored.section.title, save(editor).section.title);
    }

    @Test
    public void optionDialogsChangeBooleanListNumberTextAndRingtoneOptions() throws Exception {
        HostEditorActivity editor = open(HostEditorActivity.class, editIntent(addHost("127.0.0.2"), 2));
        OptionsListView options = taskTab(editor);

        AlertDialog dialog = option(editor, options, "NotifyHostRestored");
        // Each option type gets its own dialog under the same OptionDialog tag: a switch, a list,
        // a number field and a text field.
        find(dialog.getWindow().getDecorView(), SwitchCompat.class).setChecked(true);
        ok(dialog);

        dialog = option(editor, options, "UseConnection");
        // Row 1 of the connection list is stored as "WiFi".
        dialog.getListView().performItemClick(null, 1, 1);
        ok(dialog);

        dialog = option(editor, options, "RetriesCount");
        EditText number = find(dialog.getWindow().getDecorView(), EditText.class);
        number.setText("11");
        ok(dialog);
        // 11 is refused: the field gets an error and the dialog stays open, so 5 can be entered in
        // the same dialog.
        assertNotNull(number.getError());
        number.setText("5");
        ok(dialog);

        dialog = option(editor, options, "WifiBlacklist");
        find(dialog.getWindow().getDecorView(), EditText.class).setText("office");
        ok(dialog);

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "RingtonePickerActivity";
        // Registers an activity for the ringtone picker intent, so the editor's request can
        // resolve to something.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
                new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), picker);
        click(options, "NotifyRingtoneError");
        ShadowActivity.IntentForResult request = started(editor);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The picker's answer is delivered by hand with the picked URI, which is stored as the
        // option's text.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();

        Host host = save(editor);
        assertEquals("true", host.config.settings.getString("NotifyHostRestored"));
        assertEquals("WiFi", host.config.settings.getString("UseConnection"));
        assertEquals("5", host.config.settings.getString("RetriesCount"));
        assertEquals("office", host.config.settings.getString("WifiBlacklist"));
        assertEquals(tone.toString(), host.config.settings.getString("NotifyRingtoneError"));
    }

    @Test
    public void anEmptyOrMalformedAddressIsRefused() throws Exception {
        // Action 3 opens the editor too, here only to check address validation.
        HostEditorActivity editor = open(HostEditorActivity.class, editIntent(addHost("127.0.0.2"), 3));
        for (String address : new String[]{"", "bad address"}) {
            text(editor, R.id.edit_uri, address);
            // Moving to the options tab first checks that a refused save brings the user back to
            // tab 1, where the address field is.
            taskTab(editor);
            menu(editor, R.id.menu_action_save);
            assertNotNull(error(editor, R.id.edit_uri));
            assertEquals(1, pager(editor).getCurrentItem());
            // The editor stays open, so nothing is returned to a caller.
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void saveReturnsTheHostAndTheCallerStoresIt() throws Exception {
        MainActivity main = main(NavItem.HOST_EDITOR);
        manager(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_host_add));
        ShadowActivity.IntentForResult request = started(main);
        HostEditorActivity editor = open(HostEditorActivity.class, request.intent);
        text(editor, R.id.edit_uri, "127.0.0.5");
        text(editor, R.id.edit_desc, "Local");
        // At this point the host exists only in the editor's result intent.
        assertEquals("127.0.0.5", save(editor).uri);
        // The host is stored only once the caller receives the result.
        deliver(main, request, editor);
        assertEquals("Local", host("127.0.0.5").description);
    }

    @Test
    public void verifyReportsTheResult() throws Exception {
        // Runs before the host is added, so it rewrites only hosts already seeded.
        localHosts();
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // The check connects to this local socket, so GenericTCP succeeds without leaving the
            // machine.
            Host host = addHost("127.0.0.1:" + server.getLocalPort());
            HostEditorActivity editor = open(HostEditorActivity.class, editIntent(host, 2));
            taskTab(editor);
            chooseServices(editor, "GenericTCP");
            verifySucceeds(editor);
        }
    }

    @Test
    public void setsTheOptionsAsDefaultOrRewritesEveryHost() throws Exception {
        Host other = addHost("127.0.0.3");
        Host host = addHost("127.0.0.2");
        // Changed on the object before the intent is built, so the editor opens with RetriesCount
        // 7.
        host.config.settings.putString("RetriesCount", "7");
        HostEditorActivity editor = open(HostEditorActivity.class, editIntent(host, 2));

        menu(editor, R.id.menu_host_set_default);
        ok(dialog(editor, "ConfirmSetDefault"));
        // The positive button writes the host's options as the defaults, read here from the config
        // built with 0x10. The write happens in the background, hence the wait.
        waitUntil(() -> "7".equals(new Config(storage(), 0x10).options.getString("RetriesCount")));
        assertEquals(editor.getString(R.string.host_default_options_updated), toast());

        menu(editor, R.id.menu_host_set_default);
        // The neutral button copies the options into every host instead, including the other host.
        dialog(editor, "ConfirmSetDefault").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "7".equals(host("127.0.0.3").config.settings.getString("RetriesCount")));
        assertEquals(editor.getString(R.string.host_default_all_options_updated), toast());
    }

    @Test
    public void servicesAndIntervalsDialogsKeepWithinTheLicenceLimit() throws Exception {
        // 30 services and 30 intervals are added, so checking every row goes past what the dialogs
        // accept.
        for (int i = 0; i < 30; i++) {
            Service2.Builder service = new Service2.Builder(Service2.ServiceType.GenericTCP);
            service.name = "Port " + i;
            store(ServiceStorage.class).insertService(service.build());
            Interval.IntervalBuilder interval = new Interval.IntervalBuilder();
            interval.description = "Window " + i;
            store(IntervalStorage.class).saveInterval(interval.build());
        }
        HostEditorActivity editor = open(HostEditorActivity.class, editIntent(addHost("127.0.0.2"), 2));
        taskTab(editor);
        for (String[] picker : new String[][]{{"ServiceSelectionDialog", "Port 0"}, {"IntervalSelectionDialog", "Window 0"}}) {
            editor.findViewById(picker[0].startsWith("Service") ? R.id.services_btn : R.id.intervals_btn).performClick();
            AlertDialog dialog = dialog(editor, picker[0]);
            ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                list.setItemChecked(i, true);
            }
            ok(dialog);
            // With too many rows checked, OK is refused; the dialog stays open and shows a
            // snackbar.
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.snackbar_action).performClick();
            // The snackbar's action opens the about screen.
            assertEquals(AboutActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            // Checking a single row is accepted, and its choice becomes the host's only service or
            // interval.
            check(list, picker[1]);
            ok(dialog);
            assertFalse(dialog.isShowing());
        }
        Host host = save(editor);
        assertEquals("Port 0", host.config.getServices().get(0).name);
        assertEquals("Window 0", host.config.getIntervals().get(0).description);
    }

    // ========== helpers ==========

    static HostManagerFragment manager(MainActivity main) throws Exception {
        // The manager's host list gets its adapter only after loading, so callers wait for it
        // before using the page.
        HostManagerFragment manager = page(main, NavItem.HOST_EDITOR);
        ListView list = (ListView) manager.getView().findViewById(R.id.host_list);
        waitUntil(() -> list.getAdapter() != null);
        return manager;
    }

    static Intent editIntent(Host host, int action) {
        // The host travels as a parcelable under "Host", and the action number under "Action".
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HostEditorActivity.class)
                .putExtra("Host", host).putExtra("Action", action);
    }

    static ViewPager pager(Activity editor) {
        return (ViewPager) editor.findViewById(R.id.viewpager);
    }

    static OptionsListView taskTab(HostEditorActivity editor) {
        // Index 2 is the options tab, where the services and intervals buttons and the option list
        // are.
        pager(editor).setCurrentItem(2);
        idle();
        return (OptionsListView) editor.findViewById(R.id.options_list);
    }

    static Host save(HostEditorActivity editor) {
        menu(editor, R.id.menu_action_save);
        // A successful save finishes the editor; a refused save would fail here.
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getResultIntent().getParcelableExtra("Host");
    }

    static void click(OptionsListView options, String key) {
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Option rows are map entries, and a row is found by its key.
            if (key.equals(((Map.Entry<?, ?>) options.getAdapter().getItem(i)).getKey())) {
                options.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails the test when no row has this key, rather than clicking nothing.
        throw new AssertionError("no option " + key);
    }

    static AlertDialog option(HostEditorActivity editor, OptionsListView options, String key) {
        click(options, key);
        // Every option row opens its dialog under the same tag, so only one option dialog should
        // be open at a time.
        return dialog(editor, "OptionDialog");
    }
}
