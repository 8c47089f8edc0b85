/*
 * Robolectric tests of the Host editor page, opened through START_SCREEN HOST_EDITOR. Tests work
 * on the page's ListView through check(), which selects a row and clicks it so its toolbar buttons
 * appear. The editors themselves never run: the intent started for a result is read from the
 * shadow activity, its parcel is changed and it is sent back through receiveResult, followed by
 * idle(). The "Action" extra tells editor modes apart; in these tests new is 1, edit is 2 and
 * clone is 3. Results are checked both in storage, through storedHost, and in the visible row
 * texts.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity;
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
import static ua.cv.westward.nt2.SettingsHelper.app;
import static ua.cv.westward.nt2.MainScreenHelper.clearHosts;
import static ua.cv.westward.nt2.MainScreenHelper.drawerRow;
import static ua.cv.westward.nt2.MainScreenHelper.idle;
import static ua.cv.westward.nt2.MainScreenHelper.launch;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.MainScreenHelper.storedHost;
import static ua.cv.westward.nt2.MainScreenHelper.texts;

/**
 * The Host editor page: its list of sections and hosts, the editors each row and menu item opens,
 * what their results change, deletes with undo, and its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenHostManagerTest {

    @Before
    public void setUp() {
        // This must come before launch() so that the page's background work is counted by idle().
        MainScreenHelper.countBackgroundWork();
        clearHosts();
        // With HINT_host_manager off, the hint dialog stays closed; the hint test turns it back
        // on.
        prefs().edit().putString("START_SCREEN", "HOST_EDITOR").putBoolean("HINT_host_manager", false).commit();
    }

    @Test
    public void listsSectionsAndTheirHosts() {
        addHost(null, "Web", 1001, false, TestResult.Status.NDEF, 0);
        addHost(addSection("Office"), "Printer", 1002, false, TestResult.Status.NDEF, 0);
        MainActivity activity = launch();
        // The first row starts checked, with its buttons (the default section cannot be deleted).
        assertEquals("[Default, New host, Edit, 127.0.0.1:1001, Web, Office, 127.0.0.1:1002, Printer, Trusted hosts]",
                texts(list(activity)).toString());
    }

    @Test
    public void addsAHostWithinTheHostLimitAndASection() {
        MainActivity activity = launch();

        // The add menu starts HostEditorActivity with Action 1 and a host parcel that the test
        // fills in.
        shadowOf(activity).clickMenuItem(R.id.menu_host_add);
        Intent editor = editor(activity, HostEditorActivity.class, 1);
        Host host = editor.getParcelableExtra("Host");
        host.uri = "127.0.0.1:1008";
        host.description = "Router";
        returnFrom(activity, editor, "Host", host);
        assertTrue(texts(list(activity)).contains("Router"));

        shadowOf(activity).clickMenuItem(R.id.menu_section_add);
        editor = editor(activity, SectionEditorActivity.class, 1);
        // The result carries a Section built in the test, under the "Section" key.
        returnFrom(activity, editor, "Section", new Section.Builder("Lab").build());
        assertTrue(texts(list(activity)).contains("Lab"));
    }

    @Test
    public void editsClonesAndDeletesAHostWithUndo() {
        addHost(null, "Web", 1001, false, TestResult.Status.NDEF, 0);
        MainActivity activity = launch();

        // Action 2 is editing the checked host. The changed copy comes back under "Host" and is
        // stored under its new description.
        Intent editor = toolbar(activity, "Web", R.id.toolbar_host_edit, HostEditorActivity.class, 2);
        Host web = editor.getParcelableExtra("Host");
        web.description = "Web server";
        returnFrom(activity, editor, "Host", web);
        assertNotNull(storedHost("Web server"));

        // Action 3 is cloning. After the result, both the original and the copy are stored.
        editor = toolbar(activity, "Web server", R.id.toolbar_host_clone, HostEditorActivity.class, 3);
        Host copy = editor.getParcelableExtra("Host");
        copy.description = "Web copy";
        returnFrom(activity, editor, "Host", copy);
        assertNotNull(storedHost("Web copy"));
        assertNotNull(storedHost("Web server"));

        // Deleting a host removes it from storage at once, and Undo puts it back in storage and in
        // the list.
        check(activity, "Web copy").findViewById(R.id.toolbar_host_delete).performClick();
        idle();
        assertNull(storedHost("Web copy"));
        assertFalse(texts(list(activity)).contains("Web copy"));
        undo(activity);
        assertNotNull(storedHost("Web copy"));
        assertTrue(texts(list(activity)).contains("Web copy"));
    }

    @Test
    public void editsASectionAndDeletesItMovingOrDeletingItsHosts() {
        Section office = addSection("Office");
        addHost(office, "Printer", 1001, false, TestResult.Status.NDEF, 0);
        Section lab = addSection("Lab");
        addHost(lab, "Scope", 1002, false, TestResult.Status.NDEF, 0);
        addSection("Attic");
        MainActivity activity = launch();

        // The section editor gets the section under "Section" and returns a rebuilt copy with a
        // new title.
        Intent editor = toolbar(activity, "Office", R.id.toolbar_section_edit, SectionEditorActivity.class, 2);
        Section edited = editor.getParcelableExtra("Section");
        Section.Builder builder = edited.toBuilder();
        builder.title = "Front office";
        returnFrom(activity, editor, "Section", builder.build());
        assertTrue(texts(list(activity)).contains("Front office"));

        // Its hosts move to the section picked in the dialog.
        AlertDialog dialog = deleteSection(activity, "Front office");
        pick(dialog, "Move its hosts to Default");
        assertFalse(texts(list(activity)).contains("Front office"));
        assertEquals("Default", storedHost("Printer").section.title);

        // Or they go with it.
        pick(deleteSection(activity, "Lab"), "Delete its hosts");
        assertFalse(texts(list(activity)).contains("Lab"));
        assertNull(storedHost("Scope"));

        // A section without hosts goes at once, and Undo brings it back.
        check(activity, "Attic").findViewById(R.id.toolbar_section_delete).performClick();
        idle();
        assertFalse(texts(list(activity)).contains("Attic"));
        undo(activity);
        assertTrue(texts(list(activity)).contains("Attic"));
    }

    @Test
    public void addsAndEditsATrustedHost() {
        MainActivity activity = launch();

        // Action 1 in TrustedEditorActivity creates a host already placed in the Trusted hosts
        // section.
        Intent editor = toolbar(activity, "Trusted hosts", R.id.toolbar_trusted_host_new, TrustedEditorActivity.class, 1);
        Host trusted = editor.getParcelableExtra("Host");
        assertEquals("Trusted hosts", trusted.section.title);
        trusted.uri = "127.0.0.1:1010";
        trusted.description = "Gateway";
        returnFrom(activity, editor, "Host", trusted);
        assertEquals("Trusted hosts", storedHost("Gateway").section.title);

        editor = toolbar(activity, "Gateway", R.id.toolbar_trusted_host_edit, TrustedEditorActivity.class, 2);
        trusted = editor.getParcelableExtra("Host");
        trusted.description = "Main gateway";
        returnFrom(activity, editor, "Host", trusted);
        assertNotNull(storedHost("Main gateway"));
    }

    /** The alarm of the scheduled checks (the app's watchdog alarm aside), or null. */
    private static ShadowAlarmManager.ScheduledAlarm checkAlarm(AlarmManager alarms) {
        // The alarm is matched by the component of its PendingIntent's saved intent, and the first
        // match is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (ScheduledAlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void leavingReschedulesTheAlarm() {
        // With START_SCREEN removed, the app opens on its default page, and the test reaches the
        // editor through the drawer.
        prefs().edit().remove("START_SCREEN").commit();
        MainScreenHelper.laterLaunchPrefs().commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        drawerRow(activity, "Host editor").performClick();
        // 300 ms of clock time lets the delayed posts after the drawer tap run before the alarm is
        // read.
        advance(300);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // While the editor page is open, no check alarm is set.
        assertNull(checkAlarm(alarms));

        // An enabled host is added in the editor, which covers the main screen, so that saves its
        // state; the alarm is set when the page is left.
        shadowOf(activity).clickMenuItem(R.id.menu_host_add);
        Intent editor = editor(activity, HostEditorActivity.class, 1);
        // This mimics the editor covering the screen: pause, save state, stop and restart. The
        // result then arrives before resume.
        screen.pause().saveInstanceState(new Bundle()).stop().restart();
        Host host = editor.getParcelableExtra("Host");
        host.uri = "127.0.0.1:1009";
        host.toBuilder().setOption(HostOptions.HostOption.HostEnabled, true);
        returnFrom(activity, editor, "Host", host);
        screen.resume();
        // Adding an enabled host does not set the alarm while the page is still shown.
        assertNull(checkAlarm(alarms));

        // Leaving the page with Back is what sets the alarm.
        activity.onBackPressed();
        idle();
        assertNotNull(checkAlarm(alarms));
    }

    @Test
    public void hintShowsItsPageAndDontShowAgainHidesItForGood() {
        prefs().edit().remove("HINT_host_manager").commit();
        MainActivity activity = launch();
        DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HintDialog");
        View page = hint.getView();
        assertTrue(((TextView) page.findViewById(R.id.hint_text)).getText().toString().startsWith("Host editor"));

        // The checkbox is ticked before Close, so closing stores HINT_host_manager as false.
        page.findViewById(R.id.dont_show_checkbox).performClick();
        page.findViewById(R.id.close_button).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HintDialog"));
        assertFalse(prefs().getBoolean("HINT_host_manager", true));

        // A fresh launch reads that pref and shows no hint.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("HintDialog"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.host_list);
    }

    /** Checks the row showing the given text (a section title or host description). */
    private static ViewGroup check(MainActivity activity, String text) {
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Section rows match on their title and all other rows on their description.
            String shown = item instanceof Section ? ((Section) item).title : ((Host) item).description;
            if (text.equals(shown)) {
                // setSelection and a 20 ms advance lay the row out. The child index is then offset
                // by the first visible position.
                list.setSelection(i);
                advance(20);
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                // performItemClick checks the row, which shows its toolbar buttons in the returned
                // row view.
                list.performItemClick(row, i, i);
                return (ViewGroup) row;
            }
        }
        // The failure message lists the texts currently shown, to help find a mismatched name.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Checks a row and presses one of its toolbar buttons; returns the editor it opens. */
    private static Intent toolbar(MainActivity activity, String row, int button, Class<?> editor, int action) {
        check(activity, row).findViewById(button).performClick();
        return editor(activity, editor, action);
    }

    private static Intent editor(MainActivity activity, Class<?> type, int action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The default of 0 makes a missing Action extra fail the check instead of matching by
        // chance.
        assertEquals(action, started.intent.getIntExtra("Action", 0));
        return started.intent;
    }

    private static void returnFrom(MainActivity activity, Intent editor, String key, Parcelable value) {
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra(key, value));
        idle();
    }

    private static AlertDialog deleteSection(MainActivity activity, String section) {
        check(activity, section).findViewById(R.id.toolbar_section_delete).performClick();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteSectionDialog");
        // The dialog is reached through its DialogFragment's tag after idle() has let it show.
        return (AlertDialog) fragment.getDialog();
    }

    private static void pick(AlertDialog dialog, String choice) {
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if (choice.equals(choices.getItemAtPosition(i).toString())) {
                // Every choice whose text matches is clicked, with no row view passed.
                choices.performItemClick(null, i, i);
            }
        }
        // The positive button is pressed even if no choice matched, so the dialog applies whatever
        // choice it holds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void undo(MainActivity activity) {
        // The Undo button is found by its text anywhere in the window; assertNotNull fails the
        // test if it is not shown.
        View button = ToolScreens.findText(activity.getWindow().getDecorView(), "Undo");
        assertNotNull(button);
        button.performClick();
        idle();
    }
}
