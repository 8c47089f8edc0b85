/*
 * Test steps for the main screen tests, run under Robolectric. They seed the app's prefs and
 * database with sections and hosts, launch MainActivity, wait until the background work the
 * screens start is done, and read back what the screens show. countBackgroundWork installs the
 * executor that feeds the shared counter `running`, so it must run before anything starts an
 * AsyncTask. idle() then polls that counter, the support loader pool and the main looper until all
 * three stay quiet. The row lookups scroll a row into view and advance the clock first, because a
 * RecyclerView holds view holders only for rows it has bound.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.view.main.MainActivity;

import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.prefs;
import static ua.cv.westward.nt2.SettingsHelper.storage;

/**
 * Shared steps of the main screen tests: the app's own storage and hosts, a launch of MainActivity,
 * a wait for the background work (AsyncJobs, host checks, loaders) the screens start, and lookups
 * of what the screens show.
 */
final class MainScreenHelper {

    private MainScreenHelper() {}

    /** The prefs of a later launch: the welcome page was seen and the battery prompt declined for good. */
    public static SharedPreferences.Editor laterLaunchPrefs() {
        // This only builds the edit and does not commit it, so callers must commit it themselves,
        // as launch() does.
        return prefs().edit().putBoolean("FIRST_LAUNCH", false).putBoolean("CONFIRM_DOZE_WHITELIST", false);
    }

    /** A later launch of the main screen (see laterLaunchPrefs). */
    public static MainActivity launch() {
        laterLaunchPrefs().commit();
        // setup() takes the activity through create, start, resume and visible. The idle() that
        // follows lets the loads started by the launch finish before the caller reads any views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Removes every host (the sample ones too), so checks reach only the test's own server. */
    public static void clearHosts() {
        // This deletes rows straight from the database instead of going through HostStorage. With
        // no where clause, every row of each of the five tables goes, while sections stay.
        SQLiteDatabase db = storage().database.getWritableDatabase();
        for (String table : new String[] {"hosts", "tasks", "t2s", "t2i", "history"}) {
            db.delete(table, null, null);
        }
    }

    /** A section of the Hosts type. */
    public static Section addSection(String title) {
        Section section = new Section.Builder(title).build();
        storage().createInstance(HostStorage.class).insertSection(section);
        return section;
    }

    /**
     * A host in the given section (null: the default one), checked by a TCP connect to the given
     * port on 127.0.0.1, with the given last result.
     */
    public static Host addHost(Section section, String description, int port, boolean enabled,
            TestResult.Status status, long date) {
        Config config = new Config(storage(), 0x17);
        // The URI is the loopback address plus the port, so a check reaches whatever listens on
        // that local port, such as server().
        Host.HostBuilder builder = new Host.HostBuilder(config).setUri("127.0.0.1:" + port)
                .setOption(HostOptions.HostOption.HostEnabled, enabled);
        builder.description = description;
        if (section != null) {
            builder.section = section;
        }
        // The task has exactly one service, GenericTCP, and runs on every interval the config has
        // enabled.
        HostConfig.HostConfigBuilder task = new HostConfig.HostConfigBuilder(config.options)
                .addService(config.findService("GenericTCP"));
        task.intervals = config.getEnabledIntervals();
        builder.config = task.build();
        Host host = builder.build();
        HostStorage hosts = storage().createInstance(HostStorage.class);
        // The last result is set only after insertHost, and updateHostStatus writes it in a second
        // step. The row is therefore stored in two writes.
        hosts.insertHost(host);
        host.status.status = status;
        host.status.date = date;
        hosts.updateHostStatus(host);
        return host;
    }

    /** The stored host with the given description. */
    public static Host storedHost(String description) {
        HostStorage hosts = storage().createInstance(HostStorage.class);
        // Hosts sections are searched before the Trusted section. If two hosts share a
        // description, the first match wins; null means that no host has it.
        List<Host> all = new ArrayList<>(hosts.queryHostsByType(Section.SectionType.Hosts));
        all.addAll(hosts.queryHostsByType(Section.SectionType.Trusted));
        for (Host host : all) {
            if (description.equals(host.description)) {
                return host;
            }
        }
        return null;
    }

    /** A listening socket on 127.0.0.1 that the TCP checks connect to. */
    public static ServerSocket server() {
        try {
            // Port 0 lets the system pick a free port, which tests read back with getLocalPort().
            // The socket is bound to loopback only, with a backlog of 50.
            return new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            // Wrapping the checked exception in an AssertionError fails the test at once.
            throw new AssertionError(e);
        }
    }

    /**
     * This counts commands handed to the pool that have not yet finished. It is static, so it
     * spans tests; countBackgroundWork resets it.
     */
    private static final AtomicInteger running = new AtomicInteger();

    /**
     * AsyncTasks (the app's jobs and host checks) run on the real pool but are counted, so idle()
     * knows when they are done. Call before the test starts any.
     */
    public static void countBackgroundWork() {
        running.set(0);
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The count goes up before the command reaches the pool, so idle() never sees zero
            // between submit and start. The finally block counts a task as done even if it throws.
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until it, the counted AsyncTasks and the loaders are all done. */
    public static void idle() {
        // The loop runs for at most 1000 rounds of about 10 ms each, roughly 10 s. It stops after
        // 3 quiet rounds in a row, and any busy round resets that count. Example: busy, quiet,
        // quiet, busy, quiet, quiet, quiet stops after the seventh round. Hitting the cap ends the
        // loop without failing.
        ThreadPoolExecutor loaders = loaderPool();
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The loader pool counts as busy while a thread is active or a task is still queued.
            boolean busy = running.get() > 0 || loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                // Real pool threads need real time to run, because idling the looper only runs
                // posts on the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This last pass delivers the results posted to the main thread by work that finished
        // during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of clock time pass on the main looper (delayed posts, animations), then idles. */
    public static void advance(long ms) {
        // idleFor moves the clock forward and runs every post that comes due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    /**
     * Draws the window for half a second of clock time. Robolectric draws no frames by itself, and
     * some views (the drawer) move only while drawn.
     */
    public static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The canvas is the size of the decor view, and it is drawn 10 times 50 ms apart, which
        // makes 500 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            decor.draw(canvas);
            advance(50);
        }
    }

    /** The next activity the given one started, skipping requests that name no class. */
    public static Intent nextStarted(Activity activity) {
        // Each call takes an intent off the shadow's queue, so skipped intents are gone for later
        // callers. The method returns null once the queue is empty.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** The fragment MainActivity shows in its content frame. */
    public static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The drawer row with the given text, scrolled into view. */
    public static View drawerRow(Activity activity, String text) {
        // The text must equal a row's text exactly, and the first such row is used.
        return drawerRow(activity, drawerTexts(activity).indexOf(text));
    }

    /** The texts of all drawer rows. */
    public static List<String> drawerTexts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.left_drawer);
        List<String> texts = new ArrayList<>();
        // Every row is scrolled in and bound to read it, so this walks the whole list. Each row
        // view must be a TextView.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) drawerRow(activity, i)).getText().toString());
        }
        return texts;
    }

    private static View drawerRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.left_drawer);
        // The scroll and a 20 ms advance lay out the row, because findViewHolderForAdapterPosition
        // finds only rows that are bound.
        list.scrollToPosition(position);
        advance(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ThreadPoolExecutor loaderPool() {
        try {
            // Reflection reaches the static executor of the support library's ModernAsyncTask,
            // which the loaders run on. If the class or field is missing, the test fails with an
            // AssertionError.
            java.lang.reflect.Field field = Class.forName("android.support.v4.content.ModernAsyncTask")
                    .getDeclaredField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, even if its children
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The walk is depth-first with the parent first, so a view's text
        // comes before its children's texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
