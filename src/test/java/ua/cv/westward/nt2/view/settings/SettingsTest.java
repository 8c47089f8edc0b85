package ua.cv.westward.nt2.view.settings;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.SettingsHelper.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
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

    @Test
    public void opensFromDrawerOnRoot() {
        prefs().edit().putBoolean("FIRST_LAUNCH", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.left_drawer);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        ArrayList<View> rows = new ArrayList<>();
        drawer.findViewsWithText(rows, main.getString(R.string.main_navigation_settings),
                View.FIND_VIEWS_WITH_TEXT);
        drawer.findContainingItemView(rows.get(0)).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        assertTrue(shown(settings) instanceof RootFragment);
    }

    @Test
    public void opensFromPageMenusOnTheirPage() {
        prefs().edit().putBoolean("FIRST_LAUNCH", false).commit();
        Object[][] pages = {{"HOSTS", R.id.menu_hosts_settings, VerificationFragment.class},
                {"HISTORY", R.id.menu_history_settings, HistoryFragment.class},
                {"PING", R.id.menu_ping_settings, PingTraceFragment.class}};
        for (Object[] page : pages) {
            prefs().edit().putString("START_SCREEN", (String) page[0]).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Shadows.shadowOf(main).clickMenuItem((Integer) page[1]);
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            assertEquals(page[2], shown(settings).getClass());
        }
    }

    @Test
    public void eachSubScreenOpens() {
        SettingsActivity settings = openSettings(null);
        for (String key : new String[]{"APPEARANCE", "HISTORY", "PING_TRACE", "LOG", "VERIFICATION", "COMMANDS"}) {
            Preference item = shown(settings).findPreference(key);
            item.performClick();
            assertEquals(item.getFragment(), shown(settings).getClass().getName());
            settings.onBackPressed();
        }
        assertTrue(shown(settings) instanceof RootFragment);
        shown(settings).findPreference("ABOUT").performClick();
        assertEquals(AboutActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeIsSavedAndReported() {
        SettingsActivity settings = openSettings(HistoryFragment.class);
        enter(shown(settings), "HISTORY_KEEP_COUNT", "50");
        settings.onBackPressed();

        assertEquals("50", prefs().getString("HISTORY_KEEP_COUNT", null));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
        // 1: a setting changed, 8: the history limits changed
        assertEquals(9, Shadows.shadowOf(settings).getResultIntent().getIntExtra("SettingsFlags", 0));
    }

    @Test
    @Config(shadows = SettingsHelper.Rebirth.class)
    public void themeChangeRestartsTheApp() {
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
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setAction(AppearanceFragment.class.getName())).setup();
        SettingsActivity first = controller.get();
        ((ListPreference) shown(first).findPreference("LOCALE")).setValue("uk");
        ShadowLooper.idleMainLooper();
        assertEquals("uk", app().getResources().getConfiguration().locale.getLanguage());
        assertEquals("uk", Locale.getDefault().getLanguage());

        // the screen was made again in the new language, and still reports the change
        SettingsActivity again = controller.get();
        assertNotSame(first, again);
        again.onBackPressed();
        assertEquals(1, Shadows.shadowOf(again).getResultIntent().getIntExtra("SettingsFlags", 0));
    }

    @Test
    public void logViewerOpensFromMenu() {
        SettingsActivity settings = openSettings(null);
        Shadows.shadowOf(settings).clickMenuItem(R.id.menu_action_log_viewer);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        LogViewerActivity log = Robolectric.buildActivity(LogViewerActivity.class, intent).setup().get();
        assertFalse(log.isFinishing());
    }

    @Test
    public void integerSettingRefusesTextAndNegatives() {
        SettingsActivity settings = openSettings(PingTraceFragment.class);
        for (String bad : new String[]{"many", "-3"}) {
            enter(shown(settings), "TRACE_HOPS", bad);
            assertEquals(settings.getString(R.string.settings_invalid_integer), ShadowToast.getTextOfLatestToast());
            assertEquals("50", prefs().getString("TRACE_HOPS", null));
        }
    }

    @Test
    public void urlSettingTakesIpv4OrFullUrl() {
        SettingsActivity settings = openSettings(null);
        EditUrlPreference url = new EditUrlPreference(settings, Robolectric.buildAttributeSet().build());
        assertTrue(url.callChangeListener("192.168.1.1"));
        assertTrue(url.callChangeListener("https://example.com:8443/status?x=1"));
        for (String bad : new String[]{"example.com", "http://exa mple.com/", "999.1.1.1", "gopher://example.com/", "http://example.invalidtld/"}) {
            assertFalse(bad, url.callChangeListener(bad));
        }
        assertEquals(settings.getString(R.string.settings_invalid_url), ShadowToast.getTextOfLatestToast());
    }
}
