/*
 * Checks the hint dialog on five start pages, one after another in a single test. Each pass writes
 * the start page to preferences and launches the main screen, then looks up the hint by its
 * fragment tag. It checks the hint's first line and that the Close button has been laid out with a
 * height. It then draws the dialog window into a bitmap, samples the background just inside the
 * hint's layout, and requires both text views to reach a contrast ratio of at least 4.5.
 */
package ua.cv.westward.nt2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ua.cv.westward.nt2.view.main.MainActivity;

import static org.junit.Assert.assertTrue;

/**
 * The hint each page opens on its first visit: its page's text from the assets, readable on the
 * dialog's window, with the check box and Close inside the dialog at the app's start size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintTest {

    @Test
    public void eachPageShowsItsReadableHint() {
        // Each pair is a start screen value and the heading that must open that page's hint text.
        String[][] pages = {{"HOSTS", "Hosts"}, {"HOST_EDITOR", "Host editor"}, {"PING", "Ping"},
                {"SERVICES", "Services"}, {"INTERVALS", "Intervals"}};
        for (String[] page : pages) {
            SettingsHelper.prefs().edit().putString("START_SCREEN", page[0]).commit();
            MainActivity activity = MainScreenHelper.launch();
            DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HintDialog");
            View window = hint.getDialog().getWindow().getDecorView();
            TextView text = window.findViewById(R.id.hint_text);
            TextView dontShow = window.findViewById(R.id.dont_show_checkbox);
            // The heading has to be followed by a newline, so a hint that merely starts with a
            // longer word does not pass.
            assertTrue(text.getText().toString(), text.getText().toString().startsWith(page[1] + "\n"));
            // A height of zero would mean the button was never laid out inside the dialog.
            assertTrue(page[0], window.findViewById(R.id.close_button).getHeight() > 0);

            // The bitmap has the decor view's full size, so window coordinates can be used
            // directly as pixel coordinates.
            Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(drawn));
            int[] at = new int[2];
            hint.getView().getLocationInWindow(at);
            // the layout's padding, where only the window's background shows
            int background = drawn.getPixel(at[0] + 2, at[1] + 2);
            for (TextView view : new TextView[]{text, dontShow}) {
                // calculateContrast gives a ratio from 1 for equal colours to 21 for black on
                // white. Text colours with alpha are blended over the background first.
                assertTrue(page[0], ColorUtils.calculateContrast(view.getCurrentTextColor(), background) >= 4.5);
            }
        }
    }
}
