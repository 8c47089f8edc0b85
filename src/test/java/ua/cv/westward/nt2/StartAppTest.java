/*
 * Launches the app under Robolectric with the launch intent that the package manager resolves,
 * renders each activity it reaches into a PNG, and returns the texts shown on screen. startsTheApp
 * gets the launcher activity from start and passes it to save. It then takes every activity that
 * the launcher started and runs each one through start and save in the same way. start idles
 * through MainScreenHelper after setup, so save draws and reads a settled screen.
 */
package ua.cv.westward.nt2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would: the launcher activity named by the app's own manifest, with
 * the app's resources. Saves the first screen to target/screen.png (and the page that comes on
 * top of it, if any, to target/screen-next.png) and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built.
        MainScreenHelper.countBackgroundWork();
    }

    @Test
    public void startsTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent names whatever launcher activity the manifest declares, so the test follows
        // the manifest rather than a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        List<String> texts = save(activity, "target/screen.png");
        assertFalse(texts.isEmpty());

        // On a first launch the app opens another page over the launcher activity.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // start needs an explicit component to find the class, so implicit intents are
            // skipped.
            if (next.getComponent() != null) {
                save(start(next), "target/screen-next.png");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        MainScreenHelper.idle();
        return activity;
    }

    private static List<String> save(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(path);
        // try-with-resources closes the stream even when compress throws; the target directory
        // must already exist, or the FileOutputStream constructor throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = MainScreenHelper.texts(decor);
        System.out.println(activity.getClass().getSimpleName() + " drawn to " + file.getAbsolutePath()
                + " (" + decor.getWidth() + "x" + decor.getHeight() + "), texts shown:");
        for (String text : texts) {
            System.out.println("  " + text.replace("\n", " | "));
        }
        return texts;
    }
}
