/*
 * Exercises the log viewer activity over the real log storage, which is trimmed before each test
 * so the rows seen are only those the test adds. The activity controller is kept in a field so the
 * After method can pause, stop and destroy whatever a test opened. Helpers wait for the list
 * adapter to reach an expected row count, and each menu click is followed by idling so its
 * handlers run before the asserts. Dialogs, toasts and shared text are read through the
 * ToolScreens helpers.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.ToolScreens.*;
import static ua.cv.westward.nt2.SettingsHelper.storage;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.storage.LogStorage;
import ua.cv.westward.nt2.view.log.LogViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class LogViewerTest {

    private ActivityController<LogViewerActivity> viewer;

    @Before
    public void emptyLog() {
        // Keeps row counts independent of other tests: open(0) and open(1) rely on the log
        // starting from what this test adds.
        log().trimLog(0);
    }

    @After
    public void close() {
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
    }

    private static LogStorage log() {
        return storage().createInstance(LogStorage.class);
    }

    private ListView open(int rows) {
        viewer = Robolectric.buildActivity(LogViewerActivity.class).setup();
        return awaitRows(rows);
    }

    private ListView awaitRows(int rows) {
        ListView list = (ListView) viewer.get().findViewById(R.id.listview);
        // Rows reach the adapter after setup, so the count is polled instead of being read once.
        waitFor(rows + " log rows", () -> list.getAdapter().getCount() == rows);
        idle(50);
        return list;
    }

    private void menu(int id) {
        shadowOf(viewer.get()).clickMenuItem(id);
        idle(0);
    }

    @Test
    public void rowsShowLevelIconDateAndText() {
        log().addLog("debug row", 64);
        log().addLog("info row", 32);
        log().addLog("error row", 16);
        ListView list = open(3);

        // Rows are matched by text, and each expected icon is removed once matched, so the final
        // isEmpty check proves each row appeared once whatever order the list uses.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("error row", R.drawable.ic_log_error);
        icons.put("info row", R.drawable.ic_log_info);
        icons.put("debug row", R.drawable.ic_log_debug);
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String text = ((TextView) row.findViewById(R.id.log_text)).getText().toString();
            ImageView icon = (ImageView) row.findViewById(R.id.log_image);
            assertEquals(text, icons.remove(text).intValue(),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertFalse(((TextView) row.findViewById(R.id.log_date)).getText().toString().isEmpty());
        }
        assertTrue(icons.isEmpty());
    }

    @Test
    public void clearAsksUntilTurnedOff() {
        log().addLog("old row", 32);
        ListView list = open(1);

        menu(R.id.menu_action_delete);
        // Confirming with "do not ask again" clears the log; the second delete must then show no
        // new dialog, since the latest dialog is still the first, and clear at once.
        Dialog dialog = confirmAndDoNotAskAgain();
        idle(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, log().queryLog().getCount());

        log().addLog("new row", 32);
        menu(R.id.menu_action_delete);
        assertEquals(dialog, latestDialog());
        assertEquals(0, log().queryLog().getCount());
    }

    @Test
    public void shareSendsTheLogAsText() throws Exception {
        acceptShares();
        open(0);
        menu(R.id.menu_action_share);
        // With nothing logged, share only shows the empty-log toast; after an error row is added
        // the shared text holds that row with its level label.
        waitFor("empty log toast", () -> viewer.get().getString(R.string.log_send_empty)
                .equals(ShadowToast.getTextOfLatestToast()));

        log().addLog("error row", 16);
        menu(R.id.menu_action_share);

        String text = sharedText();
        assertTrue(text, text.contains(" [Error] error row"));
    }

    @Test
    public void listFollowsNewRows() {
        open(0);

        // Posting a Failure on the bus adds a row that the already open list picks up without
        // being reopened.
        MainThreadBus.getInstance().post(new Failure("Host check started", 32));

        ListView list = awaitRows(1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Host check started", ((TextView) row.findViewById(R.id.log_text)).getText().toString());
    }
}
