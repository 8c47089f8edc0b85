/*
 * Launches the main activity over hosts written straight to storage and checks the dashboard cards
 * and the dialogs its menu opens. Tests that need checks to pass open a local server kept in a
 * field, which tearDown closes. Hosts carry last-check times relative to the current time so the
 * summary's dates and order can be predicted. Dialog actions are run by clicking menu items, list
 * rows or toolbar items, then idling before stored hosts are read back by name to see what each
 * action changed.
 */
package ua.cv.westward.nt2;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.view.host.grid.HostGridFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.MainScreenHelper.addHost;
import static ua.cv.westward.nt2.MainScreenHelper.addSection;
import static ua.cv.westward.nt2.MainScreenHelper.advance;
import static ua.cv.westward.nt2.MainScreenHelper.clearHosts;
import static ua.cv.westward.nt2.MainScreenHelper.content;
import static ua.cv.westward.nt2.MainScreenHelper.idle;
import static ua.cv.westward.nt2.MainScreenHelper.launch;
import static ua.cv.westward.nt2.MainScreenHelper.nextStarted;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.MainScreenHelper.server;
import static ua.cv.westward.nt2.MainScreenHelper.storedHost;

/**
 * The dashboard (summary, connection and brand cards, its menu) and the quick actions and group
 * commands its menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDashboardTest {

    @Before
    public void setUp() {
        MainScreenHelper.countBackgroundWork();
    }

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void summaryShowsTotalActiveAndLatestHosts() {
        clearHosts();
        // The current time is read once, so the expected "5 minutes ago" and "2 hours ago" both
        // follow from the same base.
        long now = System.currentTimeMillis();
        // Checked within its hourly interval, so the launch's missed-alarm check leaves it alone.
        addHost(null, "Web", 1001, true, TestResult.Status.PASS, now - 5 * 60000L);
        addHost(null, "Mail", 1002, false, TestResult.Status.FAIL, now - 2 * 3600000L);
        addHost(null, "Print", 1003, false, TestResult.Status.NDEF, 0);
        MainActivity activity = launch();

        // Only Web is enabled, giving 3 hosts with 1 active.
        assertEquals("3 hosts, 1 active", text(activity, R.id.summary_subtitle));
        LinearLayout rows = activity.findViewById(R.id.summary_content);
        assertEquals(3, rows.getChildCount());
        // Failed hosts first, then the newest.
        assertRow(rows.getChildAt(0), "127.0.0.1:1002", R.drawable.ic_status_red, "2 hours ago");
        assertRow(rows.getChildAt(1), "127.0.0.1:1001", R.drawable.ic_status_green, "5 minutes ago");
        assertRow(rows.getChildAt(2), "127.0.0.1:1003", R.drawable.ic_status_grey, "Not verified yet");

        // With hosts present the summary opens the host grid; the next test shows that an empty
        // summary opens the host editor instead.
        activity.findViewById(R.id.summary_view).performClick();
        idle();
        assertTrue(content(activity) instanceof HostGridFragment);
    }

    @Test
    public void emptySummaryOpensTheHostEditor() {
        clearHosts();
        MainActivity activity = launch();
        // With no hosts the subtitle is hidden rather than showing a zero count.
        assertEquals(View.GONE, activity.findViewById(R.id.summary_subtitle).getVisibility());
        activity.findViewById(R.id.summary_view).performClick();
        idle();
        assertTrue(content(activity) instanceof HostManagerFragment);
    }

    @Test
    public void connectionCardAndItsDetailsDialog() {
        MainActivity activity = launch();
        String line = text(activity, R.id.connection_line1);
        assertTrue(line, line.contains("IP address"));

        activity.findViewById(R.id.connection_view).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ConnectionInfoDialog");
        TextView details = dialog.getDialog().findViewById(R.id.connection_text);
        assertTrue(details.getText().toString(), details.getText().length() > 0);
        ImageView icon = dialog.getDialog().findViewById(R.id.connection_icon);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void brandCardShowsTheBrandTextOnlyWhenChosen() {
        // Without brand preferences no brand card is added; setting BRAND_OPTIONS to SUMMARY
        // together with a BRAND_TEXT makes it appear with that text.
        assertNull(launch().findViewById(R.id.brand_view));

        prefs().edit().putString("BRAND_OPTIONS", "SUMMARY").putString("BRAND_TEXT", "Acme Networks").commit();
        MainActivity activity = launch();
        View brand = activity.findViewById(R.id.brand_view);
        assertEquals("Acme Networks", ((TextView) brand.findViewById(R.id.brand_text)).getText().toString());
    }

    @Test
    public void menuOpensQuickActionsGroupCommandsAndTheLog() {
        MainActivity activity = launch();
        assertNotNull(dialog(activity, R.id.menu_dashboard_host_actions, "QuickActionsDialog"));
        assertNotNull(dialog(activity, R.id.menu_hosts_verify_group, "GroupActionsDialog"));
        shadowOf(activity).clickMenuItem(R.id.menu_log_viewer);
        assertEquals(LogViewerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void quickActionsVerifyAllActiveOrFailedHostsAndResetFailedOnes() {
        server = server();
        int port = server.getLocalPort();
        clearHosts();
        // Checked within their hourly interval, so the launch's missed-alarm check leaves them.
        long recent = System.currentTimeMillis() - 5 * 60000L;
        addHost(null, "Active", port, true, TestResult.Status.PASS, recent);
        addHost(null, "Paused", port, false, TestResult.Status.NDEF, 0);
        addHost(null, "Failed", port, true, TestResult.Status.FAIL, recent);
        MainActivity activity = launch();

        quickAction(activity, 2); // Verify failed hosts
        // Failed gets a newer date while Active keeps exactly the time it was stored with, showing
        // that only failed hosts were checked.
        assertTrue(storedHost("Failed").status.date > recent);
        assertEquals(recent, storedHost("Active").status.date);

        quickAction(activity, 1); // Verify active hosts
        assertTrue(storedHost("Active").status.date > recent);
        // Paused is disabled, so the active verify leaves its date at 0; verify-all then checks it
        // and it passes against the open server.
        assertEquals(0, storedHost("Paused").status.date);

        quickAction(activity, 0); // Verify all hosts
        assertTrue(storedHost("Paused").status.date > 0);
        assertEquals(TestResult.Status.PASS, storedHost("Paused").status.status);

        // Broken is added while the activity is already open, and the reset still turns its FAIL
        // into NDEF.
        addHost(null, "Broken", port, true, TestResult.Status.FAIL, 1000L);
        quickAction(activity, 3); // Reset failed hosts
        assertEquals(TestResult.Status.NDEF, storedHost("Broken").status.status);
    }

    @Test
    public void groupCommandsRunOnTheCheckedSectionsAndRememberTheChecks() {
        server = server();
        int port = server.getLocalPort();
        clearHosts();
        Section office = addSection("Office");
        // Both hosts start disabled and failed and differ only in section, so every group
        // command's effect on Printer and not on Elsewhere shows it is limited to Office.
        addHost(office, "Printer", port, false, TestResult.Status.FAIL, 1000L);
        addHost(null, "Elsewhere", port, false, TestResult.Status.FAIL, 1000L);
        MainActivity activity = launch();

        // Nothing checked: a message, and no command runs.
        ListView sections = groupCommands(activity);
        click(sections, R.id.menu_verify_group);
        assertEquals("Check at least one host group first", ShadowToast.getTextOfLatestToast());

        // Clicking the Office row checks it; the start command then enables only Printer.
        sections.performItemClick(null, position(sections, "Office"), 0);
        click(sections, R.id.menu_start_group);
        assertTrue(storedHost("Printer").hasOption(HostOptions.HostOption.HostEnabled));
        assertFalse(storedHost("Elsewhere").hasOption(HostOptions.HostOption.HostEnabled));

        // The check is remembered: the next dialog opens with Office checked.
        sections = groupCommands(activity);
        assertTrue(sections.isItemChecked(position(sections, "Office")));
        assertFalse(sections.isItemChecked(position(sections, "Default")));
        // Reset is limited to Office: Printer turns to NDEF while Elsewhere stays FAIL.
        click(sections, R.id.menu_reset_group);
        assertEquals(TestResult.Status.NDEF, storedHost("Printer").status.status);
        assertEquals(TestResult.Status.FAIL, storedHost("Elsewhere").status.status);

        click(groupCommands(activity), R.id.menu_verify_group);
        // Verifying Office passes Printer, while Elsewhere keeps the date 1000 it was stored with,
        // so it was not checked.
        assertEquals(TestResult.Status.PASS, storedHost("Printer").status.status);
        assertEquals(1000L, storedHost("Elsewhere").status.date);

        click(groupCommands(activity), R.id.menu_stop_group);
        // Stop reverses the earlier start and clears HostEnabled on Printer again.
        assertFalse(storedHost("Printer").hasOption(HostOptions.HostOption.HostEnabled));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String host, int icon, String date) {
        assertEquals(host, ((TextView) row.findViewById(R.id.summary_host)).getText().toString());
        ImageView status = row.findViewById(R.id.summary_status);
        assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(date, ((TextView) row.findViewById(R.id.summary_date)).getText().toString());
    }

    private static DialogFragment dialog(MainActivity activity, int menuId, String tag) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void quickAction(MainActivity activity, int position) {
        AlertDialog dialog = (AlertDialog) dialog(activity, R.id.menu_dashboard_host_actions, "QuickActionsDialog").getDialog();
        ListView list = dialog.getListView();
        // The row's view is built from the adapter because the list's click handling is passed a
        // view, and the position picks the action; two idle calls then give the action and any
        // work it posts time to finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        idle();
    }

    private static ListView groupCommands(MainActivity activity) {
        DialogFragment fragment = dialog(activity, R.id.menu_hosts_verify_group, "GroupActionsDialog");
        return fragment.getDialog().findViewById(R.id.section_list);
    }

    private static void click(ListView sections, int menuId) {
        // The dialog's toolbar sits in the same parent as the section list, and its menu items are
        // fired directly.
        Toolbar toolbar = ((View) sections.getParent()).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(menuId, 0);
        idle();
        idle();
    }

    private static int position(ListView sections, String title) {
        for (int i = 0; i < sections.getCount(); i++) {
            if (title.equals(((Section) sections.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        // A missing title fails the test with that title as the message.
        throw new AssertionError(title);
    }
}
