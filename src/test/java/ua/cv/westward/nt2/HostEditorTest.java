package ua.cv.westward.nt2;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.Editors.*;

@RunWith(RobolectricTestRunner.class)
public class HostEditorTest {

    @Test
    public void saveReturnsTheHostAndTheCallerStoresIt() throws Exception {
        MainActivity main = main(NavItem.HOST_EDITOR);
        HostManagerFragment manager = page(main, NavItem.HOST_EDITOR);
        waitUntil(() -> manager.getView().findViewById(R.id.host_list) != null
                && ((android.widget.ListView) manager.getView().findViewById(R.id.host_list)).getAdapter() != null);
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_host_add));
        ShadowActivity.IntentForResult request = started(main);
        HostEditorActivity editor = open(HostEditorActivity.class, request.intent);
        ((EditText) editor.findViewById(R.id.edit_uri)).setText("127.0.0.1");
        ((EditText) editor.findViewById(R.id.edit_desc)).setText("Local");
        menu(editor, R.id.menu_action_save);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(editor).getResultCode());
        deliver(main, request, editor);
        assertNotNull(host("127.0.0.1"));
    }
}
