/*
 * Drives the trusted host editor and the section editor the way the host manager starts them. A
 * toolbar or menu action on the manager fragment starts the editor for a result; the test opens
 * that editor from the captured intent, fills its fields and saves. The editor's result is handed
 * back to the main activity with deliver, and storage is then read to see what was saved. Invalid
 * input is tried first: it must set an error on the field and keep the editor open.
 */
package ua.cv.westward.nt2;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.Editors.*;
import static ua.cv.westward.nt2.SettingsHelper.storage;

/** The trusted host and section editors, opened from the host manager as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerEditorsTest {

    @Test
    public void trustedEditorSetsAddressDescriptionEnabledAndServiceThenVerifiesAndSaves() throws Exception {
        // A real listener on loopback with a free port gives the editor's verify step something to
        // connect to; try-with-resources closes it when the test ends.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            MainActivity main = main(NavItem.HOST_EDITOR);
            HostManagerFragment manager = HostEditorTest.manager(main);
            // The first trusted host is edited and later found again by name, since its uri is
            // replaced.
            Host trusted = trustedHosts().get(0);
            manager.onToolbarAction(R.id.toolbar_trusted_host_edit, trusted.name);
            ShadowActivity.IntentForResult request = started(main);
            TrustedEditorActivity editor = open(TrustedEditorActivity.class, request.intent);

            // Saving with an empty address sets an error on the field and leaves the editor open.
            text(editor, R.id.edit_uri, "");
            menu(editor, R.id.menu_action_save);
            assertNotNull(error(editor, R.id.edit_uri));
            assertFalse(editor.isFinishing());

            String address = "127.0.0.1:" + server.getLocalPort();
            text(editor, R.id.edit_uri, address);
            text(editor, R.id.edit_desc, "Local server");
            CompoundButton enabled = (CompoundButton) editor.findViewById(R.id.enable_host_switch);
            // The switch is flipped from whatever state it opened in, so the later assert holds
            // for either starting state.
            boolean enable = !enabled.isChecked();
            enabled.setChecked(enable);
            chooseServices(editor, "GenericTCP");

            // The host is verified against the listener before the save that finishes the editor.
            verifySucceeds(editor);
            menu(editor, R.id.menu_action_save);
            assertTrue(editor.isFinishing());
            // Only after the result reaches the main activity is the host written to storage, so
            // the query below runs after deliver.
            deliver(main, request, editor);

            // Looked up by name rather than address, because the address is the field that
            // changed.
            Host saved = trustedHosts().stream().filter(h -> h.name.equals(trusted.name)).findFirst().get();
            assertEquals(address, saved.uri);
            assertEquals("Local server", saved.description);
            assertEquals(enable, saved.hasOption(HostOptions.HostOption.HostEnabled));
            assertEquals(1, saved.config.getServices().size());
            assertEquals("GenericTCP", saved.config.getServices().get(0).name);
        }
    }

    @Test
    public void sectionEditorRefusesAnEmptyOrUsedTitleAndSavesAChangedOne() throws Exception {
        MainActivity main = main(NavItem.HOST_EDITOR);
        HostManagerFragment manager = HostEditorTest.manager(main);
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_section_add));
        ShadowActivity.IntentForResult request = started(main);
        SectionEditorActivity editor = open(SectionEditorActivity.class, request.intent);
        // " " trims to empty and expects section_name_empty, while "Default" is already taken and
        // expects section_name_exists; either way the editor must not finish.
        for (String title : new String[]{" ", "Default"}) {
            text(editor, R.id.edit_name, title);
            menu(editor, R.id.menu_action_save);
            assertEquals(editor.getString(title.trim().isEmpty()
                    ? R.string.section_name_empty : R.string.section_name_exists), error(editor, R.id.edit_name));
            assertFalse(editor.isFinishing());
        }
        text(editor, R.id.edit_name, "Work");
        menu(editor, R.id.menu_action_save);
        deliver(main, request, editor);
        assertNotNull(sections().findSection("Work"));

        // The edit action receives the key of the section titled Default; renaming it to Main
        // leaves no section titled Default, which shows the section was changed in place rather
        // than added.
        manager.onToolbarAction(R.id.toolbar_section_edit, sections().findSection("Default").key);
        request = started(main);
        editor = open(SectionEditorActivity.class, request.intent);
        text(editor, R.id.edit_name, "Main");
        menu(editor, R.id.menu_action_save);
        deliver(main, request, editor);
        assertNotNull(sections().findSection("Main"));
        assertNull(sections().findSection("Default"));
    }

    private static java.util.List<Host> trustedHosts() {
        return store(HostStorage.class).queryHostsByType(Section.SectionType.Trusted);
    }

    private static Config sections() {
        // A fresh Config is built on each call, so every lookup sees sections saved since the last
        // one.
        return new Config(storage(), 1);
    }
}
