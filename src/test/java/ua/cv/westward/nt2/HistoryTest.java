/*
 * Drives the history screen the way a user reaches it. The drawer opens the full list, and a host
 * card opens one host's list. Results go straight into storage, and each test waits until the
 * list's row count matches. Menu items cover the filter, clear, send and settings. Settings are
 * changed by running SettingsActivity for real and handing its result back to the main screen. Row
 * counts in storage are checked beside what the list shows, so trimming and clearing are checked
 * in both places.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.ToolScreens.*;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.SettingsHelper.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.settings.HistoryFragment;
import ua.cv.westward.nt2.view.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Kept in a field so close() can end the screen after each test; it stays null when a test
     * opens nothing.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        if (main != null) {
            // Ends the main screen in the order Android would: pause, then stop, then destroy.
            main.pause().stop().destroy();
        }
    }

    private static TestResult result(TestResult.Status status, String text) {
        // Every result gets 7 as its third value, which shows up in rows as "Response in 7 ms".
        return new TestResult.Builder().set(status, text, 7).build();
    }

    /** Opens History from the drawer and waits for its list to hold rows rows. */
    private HistoryFragment2 openHistory(int rows) {
        main = startMain();
        openDrawerItem(main.get(), R.string.main_navigation_history);
        return awaitRows(rows);
    }

    /** Opens the host grid from the drawer and taps the card of the host with this URI. */
    private void openHostHistory(String uri) {
        main = startMain();
        openDrawerItem(main.get(), R.string.main_navigation_hosts);
        waitFor("host card", () -> findText(main.get().findViewById(R.id.content_frame), uri) != null);
        View card = findText(main.get().findViewById(R.id.content_frame), uri);
        // Climbs from the matched text view up to the card itself, because the card handles the
        // click. The text must sit inside such a card.
        while (card.getId() != R.id.action_host_item) {
            card = (View) card.getParent();
        }
        card.performClick();
    }

    private HistoryFragment2 shown() {
        Fragment f = main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Null while another page fills the content frame; awaitRows keeps waiting in that case.
        return f instanceof HistoryFragment2 ? (HistoryFragment2) f : null;
    }

    private HistoryFragment2 awaitRows(int rows) {
        // The count must match exactly, so awaitRows(0) also waits for a list that has emptied.
        waitFor(rows + " history rows", () -> shown() != null && shown().getView() != null
                && list().getAdapter().getItemCount() == rows);
        idle(50);
        return shown();
    }

    private RecyclerView list() {
        return (RecyclerView) shown().getView().findViewById(R.id.recycler_view);
    }

    private void menu(int id) {
        shadowOf(main.get()).clickMenuItem(id);
        idle(0);
    }

    /** Opens the history settings from the menu, sets one value and returns with back. */
    private void changeSettings(String key, Object value) {
        menu(R.id.menu_history_settings);
        Intent settings;
        // Started intents are read in turn until one has an explicit component.
        do { // skips what the screens started before, such as a permission request
            settings = shadowOf(main.get()).getNextStartedActivity();
        } while (settings.getComponent() == null);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen chooses its page from the intent's action, which carries the history
        // settings fragment's class name.
        assertEquals(HistoryFragment.class.getName(), settings.getAction());
        ActivityController<SettingsActivity> page =
                Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) page.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (value instanceof Boolean) {
            ((TwoStatePreference) screen.findPreference(key)).setChecked((Boolean) value);
        } else {
            ((EditTextPreference) screen.findPreference(key)).setText((String) value);
        }
        // Back finishes the settings screen and sets its result. That result is then handed to the
        // main screen, which is how the change reaches the history list.
        page.get().onBackPressed();
        shadowOf(main.get()).receiveResult(settings, shadowOf(page.get()).getResultCode(),
                shadowOf(page.get()).getResultIntent());
        page.pause().stop().destroy();
    }

    private int storedRows() {
        // A null first argument counts entries of every host. In
        // oneHostsTrimAndClearLeaveOtherHosts the count goes from 4 to 3 to 2 as one host is
        // trimmed and then cleared.
        return storage().createInstance(HistoryStorage.class).queryEntries(null,
                storage().createInstance(HistoryStorage.class).loadConfig()).getCount();
    }

    @Test
    public void drawerListsEveryHostsChecks() {
        Host a = addHost("127.0.0.1:10001");
        Host b = addHost("127.0.0.1:10002");
        addHistory(a, result(TestResult.Status.PASS, "ok"));
        addHistory(b, result(TestResult.Status.FAIL, "Connection refused"));

        // One row per host, since each host has one stored result.
        openHistory(2);

        List<String> texts = texts(list());
        assertTrue(texts.toString(), texts.contains("127.0.0.1:10001"));
        assertTrue(texts.toString(), texts.contains("Connection refused"));
        assertEquals("History", main.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void hostGridOpensOneHostsChecks() {
        Host a = addHost("127.0.0.1:10001");
        Host b = addHost("127.0.0.1:10002");
        addHistory(a, result(TestResult.Status.PASS, "ok"));
        addHistory(b, result(TestResult.Status.FAIL, "Connection refused"));
        openHostHistory("127.0.0.1:10002");

        // Only host b's single result is listed, although host a has one too.
        awaitRows(1);
        assertTrue(texts(list()).toString(), texts(list()).contains("Connection refused"));
        // The subtitle names the host whose history is shown.
        assertEquals("127.0.0.1:10002", main.get().getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void filterDialogKeepsChosenResultsAndRefusesNone() {
        Host a = addHost("127.0.0.1:10001");
        addHistory(a, result(TestResult.Status.PASS, "ok"));
        addHistory(a, result(TestResult.Status.FAIL, "Connection refused"));
        addHistory(a, TestResult.noConnection());
        openHistory(3);

        menu(R.id.menu_history_filter);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView choices = dialog.getListView();
        // Every item starts checked, so clicking all three unchecks them and leaves no result type
        // chosen.
        for (int i = 0; i < 3; i++) {
            choices.performItemClick(null, i, i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // OK with nothing chosen is refused: the dialog stays open and a toast explains why.
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.history_msg_filter_not_set),
                ShadowToast.getTextOfLatestToast());

        // Clicking index 1 again checks only the second type, which keeps the FAIL row.
        choices.performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        awaitRows(1);
        assertTrue(texts(list()).contains("Connection refused"));
        // The low three bits hold the chosen types; keeping only index 1 leaves 1 << 1 = 2.
        assertEquals(2, prefs().getInt("HISTORY_OPTIONS", 0) & 7);
    }

    @Test
    public void clearAsksUntilTurnedOff() {
        Host a = addHost("127.0.0.1:10001");
        addHistory(a, result(TestResult.Status.PASS, "ok"));
        openHistory(1);

        menu(R.id.menu_history_clear);
        Dialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.check1)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitRows(0);
        assertEquals(0, storedRows());
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.empty_view).getVisibility());

        addHistory(a, result(TestResult.Status.PASS, "ok"));
        menu(R.id.menu_history_clear);
        // The latest dialog is still the earlier one, so no new question appeared, and the new row
        // was cleared at once.
        assertEquals(dialog, latestDialog());
        assertEquals(0, storedRows());
    }

    @Test
    public void sendSharesTheListAsText() throws Exception {
        Host a = addHost("127.0.0.1:10001");
        // Set up before the screen opens, so the share that send starts can be read back by
        // sharedText().
        acceptShares();
        openHistory(0);
        menu(R.id.menu_history_send);
        // With no rows, send only shows a toast.
        waitFor("empty history toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.history_send_empty).equals(ShadowToast.getTextOfLatestToast()));

        addHistory(a, result(TestResult.Status.FAIL, "Connection refused"));
        menu(R.id.menu_history_send);
        String text = sharedText();
        // Each line reads as URI, status word and result text; FAIL shows as "Failed".
        assertTrue(text, text.contains("127.0.0.1:10001, Failed, Connection refused"));
    }

    @Test
    public void settingsAppliedOnReturn() throws Exception {
        Host a = addHost("127.0.0.1:10001");
        // 26 rows, one more than the keep count that applies once settings return.
        for (int i = 0; i < 26; i++) {
            addHistory(a, result(TestResult.Status.PASS, "ok"));
        }
        openHistory(26);
        assertTrue(texts(list()).contains("Response in 7 ms"));

        // Only the timing display changes, yet returning from settings also trims the stored
        // history.
        changeSettings("HISTORY_TIMING", false);

        // The page changed no limit, so the app's own keep count of 25 applies.
        awaitRows(25);
        assertEquals(25, storedRows());
        // With timing off, a passed check shows "OK" instead of its response time.
        assertFalse(texts(list()).contains("Response in 7 ms"));
        assertTrue(texts(list()).contains("OK"));
    }

    @Test
    public void listFollowsNewChecks() throws Exception {
        // Port 0 takes any free port on the loopback address. Closing the socket with
        // try-with-resources releases it after the test.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Host a = addHost("127.0.0.1:" + server.getLocalPort());
            openHistory(0);

            // The check runs in the background; the open list has to pick up the new row without
            // being reopened.
            registry().createAction(VerifyTasks.class).createVerifyHostTask(a).executeAsync();

            awaitRows(1);
            assertNotNull(findText(list(), "127.0.0.1:" + server.getLocalPort()));
        }
    }

    @Test
    public void oneHostsTrimAndClearLeaveOtherHosts() {
        Host a = addHost("127.0.0.1:10001");
        Host b = addHost("127.0.0.1:10002");
        // Two results per host, four stored in all.
        for (int i = 0; i < 2; i++) {
            addHistory(a, result(TestResult.Status.PASS, "ok"));
            addHistory(b, result(TestResult.Status.PASS, "ok"));
        }
        openHostHistory("127.0.0.1:10002");
        awaitRows(2);

        // The keep count is text because it is edited in a text preference.
        changeSettings("HISTORY_KEEP_COUNT", "1");
        awaitRows(1);
        // Three are left: host b trimmed to one, plus host a's two.
        assertEquals(3, storedRows());

        menu(R.id.menu_history_clear);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitRows(0);
        // Clearing from one host's list removes only that host's rows, leaving host a's two.
        assertEquals(2, storedRows());
    }
}
