/*
 * Robolectric tests for the settings activity. They open it from the main screen's drawer and from
 * each page's menu, walk through its sub-pages, and check the result flags it returns. They also
 * check the error for an unknown page, the app restart after a theme change, a locale change
 * applied at once with the screen rebuilt, and the log viewer menu. Validation of integer and URL
 * input is tested too. main() and settingsFromDrawer() are shared steps: the first builds the main
 * screen, and the second returns the request for a result that the drawer's Settings row starts.
 * The page to show is passed as the intent action, which holds a fragment class name.
 */
package ua.cv.westward.nt2.view.settings;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.SettingsHelper.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.SettingsHelper;
import ua.cv.westward.nt2.view.about.AboutActivity;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.settings.preference.EditUrlPreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public SettingsHelper helper = new SettingsHelper();

    /** Starts the main screen and picks Settings in its drawer. */
    static ShadowActivity.IntentForResult settingsFromDrawer(MainActivity main) {
        // A RecyclerView creates its row views only when measured and laid out, so without these
        // two calls findViewsWithText finds nothing and rows.get(0) throws.
        RecyclerView drawer = main.findViewById(R.id.left_drawer);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        ArrayList<View> rows = new ArrayList<>();
        drawer.findViewsWithText(rows, main.getString(R.string.main_navigation_settings),
                View.FIND_VIEWS_WITH_TEXT);
        // findContainingItemView climbs from the matched text view to its whole row, and the click
        // is performed on that row.
        drawer.findContainingItemView(rows.get(0)).performClick();
        // The paused main looper's clock is moved 300 ms ahead so that work posted with a delay up
        // to then runs before the started activity is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(main).getNextStartedActivityForResult();
    }

    static MainActivity main() {
        // The preference is written before the activity is built so that MainActivity reads it
        // during setup().
        prefs().edit().putBoolean("FIRST_LAUNCH", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensFromDrawerOnRoot() {
        ShadowActivity.IntentForResult started = settingsFromDrawer(main());
        assertEquals(2, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        assertTrue(shown(settings) instanceof RootFragment);
    }

    @Test
    public void opensFromPageMenusOnTheirPage() {
        // Each row holds a START_SCREEN value, that page's menu item, and the fragment expected. A
        // new MainActivity is built for each row so that it starts on that page.
        Object[][] pages = {{"HOSTS", R.id.menu_hosts_settings, VerificationFragment.class},
                {"HISTORY", R.id.menu_history_settings, HistoryFragment.class},
                {"PING", R.id.menu_ping_settings, PingTraceFragment.class}};
        for (Object[] page : pages) {
            prefs().edit().putString("START_SCREEN", (String) page[0]).commit();
            MainActivity main = main();
            Shadows.shadowOf(main).clickMenuItem((Integer) page[1]);
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            assertEquals(page[2], shown(settings).getClass());
        }
    }

    @Test
    public void eachSubScreenOpens() {
        SettingsActivity settings = openSettings(null);
        // After each sub-page, back returns to the root, so the next key is looked up on
        // RootFragment. The class shown must be the one named by the item's fragment attribute.
        for (String key : new String[]{"APPEARANCE", "HISTORY", "PING_TRACE", "LOG", "VERIFICATION", "COMMANDS"}) {
            Preference item = shown(settings).findPreference(key);
            item.performClick();
            assertEquals(item.getFragment(), shown(settings).getClass().getName());
            settings.onBackPressed();
        }
        assertTrue(shown(settings) instanceof RootFragment);
        // ABOUT starts AboutActivity instead of showing a fragment.
        shown(settings).findPreference("ABOUT").performClick();
        assertEquals(AboutActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeIsSavedAndReportedToCaller() {
        MainActivity main = main();
        ShadowActivity.IntentForResult started = settingsFromDrawer(main);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        shown(settings).findPreference("HISTORY").performClick();
        enter(shown(settings), "HISTORY_KEEP_COUNT", "50");
        // The first back leaves the History page, and the second leaves the root, finishing the
        // activity with its result.
        settings.onBackPressed();
        assertTrue(shown(settings) instanceof RootFragment);
        settings.onBackPressed();

        assertEquals("50", prefs().getString("HISTORY_KEEP_COUNT", null));
        ShadowActivity result = Shadows.shadowOf(settings);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // 1: a setting changed, 8: the history limits changed
        assertEquals(9, result.getResultIntent().getIntExtra("SettingsFlags", 0));
        // the main screen starts again to show the new settings
        Shadows.shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // After the result arrives, the main screen finishes and starts itself again with the
        // Restart extra set to true.
        assertTrue(main.isFinishing());
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getBooleanExtra("Restart", false));
    }

    @Test
    public void unknownPageIsReported() {
        // The action names a class that does not exist, so no fragment is shown and the failure is
        // reported in a toast.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setAction("ua.cv.westward.nt2.view.settings.NoSuchFragment")).setup().get();
        assertNull(shown(settings));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Can't instantiate the settings fragment."));
    }

    @Test
    @Config(shadows = SettingsHelper.Rebirth.class)
    public void themeChangeRestartsTheApp() {
        // THEME is toggled by a click. Leaving the page must store it and start ProcessPhoenix,
        // whose first restart intent opens MainActivity, while the settings activity finishes.
        SettingsActivity settings = openSettings(AppearanceFragment.class);
        shown(settings).findPreference("THEME").performClick();
        settings.onBackPressed();

        assertTrue(prefs().getBoolean("THEME", false));
        Intent phoenix = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        Intent restart = phoenix.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void localeChangeAppliesAtOnce() {
        // The controller is kept because controller.get() returns the recreated activity after the
        // locale change.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setAction(AppearanceFragment.class.getName())).setup();
        SettingsActivity first = controller.get();
        ((ListPreference) shown(first).findPreference("LOCALE")).setValue("uk");
        // Idling runs the work posted by the change. Afterwards, both the app resources' locale
        // and the JVM default locale must be uk.
        ShadowLooper.idleMainLooper();
        assertEquals("uk", app().getResources().getConfiguration().locale.getLanguage());
        assertEquals("uk", Locale.getDefault().getLanguage());

        // the screen was made again in the new language, and still reports the change
        SettingsActivity again = controller.get();
        assertNotSame(first, again);
        again.onBackPressed();
        // The recreated activity still reports the change, and the value is only the plain changed
        // flag, with no history bit.
        assertEquals(1, Shadows.shadowOf(again).getResultIntent().getIntExtra("SettingsFlags", 0));
    }

    @Test
    public void logViewerOpensFromMenu() {
        SettingsActivity settings = openSettings(null);
        Shadows.shadowOf(settings).clickMenuItem(R.id.menu_action_log_viewer);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        // Building LogViewerActivity from the menu's intent and finding it not finishing shows
        // that the intent is accepted.
        LogViewerActivity log = Robolectric.buildActivity(LogViewerActivity.class, intent).setup().get();
        assertFalse(log.isFinishing());
    }

    @Test
    public void integerSettingRefusesTextAndNegatives() {
        SettingsActivity settings = openSettings(PingTraceFragment.class);
        // Both text and a negative number are refused with the invalid-integer toast, and
        // TRACE_HOPS keeps its earlier value of 50 after each try.
        for (String bad : new String[]{"many", "-3"}) {
            enter(shown(settings), "TRACE_HOPS", bad);
            assertEquals(settings.getString(R.string.settings_invalid_integer), ShadowToast.getTextOfLatestToast());
            assertEquals("50", prefs().getString("TRACE_HOPS", null));
        }
    }

    @Test
    public void urlSettingTakesIpv4OrFullUrl() {
        SettingsActivity settings = openSettings(null);
        // The preference is built directly with an empty attribute set, and callChangeListener
        // returns its verdict on each value.
        EditUrlPreference url = new EditUrlPreference(settings, Robolectric.buildAttributeSet().build());
        assertTrue(url.callChangeListener("192.168.1.1"));
        assertTrue(url.callChangeListener("https://example.com:8443/status?x=1"));
        // Refused values: a host without a scheme, a URL containing a space, an octet over 255, an
        // unsupported scheme, and an unknown top-level domain.
        for (String bad : new String[]{"example.com", "http://exa mple.com/", "999.1.1.1", "gopher://example.com/", "http://example.invalidtld/"}) {
            assertFalse(bad, url.callChangeListener(bad));
        }
        // Only the latest toast is checked, which comes from the last refused value.
        assertEquals(settings.getString(R.string.settings_invalid_url), ShadowToast.getTextOfLatestToast());
    }
}
