/*
 * Opens the interval, service and section editors on existing items and checks the name rules when
 * saving. Typing a name another item holds must show that editor's error and keep it open. Saving
 * an unchanged interval or service returns RESULT_OK. An unchanged section closes with
 * RESULT_CANCELED instead.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.Editors.*;
import static ua.cv.westward.nt2.SettingsHelper.storage;

/** The name rules on edit: an editor keeps its own name but refuses one another item holds. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    @Test
    public void editorsKeepTheirOwnNameOnEditButRefuseAnothers() {
        // A Config over the app's storage, used to find the stored interval and section to edit.
        Config config = new Config(storage(), 7);
        Service2.Builder mine = new Service2.Builder(Service2.ServiceType.GenericTCP);
        mine.name = "Mine";
        mine.section = SectionType.USER;
        // The service editor needs a user service of its own, so one is built in the USER section
        // and stored.
        Service2 service = mine.build();
        store(ServiceStorage.class).insertService(service);

        Activity interval = edit(IntervalEditorActivity.class, "Interval", config.findInterval("Weekdays"));
        Activity user = edit(ServiceEditorActivity.class, "Service", service);
        Activity section = edit(SectionEditorActivity.class, "Section", config.findSection("Default"));
        // Each row pairs the field to type into with the error string expected there; rows match
        // others and editors by index.
        int[][] fields = {{R.id.edit_desc, R.string.interval_msg_desc_exists},
                {R.id.edit_name, R.string.service_name_exists}, {R.id.edit_name, R.string.section_name_exists}};
        String[] others = {"Weekends", "FTP", "Trusted hosts"};
        Activity[] editors = {interval, user, section};
        for (int i = 0; i < editors.length; i++) {
            // Example: for i = 1, FTP goes into the service editor's name field; saving must show
            // service_name_exists and leave the editor open.
            text(editors[i], fields[i][0], others[i]);
            menu(editors[i], R.id.menu_action_save);
            assertEquals(editors[i].getString(fields[i][1]), error(editors[i], fields[i][0]));
            assertFalse(editors[i].isFinishing());
        }

        // New editors on the same items, saved unchanged, keep their own names and return
        // RESULT_OK.
        for (Activity editor : new Activity[]{edit(IntervalEditorActivity.class, "Interval", config.findInterval("Weekdays")),
                edit(ServiceEditorActivity.class, "Service", service)}) {
            menu(editor, R.id.menu_action_save);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        }
        // An unchanged section title closes the editor without a result, so the caller stores nothing.
        section = edit(SectionEditorActivity.class, "Section", config.findSection("Default"));
        menu(section, R.id.menu_action_save);
        assertTrue(section.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(section).getResultCode());
    }

    /**
     * Opens an editor on an existing item: the item goes in under key, alongside an Action extra
     * of 2.
     */
    private static <A extends Activity> A edit(Class<A> type, String key, android.os.Parcelable item) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("Action", 2).putExtra(key, item));
    }
}
