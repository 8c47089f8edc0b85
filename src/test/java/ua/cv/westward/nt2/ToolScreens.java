/*
 * Drives Robolectric screens from tests: it starts MainActivity, advances the main looper, polls
 * until background work is done, and walks view trees to read or tap text. Almost every helper
 * ends by idling the looper, so posted UI work has run before the test asserts. The share helpers
 * work as a pair: acceptShares registers a receiving activity, and sharedText drains started
 * activities until the chooser shows up. addHost and addHistory write straight to the storage the
 * running application uses.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.HistoryRecord;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.HistoryStorage;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.main.MainActivity;

/** Shared setup for the history, log viewer and network tool screen tests. */
final class ToolScreens {

    private ToolScreens() {
    }

    /**
     * Reaches the registry through the running application's controller, so actions created here
     * share the app's own dispatcher.
     */
    static ActionRegistry registry() {
        return ((NT2Application) RuntimeEnvironment.getApplication()).controller.dispatcher;
    }

    static ActivityController<MainActivity> startMain() {
        // The launch preferences from MainScreenHelper are committed before the activity is built,
        // so MainActivity reads them during setup.
        MainScreenHelper.laterLaunchPrefs().commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // idle(0) runs whatever setup posted without moving the clock.
        idle(0);
        return main;
    }

    /** Runs the main looper, moving the clock on by the given milliseconds. */
    static void idle(long millis) {
        // idleFor moves the looper clock forward and runs tasks due by then, and the plain idle
        // afterwards runs anything those tasks posted for the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the screens started makes cond true. */
    static void waitFor(String what, BooleanSupplier cond) {
        // The deadline uses wall-clock time rather than the looper clock because the awaited work
        // runs on real background threads; 20000 ms bounds a hung test.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the looper clock by 20 ms, so delayed UI posts keep firing while
            // the helper polls.
            idle(20);
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The latest toast text is added to show what the screen last reported before the
                // timeout.
                fail("timed out waiting for " + what + ", last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The real sleep gives the background threads time between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the drawer row that carries the given title. */
    static void openDrawerItem(Activity activity, int titleRes) {
        // findText returns null when no row matches, and performClick on null then fails the test
        // with a NullPointerException.
        View row = findText(activity.findViewById(R.id.left_drawer), activity.getString(titleRes));
        row.performClick();
        // Moves the clock 300 ms so that delayed work posted by the click gets to run.
        idle(300);
    }

    /** Installs an app that takes shared text, as a phone has. */
    static void acceptShares() throws Exception {
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to be known to the package manager before an intent filter can be
        // attached to it.
        pm.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches a plain-text ACTION_SEND in the default category, which is the intent
        // a text share sends.
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(sharer, filter);
    }

    /** Waits for the share chooser and returns the text it offers. */
    static String sharedText() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the chooser, because captured locals must be
        // effectively final.
        Intent[] chooser = new Intent[1];
        waitFor("share chooser", () -> {
            Intent started;
            // Every started activity is drained on each round and only the last chooser is kept;
            // other intents are dropped.
            while ((started = app.getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                    chooser[0] = started;
                }
            }
            return chooser[0] != null;
        });
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT is
        // the shared text.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Ticks "do not ask again" in the confirmation shown last, confirms it and returns it. */
    static Dialog confirmAndDoNotAskAgain() {
        // The latest dialog must be an AlertDialog whose layout has check1; otherwise the cast or
        // the lookup fails.
        Dialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.check1)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** All texts shown under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only visible TextViews are collected, and a Button is a TextView, so button labels
        // appear too; the children of a hidden group are still walked and judged by their own
        // visibility.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        // The depth-first, pre-order walk is what gives the layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static View findText(View v, String text) {
        // The match is exact on the whole text; the first hit in depth-first order wins, and null
        // means there was no match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stores a host in the default section, checked by the TCP service on the URI's port. */
    static Host addHost(String uri) {
        HostStorage hosts = storage().createInstance(HostStorage.class);
        // A failed check asks the trusted hosts the app seeds (8.8.8.8, google.com): none here.
        for (Host trusted : hosts.queryHostsByType(Section.SectionType.Trusted)) {
            hosts.deleteHost(trusted);
        }
        // The value 23 is the same one that StorageTestSupport.config passes as 0x17.
        Config config = new Config(storage(), 23);
        Host.HostBuilder builder = new Host.HostBuilder(config).setUri(uri);
        HostConfig.HostConfigBuilder tasks = new HostConfig.HostConfigBuilder(config.options)
                .addService(config.findService("GenericTCP"));
        // No interval: the host is never checked on its own, only when a test asks.
        tasks.intervals = new ArrayList<>();
        builder.config = tasks.build();
        Host host = builder.build();
        hosts.insertHost(host);
        return host;
    }

    static void addHistory(Host host, TestResult result) {
        // Writes a history entry for the host directly, without running any check.
        storage().createInstance(HistoryStorage.class)
                .addEntry(new HistoryRecord(host, result, null, null));
    }
}
