/*
 * Robolectric tests of the services list in MainActivity and of ServiceEditorActivity, built on
 * the Editors helpers. rows() turns the RecyclerView's laid-out children into "# title" headers
 * and service names, and service() looks a service up by name in a Config freshly read from
 * storage, so each check sees what was last saved. Editing and cloning go through a
 * started-for-result intent: the editor opened from it saves, finishes, and its result is
 * delivered back to the main activity.
 */
package ua.cv.westward.nt2;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.options.OptionsListView;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragment;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.Editors.*;
import static ua.cv.westward.nt2.SettingsHelper.storage;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void listGroupsTheServicesBySection() throws Exception {
        // A service in the USER section gives the list a second section next to the built-in one,
        // which is why two headers are expected below.
        Service2.Builder mine = new Service2.Builder(Service2.ServiceType.GenericTCP);
        mine.name = "My port";
        mine.section = SectionType.USER;
        store(ServiceStorage.class).insertService(mine.build());
        MainActivity main = main(NavItem.SERVICES);
        RecyclerView list = list(main);
        waitUntil(() -> rows(list).contains("My port"));

        // Each section has one header, and every service sits under the header of its own section.
        List<String> headers = new ArrayList<>();
        for (String row : rows(list)) {
            if (row.startsWith("# ")) {
                assertFalse(headers.contains(row));
                headers.add(row);
            } else {
                // Each service's section title must equal the last header seen; a row whose name
                // is not found in storage makes service(row) return null and throws.
                assertEquals(headers.get(headers.size() - 1), "# " + main.getString(service(row).section.titleRes));
            }
        }
        assertEquals(2, headers.size());
        // Every stored service plus the two headers must appear as a child row, so the whole list
        // has to be laid out at once.
        assertEquals(new Config(storage(), 4).services.size() + 2, rows(list).size());
    }

    @Test
    public void editCloneAndDeleteWithUndoButBuiltInServicesCannotBeDeleted() throws Exception {
        MainActivity main = main(NavItem.SERVICES);
        RecyclerView list = list(main);
        // The built-in HTTP service offers no delete item in its popup menu.
        assertFalse(popup(menuButton(list, "HTTP")).contains(R.id.menu_service_delete));
        main.getSupportFragmentManager().executePendingTransactions();

        // Tapping a card starts the editor for a result; started() returns that request and open()
        // builds the editor from its intent.
        card(list, "HTTP").performClick();
        ShadowActivity.IntentForResult request = started(main);
        ServiceEditorActivity editor = open(ServiceEditorActivity.class, request.intent);
        // The name of a built-in service cannot be edited.
        assertFalse(editor.findViewById(R.id.edit_name).isEnabled());
        text(editor, R.id.edit_desc, "Web check");
        save(main, request, editor);
        waitUntil(() -> "Web check".equals(service("HTTP").description));

        // Cloning also goes through the editor, and the saved copy lands in the USER section.
        popup(menuButton(list, "HTTP"), R.id.menu_service_clone);
        request = started(main);
        editor = open(ServiceEditorActivity.class, request.intent);
        text(editor, R.id.edit_name, "Web 2");
        save(main, request, editor);
        waitUntil(() -> rows(list).contains("Web 2"));
        assertEquals(SectionType.USER, service("Web 2").section);

        assertTrue(popup(menuButton(list, "Web 2")).contains(R.id.menu_service_delete));
        // Deleting removes the service from storage; undo puts it back, both on screen and in
        // storage.
        popup(menuButton(list, "Web 2"), R.id.menu_service_delete);
        waitUntil(() -> !rows(list).contains("Web 2"));
        assertNull(service("Web 2"));
        undo(main);
        waitUntil(() -> rows(list).contains("Web 2"));
        assertNotNull(service("Web 2"));
    }

    @Test
    public void editorRefusesAnEmptyOrUsedNameAndSavesOptions() throws Exception {
        ServiceEditorActivity editor = open(ServiceEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceEditorActivity.class)
                        .putExtra("Action", 1).putExtra("Service", service("HTTP")));
        // " " trims to empty and gives the empty-name error; "FTP" is a name already in use and
        // gives the exists error. In both cases the editor stays open.
        for (String name : new String[]{" ", "FTP"}) {
            text(editor, R.id.edit_name, name);
            menu(editor, R.id.menu_action_save);
            assertEquals(editor.getString(name.trim().isEmpty()
                    ? R.string.service_name_empty : R.string.service_name_exists), error(editor, R.id.edit_name));
            assertFalse(editor.isFinishing());
        }
        text(editor, R.id.edit_name, "Web");
        // Clicking the "Port" option opens an OptionDialog, whose text field takes the new port.
        HostEditorTest.click((OptionsListView) editor.findViewById(R.id.list_options), "Port");
        AlertDialog port = dialog(editor, "OptionDialog");
        find(port.getWindow().getDecorView(), EditText.class).setText("8080");
        ok(port);
        menu(editor, R.id.menu_action_save);
        // The saved service comes back as a parcelable extra of the editor's result intent.
        Service2 saved = shadowOf(editor).getResultIntent().getParcelableExtra("Service");
        assertEquals("Web", saved.name);
        assertEquals(8080, saved.options.getInt("Port"));
        assertEquals(SectionType.USER, saved.section);
    }

    // ========== helpers ==========

    private static Service2 service(String name) {
        // Linear search by name over a freshly read Config; returns null when no service has that
        // name.
        for (Service2 service : new Config(storage(), 4).services) {
            if (service.name.equals(name)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Waits until the fragment's RecyclerView has an adapter, so later row reads are not empty.
     */
    private static RecyclerView list(MainActivity main) throws Exception {
        ServicesFragment fragment = page(main, NavItem.SERVICES);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The rows on screen: section headers as "# title", services by name. */
    private static List<String> rows(RecyclerView list) {
        // Lays out the list first, because only laid-out children are read.
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = (TextView) row.findViewById(R.id.header_title);
            rows.add(header != null ? "# " + header.getText()
                    : ((TextView) row.findViewById(R.id.service_name)).getText().toString());
        }
        return rows;
    }

    /**
     * Throws AssertionError when no laid-out card shows the name.
     */
    private static View card(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.service_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static View menuButton(RecyclerView list, String name) {
        return card(list, name).findViewById(R.id.service_menu);
    }

    /**
     * Saving must finish the editor; its result is then delivered to the main activity as the
     * answer to the request.
     */
    private static void save(MainActivity main, ShadowActivity.IntentForResult request, ServiceEditorActivity editor) {
        menu(editor, R.id.menu_action_save);
        assertTrue(editor.isFinishing());
        deliver(main, request, editor);
    }
}
