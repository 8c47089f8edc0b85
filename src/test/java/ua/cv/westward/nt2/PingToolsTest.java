/*
 * Robolectric tests that drive the ping, traceroute and whois tool pages of MainActivity through
 * their views: typing a host, pressing start, tapping a recent host, long-press selection and menu
 * items. The first open() writes the tool preferences and starts the activity, later calls reuse
 * that controller, and close() tears it down after each test. Outcomes are read in two ways: from
 * the on-screen lists through rows(), and from MruStorage through stored(), whose latest entry of
 * a type gets a positive date once a run has been saved. The whois tests use a local ServerSocket
 * as the whois server and point the WHOIS_SERVER preference at it.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.ToolScreens.*;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.SettingsHelper.storage;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.nt2.action.PingAction;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.ping.PingResult;
import ua.cv.westward.nt2.view.ping.ResultsItem;

@RunWith(RobolectricTestRunner.class)
public class PingToolsTest {

    /**
     * Null until the first open(); JUnit 4 builds a new test instance per test method, so no
     * controller carries over from one test to the next.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // A test that fails before open() leaves main null, and there is nothing to tear down.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Writes the preferences only on the first call, before the activity starts, so the tool pages
     * see them from the start. The wait for the results list confirms that the tool pages are
     * attached before a test touches their views.
     */
    private void open(int titleRes) {
        if (main == null) {
            // PING_COUNT is stored as the string "1", which the first test turns into exactly one
            // reply line; TRACE_NAMES is switched off for the traceroute output.
            prefs().edit().putString("PING_COUNT", "1").putBoolean("TRACE_NAMES", false).commit();
            main = startMain();
        }
        openDrawerItem(main.get(), titleRes);
        waitFor("tool pages", () -> main.get().findViewById(R.id.ping_results_list) != null);
    }

    /**
     * Switching to the dashboard and waiting for the results list to disappear forces the next
     * open() to rebuild the tool page, so its lists reload from storage rather than keeping what
     * is already on screen.
     */
    private void leave() {
        openDrawerItem(main.get(), R.string.main_navigation_dashboard);
        waitFor("tool pages gone", () -> main.get().findViewById(R.id.ping_results_list) == null);
    }

    /**
     * Unchecked cast: the caller's target type picks T, so a wrong type only fails with
     * ClassCastException where the result is assigned.
     */
    private <T> T view(int id) {
        return (T) main.get().findViewById(id);
    }

    private void start(String host) {
        this.<EditText>view(R.id.ping_url).setText(host);
        main.get().findViewById(R.id.ping_start).performClick();
        idle(0);
    }

    /**
     * History rows are LogEntry objects and give their host; result rows are ResultsItem objects
     * and give their text. An adapter item of any other type makes the LogEntry cast throw.
     */
    private List<String> rows(int listId) {
        ListView list = view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            out.add(item instanceof ResultsItem ? ((ResultsItem) item).getText() : ((LogEntry) item).host);
        }
        return out;
    }

    private boolean resultsContain(String text) {
        return rows(R.id.ping_results_list).stream().anyMatch(r -> r.contains(text));
    }

    /**
     * Newest MruStorage entry of the given type; the tests treat a date above zero as proof that a
     * run finished and was saved.
     */
    private static LogEntry stored(LogEntry.LogType type) {
        return storage().createInstance(MruStorage.class).getLatestByType(type);
    }

    private static void addRecent(String host, LogEntry.LogType type) {
        storage().createInstance(MruStorage.class).saveRecent(new LogEntry.LogEntryBuilder(host, type).build());
    }

    /**
     * Reads the private field actionModeHelper of MainActivity and then its actionMode field by
     * reflection, so renaming either field breaks these tests. With no action mode active, mode is
     * null and the call throws.
     */
    private void actionModeItem(int id) throws Exception {
        Field helperField = MainActivity.class.getDeclaredField("actionModeHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(main.get());
        Field modeField = helper.getClass().getDeclaredField("actionMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(helper);
        mode.getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    @Test
    public void pingStreamsStoresAndShowsResultAgain() {
        open(R.string.main_navigation_ping);

        start("127.0.0.1");

        waitFor("ping result stored", () -> stored(LogEntry.LogType.HPING).date > 0);
        // Starting a run moves the ViewPager from the input page, index 0, to the results page,
        // index 1.
        assertEquals(1, this.<ViewPager>view(R.id.viewpager).getCurrentItem());
        // PING_COUNT is 1: one reply line.
        assertEquals(rows(R.id.ping_results_list).toString(), 1,
                rows(R.id.ping_results_list).stream().filter(r -> r.contains("bytes from 127.0.0.1")).count());
        // The typed host also becomes the only entry in the recent list.
        assertEquals("[127.0.0.1]", rows(R.id.ping_history_list).toString());
        assertTrue(stored(LogEntry.LogType.HPING).extra.contains("bytes from 127.0.0.1"));

        // Leaving and reopening rebuilds the page, so the reply line shown afterwards must come
        // from the stored HPING entry and not from the earlier live run.
        leave();
        open(R.string.main_navigation_ping);
        waitFor("stored result shown", () -> resultsContain("bytes from 127.0.0.1"));
    }

    @Test
    public void tracerouteRunsForATappedRecentHost() {
        // Seeded before open() so the traceroute page finds the host in storage when it loads.
        addRecent("127.0.0.1", LogEntry.LogType.TRACE);
        open(R.string.main_navigation_traceroute);
        waitFor("recent host", () -> rows(R.id.ping_history_list).contains("127.0.0.1"));

        ListView recent = view(R.id.ping_history_list);
        // getChildAt(0) needs the list to have laid out its rows, which the wait above ensures;
        // tapping the row starts the run without typing anything.
        recent.performItemClick(recent.getChildAt(0), 0, 0);

        waitFor("traceroute result stored", () -> stored(LogEntry.LogType.HTRACE).date > 0);
        assertTrue(rows(R.id.ping_results_list).toString(), resultsContain("1  127.0.0.1"));
    }

    @Test
    public void whoisStreamsTheAnswerOfTheConfiguredServer() throws Exception {
        // Two latches pace the fake server: running holds back the first line until the progress
        // bar has been seen, and firstShown holds back the second line until the first one is on
        // screen. This proves the answer is shown line by line as it arrives. The 20-second awaits
        // let a stuck run end.
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch firstShown = new CountDownLatch(1);
        // A one-element array lets the server thread hand the received query line back to the
        // test.
        String[] query = new String[1];
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of 1, and it is
        // closed at the end of the try block.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread whois = new Thread(() -> {
                try (Socket s = server.accept()) {
                    query[0] = new BufferedReader(new InputStreamReader(s.getInputStream(),
                            StandardCharsets.US_ASCII)).readLine();
                    OutputStream out = s.getOutputStream();
                    running.await(20, TimeUnit.SECONDS);
                    out.write("Domain: first line\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    firstShown.await(20, TimeUnit.SECONDS);
                    out.write("Status: second line\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            whois.start();
            // The server is given as host:port, so the whois client connects to this socket
            // instead of a public server.
            prefs().edit().putString("WHOIS_SERVER", "127.0.0.1:" + server.getLocalPort()).commit();
            open(R.string.main_navigation_whois);

            this.<EditText>view(R.id.ping_url).setText("127.0.0.1");
            // The keyboard's Done action starts the query just as the start button does.
            this.<EditText>view(R.id.ping_url).onEditorAction(EditorInfo.IME_ACTION_DONE);

            // The progress bar must be visible while no data has arrived yet; holding back the
            // first line on the running latch is what makes this state observable.
            waitFor("progress on the results page", () -> this.<ViewPager>view(R.id.viewpager).getCurrentItem() == 1
                    && main.get().findViewById(R.id.ping_progress_bar).getVisibility() == View.VISIBLE);
            running.countDown();
            waitFor("first whois line", () -> resultsContain("first line"));
            // Progress is hidden as soon as the first line is shown, even though the answer is not
            // complete.
            assertEquals(View.GONE, main.get().findViewById(R.id.ping_progress_bar).getVisibility());
            assertTrue(rows(R.id.ping_results_list).toString(), !resultsContain("second line"));
            firstShown.countDown();
            // Once firstShown is released, the server writes the second line and leaves its try
            // block, which closes the socket and ends the answer, so the result can then be
            // stored.
            waitFor("whois result stored", () -> stored(LogEntry.LogType.HWHOIS).date > 0);
            assertEquals("[Domain: first line, Status: second line]", rows(R.id.ping_results_list).toString());
            assertEquals("127.0.0.1", query[0]);
        }
    }

    @Test
    public void startWithoutConnectionIsRefused() {
        open(R.string.main_navigation_ping);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);

        start("127.0.0.1");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_no_data_connection),
                ShadowToast.getTextOfLatestToast());
        // No task named PING is registered, so nothing was started.
        assertNull(registry().getTask("PING"));
        // The refused host is still kept in the recent list.
        waitFor("typed host kept", () -> rows(R.id.ping_history_list).contains("127.0.0.1"));
    }

    @Test
    public void longPressSelectsRowsToDeleteOrAll() throws Exception {
        addRecent("127.0.0.1", LogEntry.LogType.WHOIS);
        addRecent("localhost", LogEntry.LogType.WHOIS);
        open(R.string.main_navigation_whois);
        waitFor("recent hosts", () -> rows(R.id.ping_history_list).size() == 2);
        ListView recent = view(R.id.ping_history_list);
        // The row is found by text because the test does not depend on the order in which storage
        // returns the two hosts.
        int row = rows(R.id.ping_history_list).indexOf("localhost");

        // The long-click listener is called directly, with the row index passed as both the
        // position and the id.
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(row), row, row);
        idle(0);
        actionModeItem(R.id.menu_ping_delete);
        // The confirmation dialog is kept so the test can later show that the second delete opens
        // no new dialog once "do not ask again" is set.
        Dialog dialog = confirmAndDoNotAskAgain();
        waitFor("row deleted", () -> rows(R.id.ping_history_list).size() == 1);
        assertEquals("[127.0.0.1]", rows(R.id.ping_history_list).toString());

        // Storing the host again and reopening the page reloads the list with two rows for the
        // select-all case.
        addRecent("localhost", LogEntry.LogType.WHOIS);
        leave();
        open(R.string.main_navigation_whois);
        waitFor("recent hosts", () -> rows(R.id.ping_history_list).size() == 2);
        recent = view(R.id.ping_history_list);
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(0), 0, 0);
        idle(0);
        actionModeItem(R.id.menu_ping_select_all);
        assertEquals(2, recent.getCheckedItemCount());
        actionModeItem(R.id.menu_ping_delete);
        // latestDialog() is still the first dialog, so the second delete went ahead without
        // asking.
        assertEquals(dialog, latestDialog());
        waitFor("all rows deleted", () -> rows(R.id.ping_history_list).isEmpty());
    }

    @Test
    public void sendSharesTheLatestResult() throws Exception {
        acceptShares();
        open(R.string.main_navigation_ping);
        shadowOf(main.get()).clickMenuItem(R.id.menu_ping_send);
        // With no ping result stored, Send only shows a toast.
        waitFor("nothing to send toast", () -> main.get().getString(R.string.ping_msg_nothing_to_send)
                .equals(ShadowToast.getTextOfLatestToast()));

        PingResult result = new PingResult("127.0.0.1");
        result.addResult(new ResultsItem(0, "64 bytes from 127.0.0.1: icmp_seq=1"));
        // A result is stored directly through PingAction, so the send path is tested without any
        // network run.
        registry().createAction(PingAction.class).updatePingResults(result, LogEntry.LogType.HPING).executeNow();

        shadowOf(main.get()).clickMenuItem(R.id.menu_ping_send);

        // The shared text is every result line, each ending in a newline.
        assertEquals("64 bytes from 127.0.0.1: icmp_seq=1\n", sharedText());
    }

    @Test
    public void startRejectsEmptyOrBadHosts() {
        open(R.string.main_navigation_ping);
        EditText input = view(R.id.ping_url);

        // Three kinds of bad input: empty, a name with an underscore, and a name with a space. The
        // last one is checked only by the substring "Illegal character" in the error.
        start("");
        assertEquals(main.get().getString(R.string.host_empty_uri), String.valueOf(input.getError()));
        start("bad_host_name");
        assertEquals(main.get().getString(R.string.host_bad_uri), String.valueOf(input.getError()));
        start("bad host");
        assertTrue(String.valueOf(input.getError()), String.valueOf(input.getError()).contains("Illegal character"));

        // After a pause, nothing was started: the pager is still on the input page, no host was
        // recorded, and no PING task exists.
        idle(100);
        assertEquals(0, this.<ViewPager>view(R.id.viewpager).getCurrentItem());
        assertTrue(rows(R.id.ping_history_list).isEmpty());
        assertNull(registry().getTask("PING"));
    }

    @Test
    public void whoisFailureIsShownAndStored() throws Exception {
        // Opening and then closing a socket gives a loopback port that is free, so the whois
        // connection to it is refused.
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = probe.getLocalPort();
        }
        prefs().edit().putString("WHOIS_SERVER", "127.0.0.1:" + closedPort).commit();
        open(R.string.main_navigation_whois);

        start("127.0.0.1");

        waitFor("whois failure stored", () -> stored(LogEntry.LogType.HWHOIS).date > 0);
        // The failure text is both shown in the results list and stored in the HWHOIS entry.
        assertTrue(rows(R.id.ping_results_list).toString(), resultsContain("Whois action failed, Connection refused"));
        assertTrue(stored(LogEntry.LogType.HWHOIS).extra.contains("Connection refused"));
    }
}
