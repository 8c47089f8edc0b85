/*
 * Drives the main activity through Robolectric the way a launcher would, with preferences written
 * before each launch to choose its path. The helpers in MainScreenHelper launch it, settle or
 * advance its clock, and read the shown fragment, the drawer rows and the next started intent.
 * These tests cover the start page, the drawer pages and the Back key. They also cover the welcome
 * page shown on first launch, the battery optimisation prompt on later launches, the brand splash,
 * and the restart after a settings result. The private helpers here start activities without the
 * shared helper and read the doze dialog or the battery settings intent.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ua.cv.westward.nt2.view.dashboard.DashboardFragment;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.host.grid.HostGridFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.ping.PingTabsFragment;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragment;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.welcome.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.MainScreenHelper.advance;
import static ua.cv.westward.nt2.MainScreenHelper.content;
import static ua.cv.westward.nt2.MainScreenHelper.drawerRow;
import static ua.cv.westward.nt2.MainScreenHelper.drawerTexts;
import static ua.cv.westward.nt2.MainScreenHelper.idle;
import static ua.cv.westward.nt2.MainScreenHelper.launch;
import static ua.cv.westward.nt2.MainScreenHelper.nextStarted;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.MainScreenHelper.settle;

/**
 * MainActivity as the launcher starts it: its start page, its drawer, the welcome page, the battery
 * prompt and the brand splash.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        MainScreenHelper.countBackgroundWork();
    }

    @Test
    public void opensOnTheStartPageInsideTheDrawer() {
        // With no START_SCREEN preference written, the activity opens on the dashboard page.
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(content(activity) instanceof DashboardFragment);
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle().toString());

        // A known page name picks both the fragment class and its tag; the commit must land before
        // launch so the new activity reads it.
        prefs().edit().putString("START_SCREEN", "HOSTS").commit();
        MainActivity hosts = launch();
        assertTrue(content(hosts) instanceof HostGridFragment);
        assertEquals("HOSTS", content(hosts).getTag());

        // An unknown page name does not fail the launch; it falls back to the dashboard.
        prefs().edit().putString("START_SCREEN", "NO_SUCH_PAGE").commit();
        assertTrue(content(launch()) instanceof DashboardFragment);
    }

    @Test
    public void eachDrawerItemOpensItsPage() {
        MainActivity activity = launch();
        // Each row holds the drawer label, the expected fragment class and the expected fragment
        // tag, and the label doubles as the expected action bar title. Dashboard comes last so the
        // walk ends back on the start page.
        Object[][] pages = {
                {"Hosts", HostGridFragment.class, "HOSTS"},
                {"History", HistoryFragment2.class, "HISTORY"},
                {"Whois", PingTabsFragment.class, "WHOIS"},
                {"Ping", PingTabsFragment.class, "PING"},
                {"Traceroute", PingTabsFragment.class, "TRACEROUTE"},
                {"Host editor", HostManagerFragment.class, "HOST_EDITOR"},
                {"Services", ServicesFragment.class, "SERVICES"},
                {"Intervals", IntervalListFragment.class, "INTERVALS"},
                {"Dashboard", DashboardFragment.class, "DASHBOARD"},
        };
        for (Object[] page : pages) {
            drawerRow(activity, (String) page[0]).performClick();
            // The shown fragment and title are checked only after moving the clock on 300 ms past
            // the click.
            advance(300);
            Fragment shown = content(activity);
            assertEquals((String) page[0], page[1], shown.getClass());
            assertEquals(page[2], shown.getTag());
            assertEquals(page[0], activity.getSupportActionBar().getTitle().toString());
        }
        // Settings is not a page in the content area; it starts a separate activity instead.
        drawerRow(activity, "Settings").performClick();
        advance(300);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pingAndTracerouteAreHiddenWhenPingIsOff() {
        prefs().edit().putBoolean("PING_ENABLED", false).commit();
        List<String> rows = drawerTexts(launch());
        assertTrue(rows.contains("Whois"));
        assertFalse(rows.contains("Ping"));
        assertFalse(rows.contains("Traceroute"));
        // Nine page rows plus Settings make ten; dropping Ping and Traceroute leaves 8, while
        // Whois stays.
        assertEquals(8, rows.size());
    }

    @Test
    public void backClosesTheDrawerFirst() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The home item is how the drawer is opened here, standing in for a tap on the navigation
        // icon.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, Back only closes it and the activity keeps running.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer already closed, the same key finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheWelcomePageOnce() {
        // Leaving the welcome page with Back: it comes again on the next launch.
        WelcomeActivity page = welcomePage(startMain());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        page = welcomePage(startMain());
        page.findViewById(R.id.welcome_continue).performClick();
        assertTrue(page.isFinishing());
        // Only the continue button clears FIRST_LAUNCH; Back left it set, which is why the second
        // start showed the page again.
        assertFalse(prefs().getBoolean("FIRST_LAUNCH", true));

        // With the first launch done and the battery prompt turned off, a launch starts no other
        // activity.
        prefs().edit().putBoolean("CONFIRM_DOZE_WHITELIST", false).commit();
        assertNull(nextStarted(startMain()));
    }

    @Test
    public void laterLaunchAsksAboutBatteryOptimisationUntilToldNotTo() {
        // Skips the welcome page so each launch goes straight to the battery prompt check.
        prefs().edit().putBoolean("FIRST_LAUNCH", false).commit();

        // "Not now" without the check box: the next launch asks again.
        AlertDialog dialog = dozePrompt(startMain());
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // "Do it" with "don't ask again": the battery settings open and no launch asks again.
        MainActivity activity = startMain();
        dialog = dozePrompt(activity);
        // The check1 box is the "don't ask again" choice; it has to be ticked before the positive
        // button for the choice to stick.
        dialog.findViewById(R.id.check1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                batterySettingsStarted(activity).getAction());

        // After that choice, no DOZE_WHITELIST dialog fragment is added on launch.
        assertNull(dozePrompt(startMain()));

        // Nor is it asked when the app is already left out of battery optimisation.
        prefs().edit().remove("CONFIRM_DOZE_WHITELIST").commit();
        PowerManager power = (PowerManager) SettingsHelper.app().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(SettingsHelper.app().getPackageName(), true);
        assertNull(dozePrompt(startMain()));
    }

    @Test
    public void splashShowsTheBrandLogoAndText() throws Exception {
        prefs().edit().putString("BRAND_OPTIONS", "SPLASH").putString("BRAND_TEXT", "Acme Networks").commit();
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(
                new File(SettingsHelper.app().getFilesDir(), "networktools2_logo.png"))) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = launch();
        TextView brand = activity.getWindow().getDecorView()
                .findViewById(R.id.startup_splash_view).findViewById(R.id.brand_text);
        assertEquals("Acme Networks", brand.getText().toString());
        // Index 1 of the compound drawables is the top one, where the logo file written above must
        // show.
        Drawable top = brand.getCompoundDrawables()[1];
        assertNotNull(top);

        // After 1600 ms the splash view is gone from the window.
        advance(1600);
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.startup_splash_view));
    }

    @Test
    public void settingsChangeRestartsTheMainScreenWithoutTheSplash() {
        prefs().edit().putString("BRAND_OPTIONS", "SPLASH").commit();
        MainActivity activity = launch();
        // Request code 2 with RESULT_OK makes the activity finish itself and start a fresh copy.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        Intent restart = nextStarted(activity);
        // The Restart extra is what the new copy reads to leave the splash out, even though the
        // brand options still ask for it.
        assertTrue(restart.getBooleanExtra("Restart", false));
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertNull(restarted.getWindow().getDecorView().findViewById(R.id.startup_splash_view));
    }

    /**
     * Checks that the main activity started the welcome page and builds that page from the same
     * intent.
     */
    private static WelcomeActivity welcomePage(MainActivity main) {
        Intent welcome = nextStarted(main);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
    }

    /**
     * Unlike launch, this builds the activity directly and only idles the main looper before
     * returning it.
     */
    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static AlertDialog dozePrompt(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DOZE_WHITELIST");
        // Returns null when no fragment carries the DOZE_WHITELIST tag, which is how the tests see
        // that no prompt was shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static Intent batterySettingsStarted(MainActivity activity) {
        Intent next;
        // Drains the queue of started intents, skipping any others, and returns the first one
        // whose action begins with "android.settings". It returns null once the queue is empty.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getAction() != null && next.getAction().startsWith("android.settings")) {
                return next;
            }
        }
        return null;
    }
}
