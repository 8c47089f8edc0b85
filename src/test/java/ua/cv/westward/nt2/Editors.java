package ua.cv.westward.nt2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the editor tests: the app's storage, the main screen opened on one page, and a
 * wait that lets background jobs and loaders finish.
 */
final class Editors {

    static Storage storage() {
        return ((NT2Application) RuntimeEnvironment.getApplication()).storage;
    }

    static <T> T store(Class<T> type) {
        return storage().createInstance(type);
    }

    /** Opens the main screen on the given page, with the welcome screen, hints and prompts off. */
    static MainActivity main(NavItem page) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("networktools2", 0).edit()
                .putString("START_SCREEN", page.name())
                .putBoolean("FIRST_LAUNCH", false)
                .putBoolean("CONFIRM_DOZE_WHITELIST", false);
        for (String hint : new String[]{"host_manager", "intervals", "services"}) {
            e.putBoolean("HINT_" + hint, false);
        }
        e.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, NavItem page) {
        return (T) main.getSupportFragmentManager().findFragmentByTag(page.name());
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent the activity started last for a result. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands an editor's result back to the activity that started it. */
    static void deliver(Activity caller, ShadowActivity.IntentForResult request, Activity editor) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    static AlertDialog dialog(FragmentActivity activity, String tag) {
        idle();
        return (AlertDialog) ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    static List<Host> hosts() {
        return store(HostStorage.class).queryHostsByOrder(Section.SectionType.Hosts);
    }

    static Host host(String uri) {
        for (Host host : hosts()) {
            if (uri.equals(host.uri)) {
                return host;
            }
        }
        return null;
    }

    private Editors() {
    }
}
