/*
 * Static helpers the editor tests use to drive screens the way a user would. They set start
 * preferences and seed storage, build activities, and click menus, dialogs and popups. They also
 * pass results from one activity back to its caller. Nearly every action ends in idle(), which
 * runs the main looper so posted work has landed before the test reads views. Work on other
 * threads is awaited through waitUntil, which keeps idling until a condition holds. All storage
 * goes through the shared storage() instance, so hosts added here are the ones the screens load.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.List;
import java.util.concurrent.Callable;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;

import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.nt2.SettingsHelper.storage;

/**
 * Shared setup of the editor tests: the app's storage, the main screen opened on one page, and a
 * wait that lets background jobs and loaders finish.
 */
final class Editors {

    /**
     * Every storage class is created through the shared storage(), so all helpers and screens see
     * the same database.
     */
    static <T> T store(Class<T> type) {
        return storage().createInstance(type);
    }

    /** Opens the main screen on the given page, with the welcome screen, hints and prompts off. */
    static MainActivity main(NavItem page) {
        // The preferences must be committed before the activity is built, because the main screen
        // reads its start page and hint flags while it is created.
        SharedPreferences.Editor e = MainScreenHelper.laterLaunchPrefs()
                .putString("START_SCREEN", page.name());
        // One flag is written per page hint, so no hint dialog covers the page the test is about
        // to drive.
        for (String hint : new String[]{"host_manager", "intervals", "services"}) {
            e.putBoolean("HINT_" + hint, false);
        }
        e.commit();
        // Runs before the activity starts, so any check the screen launches on startup already
        // targets the loopback address.
        localHosts();
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, NavItem page) {
        // Pages are added under their NavItem name as the tag. The result is null if that page is
        // not shown, and the unchecked cast fails only when the caller assigns it to a different
        // fragment type.
        return (T) main.getSupportFragmentManager().findFragmentByTag(page.name());
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets loaders and posted UI work finish before the test touches the
        // views.
        idle();
        return activity;
    }

    /** The intent the activity started last for a result. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        // The result is null when the activity started nothing for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands an editor's result back to the activity that started it. */
    static void deliver(Activity caller, ShadowActivity.IntentForResult request, Activity editor) {
        // The caller gets the editor's own result code and result intent. receiveResult matches
        // the request intent to find the request code, so the caller's onActivityResult runs as it
        // would on a device.
        shadowOf(caller).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Runs every task queued on the main looper, including ones that earlier tasks post, until the
     * queue is empty.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mixes idling with real sleeps, because work on background threads only posts back to the
     * main looper once it has finished.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 400 tries with a 50 ms sleep between them allow about 20 seconds, not counting the time
        // spent idling.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // The sleep lets background threads run while the main looper is quiet.
            Thread.sleep(50);
        }
        // Fails the test instead of returning, so a condition that never holds does not look like
        // a pass.
        throw new AssertionError("condition not met in time");
    }

    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // A dialog fragment shown just before is only committed and built once the looper has run.
        idle();
        // The tag must belong to a dialog fragment that is showing; otherwise the lookup is null
        // and the cast or getDialog call throws.
        return (AlertDialog) ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    static List<Host> hosts() {
        // Only sections of the Hosts type are read, so hosts kept in other section types are never
        // seen by host(uri).
        return store(HostStorage.class).queryHostsByType(Section.SectionType.Hosts);
    }

    static Host host(String uri) {
        for (Host host : hosts()) {
            if (uri.equals(host.uri)) {
                return host;
            }
        }
        // Returns null when no stored host has this exact URI. If several match, the first one the
        // query returns wins.
        return null;
    }

    /** Moves every seeded host to 127.0.0.1, so no check started by a test leaves this machine. */
    static void localHosts() {
        // The update has no WHERE clause, so it rewrites every row, including hosts a test added
        // earlier.
        store(HostStorage.class).database.getWritableDatabase().execSQL("UPDATE hosts SET uri='127.0.0.1'");
    }

    /** Stores an enabled host in the first host section, with the default services and intervals. */
    static Host addHost(String uri) {
        // The host is built in memory and then inserted; callers get the built object, not one
        // read back from storage.
        Host host = new Host.HostBuilder(new Config(storage(), 23)).setUri(uri)
                .setOption(HostOptions.HostOption.HostEnabled, true).build();
        store(HostStorage.class).insertHost(host);
        return host;
    }

    static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    static <V extends View> V find(View root, Class<V> type) {
        // The check includes the root itself, so a root of the wanted type is returned without
        // looking at its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Depth-first search in child order; the first match found in that order is the one
        // returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither the root nor any of its descendants has the type.
        return null;
    }

    /** Checks the rows of a list whose text is one of the given names, and unchecks the others. */
    static void check(ListView list, String... names) {
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row's text is taken from its item's toString, so names must match that text
            // exactly. Names that match no row are ignored, and every other row is unchecked.
            list.setItemChecked(i, wanted.contains(String.valueOf(list.getAdapter().getItem(i))));
        }
    }

    /** Checks the named services in a host editor's service dialog and confirms it. */
    static void chooseServices(FragmentActivity editor, String... names) {
        editor.findViewById(R.id.services_btn).performClick();
        // The button shows the dialog fragment, which dialog() reads back by its tag.
        AlertDialog services = dialog(editor, "ServiceSelectionDialog");
        check((ListView) services.findViewById(R.id.dialog_listview), names);
        ok(services);
    }

    /** Verifies the host in the editor and waits for the toast that reports success. */
    static void verifySucceeds(Activity editor) throws Exception {
        menu(editor, R.id.menu_host_verify);
        // toast() is read twice because the latest toast may still be null before the check has
        // finished.
        waitUntil(() -> toast() != null && toast().startsWith("Success"));
    }

    static void ok(AlertDialog dialog) {
        // Clicking the positive button rather than calling dismiss runs the dialog's own OK
        // handling, which may refuse the input and keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        // Null until some toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a view out at a phone's size, so lists bind their rows. */
    static void layout(View view) {
        // Both measure specs are EXACTLY, so the view takes 1080 by 4000 pixels whatever its
        // layout params ask for; the height leaves room for long lists to bind all their rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Opens a card's popup menu and returns the ids of its items. */
    static List<Integer> popup(View menuButton) {
        // The click shows the popup, and idling lets its window be created.
        menuButton.performClick();
        idle();
        // The popup's items live in a ListView somewhere inside the content view of the latest
        // popup window.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter. Its id is the menu item id, so index
            // i of the returned list is row position i.
            ids.add(list.getAdapter().getView(i, null, list).getId());
        }
        return ids;
    }

    /** Opens a card's popup menu and clicks the item with the given id. */
    static void popup(View menuButton, int itemId) {
        // The id must be one of the popup's items, since its index is used as the row position.
        int position = popup(menuButton).indexOf(itemId);
        // popup(menuButton) has just opened a new popup, so the latest popup window is that one.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        // Position doubles as the row id here. The row view is built from the adapter, as in
        // popup(menuButton).
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Clicks the action of the snackbar shown last in the activity. */
    static void undo(Activity activity) {
        // Idling first lets a snackbar that has just been posted appear, so its action view can be
        // found.
        idle();
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();
    }

    /**
     * Only static helpers, so no instances are made.
     */
    private Editors() {
    }
}
