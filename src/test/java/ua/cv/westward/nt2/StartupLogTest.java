/*
 * Drives the event log through three entry points: failures posted on MainThreadBus,
 * LogAction.writeLog with its periodic trim of old rows, and LogAction.sendPingResults, which
 * shares the log as text. Results are read through StartupSupport.log as sorted "flags message"
 * rows. In these tests a failure's flags decide its fate. Flags 16, 32 and 64 are stored, flag 1
 * only shows a toast, and an empty message leaves no row. A failure built from an exception is
 * stored as 17 with its stack trace once LOG_STACK_TRACE is on.
 */
package ua.cv.westward.nt2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.nt2.action.LogAction;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.storage.LogStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.app;
import static ua.cv.westward.nt2.StartupSupport.log;
import static ua.cv.westward.nt2.StartupSupport.registry;
import static ua.cv.westward.nt2.StartupSupport.stored;

@RunWith(RobolectricTestRunner.class)
public class StartupLogTest {

    /**
     * One day in milliseconds, used to place stored timestamps and the last-cleanup time relative
     * to now.
     */
    private static final long DAY = 86400000L;

    @Test
    public void failuresOnTheBusReachTheLogByTheirFlags() {
        MainThreadBus.getInstance().post(new Failure("host down", 16));
        MainThreadBus.getInstance().post(new Failure("service started", 64));
        MainThreadBus.getInstance().post(new Failure("check done", 32));
        MainThreadBus.getInstance().post(new Failure("", 32));
        MainThreadBus.getInstance().post(new Failure("toast only", 1));
        assertEquals("toast only", ShadowToast.getTextOfLatestToast());
        stored(LogStorage.class).preferences.edit().putBoolean("LOG_STACK_TRACE", true).commit();
        MainThreadBus.getInstance().post(new Failure("import failed", new IllegalStateException("bad file")));

        List<String> log = log();
        // As strings, "17" sorts between "16" and "32", so the exception row is at index 1;
        // removing it leaves the three plain rows to match exactly.
        assertTrue(log.remove(1).startsWith("17 java.lang.IllegalStateException: bad file\n\tat "));
        assertEquals(Arrays.asList("16 host down", "32 check done", "64 service started"), log);
    }

    @Test
    public void rowsOlderThanSevenDaysAreTrimmedWhenTheDailyCleanupIsDue() {
        LogStorage logStorage = stored(LogStorage.class);
        logStorage.addLog("eight days ago", 32);
        logStorage.addLog("six days ago", 32);
        long now = System.currentTimeMillis();
        // A last cleanup half a day ago is not yet due, so the first write below trims nothing and
        // the log holds three rows.
        logStorage.preferences.edit().putLong("LOG_CLEANUP", now - DAY / 2).commit();
        // Timestamps are rewritten in SQL because addLog stamps rows with the current time.
        app().storage.database.getWritableDatabase().execSQL("UPDATE log SET timestamp = ? WHERE message = ?", new Object[]{now - 8 * DAY, "eight days ago"});
        app().storage.database.getWritableDatabase().execSQL("UPDATE log SET timestamp = ? WHERE message = ?", new Object[]{now - 6 * DAY, "six days ago"});
        LogAction action = registry().createAction(LogAction.class);

        action.writeLog(new Failure("cleanup not due", 32)).executeNow();
        assertEquals(3, log().size());
        // Moving the last cleanup two days back makes it due: the next write drops the
        // eight-day-old row, keeps the six-day-old one and stores the current time as LOG_CLEANUP.
        logStorage.preferences.edit().putLong("LOG_CLEANUP", now - 2 * DAY).commit();
        action.writeLog(new Failure("cleanup due", 32)).executeNow();

        assertEquals(Arrays.asList("32 cleanup due", "32 cleanup not due", "32 six days ago"), log());
        assertTrue(logStorage.preferences.getLong("LOG_CLEANUP", 0) >= now);
    }

    @Test
    public void logTextIsSharedOrAnEmptyLogSaysSo() {
        LogAction action = registry().createAction(LogAction.class);
        action.sendPingResults().executeNow();
        // With an empty log the action only shows the empty-log toast; the chooser below is the
        // first activity started.
        assertEquals(app().getString(R.string.log_send_empty), ShadowToast.getTextOfLatestToast());

        // A mail activity accepting ACTION_SEND with text/plain is registered so that sharing
        // resolves to a target.
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(mail, filter);
        stored(LogStorage.class).addLog("host down", 16);
        stored(LogStorage.class).addLog("check done", 32);
        action.sendPingResults().executeNow();

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Each row is written as its level in brackets, then the message and a blank line; flags
        // 16 show as Error and 32 as Info.
        assertTrue(text, text.contains(" [Info] check done\n\n") && text.contains(" [Error] host down\n\n"));
        // Only the one chooser intent is started per send.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
