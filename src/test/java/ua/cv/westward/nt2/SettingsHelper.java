/*
 * Test support shared by several classes: as an ExternalResource rule it sets the external public
 * directory before each test, and its static helpers give access to the app, its storage and its
 * preferences file. Other helpers open SettingsActivity on a page, return the preference fragment
 * shown, and drive dialogs and the file chooser, idling the main looper after each action so
 * posted work has run before the test goes on. Two nested shadows replace Xml.parse and
 * ProcessPhoenix.triggerRebirth wherever a test registers them.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Xml;
import android.widget.EditText;
import android.widget.ListView;

import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.settings.SettingsActivity;

/**
 * Shared setup of the settings, configuration, About and crash report tests; its app(), storage()
 * and prefs() serve the other test classes too.
 */
public final class SettingsHelper extends ExternalResource {

    public static NT2Application app() {
        return (NT2Application) RuntimeEnvironment.getApplication();
    }

    public static Storage storage() {
        return app().storage;
    }

    /**
     * The same preferences file that the other tests edit directly by the name "networktools2".
     */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("networktools2", Context.MODE_PRIVATE);
    }

    /**
     * Settings opened on the page a caller names by its fragment class, or on the root for null.
     */
    public static SettingsActivity openSettings(Class<?> page) {
        // The page's fragment class name travels as the intent action; a null page leaves the
        // action unset, and the settings root is shown.
        Intent intent = new Intent(app(), SettingsActivity.class)
                .setAction(page == null ? null : page.getName());
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // when this returns.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    public static PreferenceFragmentCompat shown(FragmentActivity activity) {
        // Idling the looper and running pending transactions makes sure a fragment just replaced
        // is the one found in android.R.id.content; any other fragment type there throws
        // ClassCastException.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Types text into the edit dialog of the preference under key and confirms it. */
    public static void enter(PreferenceFragmentCompat screen, String key, String text) {
        // Clicking the preference opens its dialog, and the looper must idle before the dialog's
        // android.R.id.edit field can be found.
        screen.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText(text);
        answer(true);
    }

    /** Presses the positive or the negative button of the dialog shown last. */
    public static void answer(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the platform's positive button and button2 its negative one.
        dialog.findViewById(yes ? android.R.id.button1 : android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Walks the file chooser from the folder it shows down to the file, and picks it. */
    public static void choose(File file) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String target = file.getAbsolutePath();
        // Descends at most 10 folder levels. Each pass clicks the first entry that is the target
        // or one of its folders, and the trailing "/" keeps /a/bc from matching /a/b. For
        // /x/y/f.txt shown from /x, the first pass clicks /x/y and the second clicks the file and
        // returns.
        for (int step = 0; step < 10; step++) {
            // entry 0 is the parent folder
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                String path = ((File) list.getAdapter().getItem(i)).getAbsolutePath();
                if (target.equals(path) || target.startsWith(path + "/")) {
                    list.performItemClick(null, i, i);
                    if (target.equals(path)) {
                        ShadowLooper.idleMainLooper();
                        return;
                    }
                    break;
                }
            }
        }
        // Reached when 10 passes never click the target itself.
        fail("The chooser does not lead to " + target);
    }

    /**
     * On a device the public folders lie in the external storage; Robolectric puts them apart.
     */
    @Override
    protected void before() {
        // Points the public directory at the external storage root, so paths under both agree, as
        // they do on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * Robolectric lacks the native Expat parser behind Xml.parse: the JDK's namespace-aware SAX
     * parser reads the stream instead, as Expat does on a device, so handlers get their local names.
     * Used by the settings commands and the storage tests that import a configuration.
     */
    @Implements(Xml.class)
    public static final class XmlParse {
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
                throws Exception {
            SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
            // Namespace awareness is what gives the handler local names rather than prefixed ones.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            InputSource source = new InputSource(in);
            // Turns the enum name into a charset name, for example UTF_8 into UTF-8.
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        }
    }

    /**
     * ProcessPhoenix's restart without its last step, Runtime.exit, which would end the test JVM:
     * it starts the phoenix activity with the intents to restart and finishes the caller.
     */
    @Implements(ProcessPhoenix.class)
    public static final class Rebirth {
        @Implementation
        protected static void triggerRebirth(Context context, Intent... nextIntents) {
            Intent intent = new Intent(context, ProcessPhoenix.class);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra("phoenix_restart_intents",
                    new ArrayList<Intent>(Arrays.asList(nextIntents)));
            context.startActivity(intent);
            // Only an activity can be finished; any other context is left as it is.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
