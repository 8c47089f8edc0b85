/*
 * Robolectric tests of the Hosts page grid. Each test seeds hosts with a fixed last status through
 * MainScreenHelper, launches MainActivity on the HOSTS start screen, and then clicks, long-presses
 * or opens the menu of items in the RecyclerView. The checks cover header titles, card texts, the
 * resource ids of status icons and the status stored afterwards. Hosts on the loopback server's
 * port pass a real TCP check. The item() helper scrolls and advances the clock before it fetches a
 * row.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.MainScreenHelper.addHost;
import static ua.cv.westward.nt2.MainScreenHelper.addSection;
import static ua.cv.westward.nt2.SettingsHelper.app;
import static ua.cv.westward.nt2.MainScreenHelper.clearHosts;
import static ua.cv.westward.nt2.MainScreenHelper.content;
import static ua.cv.westward.nt2.MainScreenHelper.idle;
import static ua.cv.westward.nt2.MainScreenHelper.laterLaunchPrefs;
import static ua.cv.westward.nt2.MainScreenHelper.launch;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.MainScreenHelper.server;
import static ua.cv.westward.nt2.MainScreenHelper.storedHost;
import static ua.cv.westward.nt2.MainScreenHelper.texts;

/**
 * The Hosts page: section headers, host cards, and what a tap, a long press and the card menu do.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenHostGridTest {

    /**
     * The server is opened anew in setUp and closed in tearDown.
     */
    private ServerSocket server;
    private long recent;

    @Before
    public void setUp() {
        // This must come before the launch, so that the AsyncTasks the launch starts are counted.
        MainScreenHelper.countBackgroundWork();
        server = server();
        clearHosts();
        // With HINT_host_grid off, no hint dialog covers the grid.
        prefs().edit().putString("START_SCREEN", "HOSTS").putBoolean("HINT_host_grid", false).commit();
        // Checked within their hourly interval, so the launch's missed-alarm check leaves them.
        recent = System.currentTimeMillis() - 5 * 60000L;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void sectionHeadersCollapseAndExpandOverHostCardsWithStatus() {
        addHost(null, "Web", 1001, true, TestResult.Status.PASS, recent);
        addHost(null, "Mail", 1002, false, TestResult.Status.FAIL, recent);
        Section office = addSection("Office");
        addHost(office, "Printer", 1003, false, TestResult.Status.NDEF, 0);
        MainActivity activity = launch();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The five items are the Default header, Web, Mail, the Office header and Printer.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Default", text(item(grid, 0), R.id.header_title));
        View web = item(grid, 1);
        assertEquals("127.0.0.1:1001", text(web, R.id.host_name));
        assertEquals("Web", text(web, R.id.host_desc));
        // PASS shows the green icon and an enabled host shows the run icon. Mail, with FAIL and
        // disabled, shows red and pause.
        assertEquals(R.drawable.ic_status_green, icon(web, R.id.host_status));
        assertEquals(R.drawable.ic_status_run, icon(web, R.id.host_run));
        View mail = item(grid, 2);
        assertEquals(R.drawable.ic_status_red, icon(mail, R.id.host_status));
        assertEquals(R.drawable.ic_status_pause, icon(mail, R.id.host_run));
        assertEquals("Office", text(item(grid, 3), R.id.header_title));

        // Collapsing Default removes its two cards, so the count drops from 5 to 3 and the header
        // shows the count as "(2)".
        item(grid, 0).findViewById(R.id.action_expand_header).performClick();
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Default (2)", text(item(grid, 0), R.id.header_title));
        assertEquals("Office", text(item(grid, 1), R.id.header_title));

        // A second click on the same button expands Default again and restores all five items.
        item(grid, 0).findViewById(R.id.action_expand_header).performClick();
        idle();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Default", text(item(grid, 0), R.id.header_title));
    }

    @Test
    public void longPressVerifiesAndTapOpensTheHistory() {
        // The host listens on the server's port with a stored FAIL, so only a real check can make
        // it PASS.
        addHost(null, "Web", server.getLocalPort(), true, TestResult.Status.FAIL, recent);
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);

        item(grid, 1).performLongClick();
        idle();
        assertEquals(TestResult.Status.PASS, storedHost("Web").status.status);
        assertEquals(R.drawable.ic_status_green, icon(item(grid, 1), R.id.host_status));

        // A tap opens HistoryFragment2 in the content frame, with the host passed as the "Host"
        // parcelable argument.
        item(grid, 1).performClick();
        idle();
        HistoryFragment2 history = (HistoryFragment2) content(activity);
        assertEquals("Web", ((Host) history.getArguments().getParcelable("Host")).description);
    }

    @Test
    public void cardMenuVerifiesResetsOrEditsTheHost() {
        // The host is disabled, yet the card menu still verifies it on request.
        addHost(null, "Web", server.getLocalPort(), false, TestResult.Status.FAIL, recent);
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);

        // Reset runs before Verify, so the later date check shows that Verify stored a new result.
        cardMenu(activity, grid, 1); // Reset status
        assertEquals(TestResult.Status.NDEF, storedHost("Web").status.status);

        cardMenu(activity, grid, 0); // Verify
        assertEquals(TestResult.Status.PASS, storedHost("Web").status.status);
        // The stored date is later than `recent`, which proves the check wrote a new time and not
        // just a status.
        assertTrue(storedHost("Web").status.date > recent);

        cardMenu(activity, grid, 2); // Edit
        // Edit starts HostEditorActivity for a result, and that activity is never run. The intent
        // is read from the shadow and answered by hand.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HostEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        Host edited = editor.intent.getParcelableExtra("Host");
        assertEquals("Web", edited.description);

        edited.description = "Web server";
        // A RESULT_OK carrying the changed host stands in for the editor. The screen stores it and
        // redraws the card.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("Host", edited));
        idle();
        assertEquals("Web server", text(item(grid, 1), R.id.host_desc));
        assertEquals("Web server", storedHost("Web server").description);
    }

    @Test
    public void cardsFollowChecksAsTheyRun() {
        Host web = addHost(null, "Web", server.getLocalPort(), true, TestResult.Status.NDEF, recent);
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);

        // A check of the host starts: its card shows progress in place of the status.
        MainThreadBus.getInstance().post(new PingAttempt(web, 1, "check"));
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.host_progress).getVisibility());
        assertEquals(View.INVISIBLE, item(grid, 1).findViewById(R.id.status_panel).getVisibility());

        // The check runs and ends: the card shows its new status again.
        item(grid, 1).performLongClick();
        idle();
        assertEquals(View.GONE, item(grid, 1).findViewById(R.id.host_progress).getVisibility());
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.status_panel).getVisibility());
        assertEquals(R.drawable.ic_status_green, icon(item(grid, 1), R.id.host_status));
    }

    @Test
    // instrumented, so the handler reads Robolectric's clock, which stands still between the taps
    @Config(instrumentedPackages = "ua.cv.westward.nt2.view.ActionItemHandler")
    public void aDoubleTapOnTheEmptyGridOpensTheHostEditorOnce() {
        MainActivity activity = launch();
        View empty = activity.findViewById(R.id.empty_view);
        // The content fragment is read between the two clicks with no idle(), so both taps fall at
        // the same clock time.
        empty.performClick();
        Fragment editor = content(activity);
        empty.performClick();
        idle();
        assertTrue(editor instanceof HostManagerFragment);
        // Both taps leave the same fragment instance, so the second tap did not open another
        // editor.
        assertSame(editor, content(activity));
    }

    @Test
    public void settingsChangedFromTheMenuShowOnReturn() {
        addHost(null, "Web", 1001, true, TestResult.Status.PASS, recent);
        laterLaunchPrefs().commit();
        // The controller is kept so the test can drive pause, stop and restart by hand around the
        // settings screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_hosts_settings);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The pref changes while the settings screen covers MainActivity, just as a real settings
        // edit would.
        prefs().edit().putBoolean("HOSTS_SWAP_TITLE", true).commit();

        controller.pause().stop();
        // The result is delivered while the activity is stopped, as RESULT_CANCELED with no data.
        // The change must then show on restart and resume alone.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.restart().start().resume();
        idle();
        // With HOSTS_SWAP_TITLE on, the name field shows the description "Web" instead of the URI.
        assertEquals("Web", text(item(activity.findViewById(R.id.recycler_view), 1), R.id.host_name));
    }

    private static View item(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        MainScreenHelper.advance(20);
        // This row lookup works like MainScreenHelper's drawer lookup: scroll, advance 20 ms, then
        // read the bound holder.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        // The shadow gives the resource id the drawable was loaded from, which can then be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the card's inline menu and picks the row at the given position. */
    private static void cardMenu(MainActivity activity, RecyclerView grid, int position) {
        // This always opens the menu of the card at position 1, the first host below the Default
        // header.
        item(grid, 1).findViewById(R.id.host_inline_menu_button).performClick();
        idle();
        // The popup is not a child of the activity, so it is looked up through the application's
        // shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = Editors.find(popup.getContentView(), ListView.class);
        // The adapter builds the row view that is passed in, so the click goes through the list's
        // item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // Clicks on one item within 100 ms count as one.
        MainScreenHelper.advance(200);
    }
}
