/*
 * Covers the intervals page of the main activity: the cards it shows, adding, editing, cloning and
 * deleting with undo, and the validation of the interval editor. The list helper waits for the
 * recycler's adapter and forces a layout so its child cards exist; cards are found by the
 * description shown in interval_name. Each change made from the list is awaited until the list
 * shows the expected state and the scheduled-check alarm is set again. Alarms are cancelled before
 * each change, so a newly set alarm shows that this change rescheduled it. Stored intervals are
 * read through IntervalStorage so every change is also checked in storage.
 */
package ua.cv.westward.nt2;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.DateFormat;
import java.util.Date;

import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.view.interval.IntervalFormat;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.Editors.*;

@RunWith(RobolectricTestRunner.class)
public class IntervalsTest {

    @Test
    public void listShowsEachIntervalWithItsRepeatWindowAndWeekdays() throws Exception {
        MainActivity main = main(NavItem.INTERVALS);
        RecyclerView list = list(main);
        DateFormat time = android.text.format.DateFormat.getTimeFormat(main);
        // One card per stored interval; this holds only because the layout makes every card a
        // child at once.
        assertEquals(intervals().size(), list.getChildCount());
        for (Interval interval : intervals()) {
            View card = card(list, interval.description);
            // repeat is in milliseconds: hours are repeat / 3600000 and minutes the remainder /
            // 60000, so 5400000 gives 1 hour and 30 minutes.
            assertEquals(IntervalFormat.formatRepeat(main, interval.repeat / 3600000, interval.repeat % 3600000 / 60000),
                    ((TextView) card.findViewById(R.id.interval_repeat)).getText().toString());
            String window = ((TextView) card.findViewById(R.id.interval_time)).getText().toString();
            // Start and end are taken for today and formatted with the device's time format, and
            // the window text must contain both.
            assertTrue(window, window.contains(time.format(interval.getStart(new Date())))
                    && window.contains(time.format(interval.getEnd(new Date()))));
            ViewGroup days = (ViewGroup) card.findViewById(R.id.interval_weekdays);
            assertEquals(7, days.getChildCount());
            for (int i = 0; i < days.getChildCount(); i++) {
                TextView day = (TextView) days.getChildAt(i);
                // Each day view's tag is a bit mask, and the day is on when options has that bit:
                // tag "2" is on for options 3 (3 & 2 = 2) and off for options 4 (4 & 2 = 0); off
                // days are drawn struck through.
                boolean on = (interval.options & Integer.parseInt((String) day.getTag())) > 0;
                assertEquals(on, (day.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0);
            }
        }
    }

    @Test
    public void addEditCloneAndDeleteWithUndoEachRescheduleTheAlarm() throws Exception {
        addHost("127.0.0.2");
        MainActivity main = main(NavItem.INTERVALS);
        IntervalListFragment fragment = page(main, NavItem.INTERVALS);
        RecyclerView list = list(main);

        // Waiting for the alarm set at launch before the first clearAlarms keeps that alarm from
        // being taken for one set by the add.
        waitUntil(() -> checkAlarmSet());

        clearAlarms();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_interval_add));
        edit(main, "Night");
        // The new card must appear, the alarm must be set again and storage must hold the
        // interval.
        awaitList(list, "Night", true);

        clearAlarms();
        card(list, "Night").performClick();
        edit(main, "Late night");
        // Editing replaces the description, so the old name disappears from both the list and
        // storage.
        awaitList(list, "Night", false);

        clearAlarms();
        // Cloning opens the editor from the card's menu; the source card must still be there once
        // the clone is saved.
        popup(card(list, "Late night").findViewById(R.id.interval_menu), R.id.menu_interval_clone);
        edit(main, "Early night");
        awaitList(list, "Early night", true);
        assertNotNull(card(list, "Late night"));

        clearAlarms();
        popup(card(list, "Early night").findViewById(R.id.interval_menu), R.id.menu_interval_delete);
        awaitList(list, "Early night", false);

        clearAlarms();
        // Undo must bring back the deleted interval and set the alarm again, just as the add did.
        undo(main);
        awaitList(list, "Early night", true);
    }

    @Test
    public void editorRefusesAnEmptyOrUsedDescriptionABadWindowAndNoWeekday() throws Exception {
        // The editor is opened directly with its own intent, so its saved result is read from the
        // result intent instead of going through the list.
        IntervalEditorActivity editor = open(IntervalEditorActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), IntervalEditorActivity.class)
                        .putExtra("Action", 1));
        // A blank description and one already used ("Weekdays") are each refused with an error on
        // the field.
        text(editor, R.id.edit_desc, " ");
        menu(editor, R.id.menu_action_save);
        assertEquals(editor.getString(R.string.interval_msg_no_desc), error(editor, R.id.edit_desc));
        text(editor, R.id.edit_desc, "Weekdays");
        menu(editor, R.id.menu_action_save);
        assertEquals(editor.getString(R.string.interval_msg_desc_exists), error(editor, R.id.edit_desc));

        text(editor, R.id.edit_desc, "Office");
        // From and to at the same hour give an empty window, which is refused with a toast rather
        // than a field error.
        setTime(editor, R.id.btn_from, "Btn.From", 10);
        setTime(editor, R.id.btn_to, "Btn.To", 10);
        menu(editor, R.id.menu_action_save);
        assertEquals(editor.getString(R.string.interval_msg_incorrect_time_range), toast());

        setTime(editor, R.id.btn_to, "Btn.To", 18);
        ViewGroup days = (ViewGroup) editor.findViewById(R.id.group_weekdays);
        // Clicking toggles a day, so only checked days are clicked, which leaves no day selected.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((Checkable) days.getChildAt(i)).isChecked()) {
                days.getChildAt(i).performClick();
            }
        }
        menu(editor, R.id.menu_action_save);
        assertEquals(editor.getString(R.string.interval_msg_days_not_selected), toast());
        assertFalse(editor.isFinishing());

        // With only the day tagged "2" selected, the saved options equal exactly 2.
        days.findViewWithTag("2").performClick();
        menu(editor, R.id.menu_action_save);
        Interval saved = shadowOf(editor).getResultIntent().getParcelableExtra("Interval");
        assertEquals("Office", saved.description);
        assertEquals(Interval.toMillis(10, 0), saved.startMillis);
        assertEquals(Interval.toMillis(18, 0), saved.endMillis);
        assertEquals(2, saved.options);
    }

    // ========== helpers ==========

    private static java.util.List<Interval> intervals() {
        return store(IntervalStorage.class).listIntervals();
    }

    private static Interval find(String description) {
        for (Interval interval : intervals()) {
            if (interval.description.equals(description)) {
                return interval;
            }
        }
        return null;
    }

    private static RecyclerView list(MainActivity main) throws Exception {
        IntervalListFragment fragment = page(main, NavItem.INTERVALS);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        layout(list);
        return list;
    }

    /** Waits until the list shows (or no longer shows) the interval and the alarm is set again. */
    private static void awaitList(RecyclerView list, String description, boolean shown) throws Exception {
        // The layout is redone on every poll because the list updates after the change, and the
        // alarm must be set again as well before the wait ends.
        waitUntil(() -> {
            layout(list);
            return shows(list, description) == shown && checkAlarmSet();
        });
        // Once the list agrees, storage must agree too.
        assertEquals(shown, find(description) != null);
    }

    private static boolean shows(RecyclerView list, String description) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (description.equals(((TextView) list.getChildAt(i).findViewById(R.id.interval_name)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static View card(RecyclerView list, String description) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (description.equals(((TextView) card.findViewById(R.id.interval_name)).getText().toString())) {
                return card;
            }
        }
        // Throwing instead of returning null makes a missing card fail with its description.
        throw new AssertionError("no card " + description);
    }

    /** Opens the editor the list started, sets the description, saves and hands the result back. */
    private static void edit(MainActivity main, String description) {
        ShadowActivity.IntentForResult request = started(main);
        IntervalEditorActivity editor = open(IntervalEditorActivity.class, request.intent);
        text(editor, R.id.edit_desc, description);
        menu(editor, R.id.menu_action_save);
        // The editor finishes only when validation passes, so this catches a refused save before
        // the result is delivered.
        assertTrue(editor.isFinishing());
        deliver(main, request, editor);
    }

    private static void setTime(IntervalEditorActivity editor, int button, String tag, int hour) {
        // The click opens a time picker dialog fragment under the given tag; the idle calls let
        // the fragment transaction and the dialog show before the picker is read, and the positive
        // button commits the new time.
        editor.findViewById(button).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ((android.support.v4.app.DialogFragment)
                editor.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        idle();
        picker.updateTime(hour, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** True while the alarm of the scheduled checks is set (the app's watchdog alarm aside). */
    private static boolean checkAlarmSet() {
        // Alarms are told apart by the component of the intent saved in their pending intent; only
        // the one aimed at ScheduledAlarmReceiver counts.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (ScheduledAlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static void clearAlarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Every scheduled alarm is cancelled, not just the check alarm, so the assert can
            // demand that none remains.
            manager.cancel(alarm.operation);
        }
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
