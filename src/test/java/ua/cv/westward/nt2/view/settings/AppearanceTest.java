/*
 * Tests the Appearance settings page: the brand items disabled under the limited licence, picking
 * a logo or icon image, and the reset menu item. picture writes a 400×200 PNG to external storage
 * as the file to pick, and choose and answer from SettingsHelper complete the picker and the
 * fit-to-screen question. The chosen images land under fixed names in the app's files directory,
 * where the tests read them back.
 */
package ua.cv.westward.nt2.view.settings;

import static org.junit.Assert.*;
import static ua.cv.westward.nt2.SettingsHelper.*;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {
    @Rule public SettingsHelper helper = new SettingsHelper();

    SettingsActivity settings;
    PreferenceFragmentCompat appearance;
    File logo, icon;

    @Before
    public void open() {
        // The page is opened only after the read permission is granted.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings = openSettings(AppearanceFragment.class);
        appearance = shown(settings);
        // These are the destination files the page writes the logo and the icon to.
        logo = new File(app().getFilesDir(), "networktools2_logo.png");
        icon = new File(app().getFilesDir(), "networktools2_icon.png");
    }

    static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The PNG quality of 100 has no effect, and the 400×200 size gives a 2:1 picture, which
        // the icon check relies on.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void brandNeedsUnlimitedLicence() {
        for (String key : new String[]{"BRAND_LOGO", "BRAND_ICON", "BRAND_TEXT"}) {
            // The key is the assertion message, so a failure names the item.
            assertFalse(key, appearance.findPreference(key).isEnabled());
        }
        assertTrue(appearance.findPreference("BRAND_OPTIONS").isEnabled());
    }

    @Test
    public void logoIsCopiedAsChosen() throws Exception {
        File picked = picture("logo.png");
        appearance.onPreferenceTreeClick(appearance.findPreference("BRAND_LOGO"));
        choose(picked);
        // not fitted to the screen: the file is copied as it is
        answer(false);
        // Byte-for-byte equality shows the file was not re-encoded.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(logo.toPath()));
        assertEquals(settings.getString(R.string.msg_image_assign_ok), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode makes the bitmap scaling and PNG decoding real, so the decoded sizes
     * mean something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoFittedToScreenAndIconScaled() throws Exception {
        File picked = picture("brand.png");
        appearance.onPreferenceTreeClick(appearance.findPreference("BRAND_LOGO"));
        choose(picked);
        answer(true);
        // The logo width is three quarters of the shorter display side; for example, a 320 px side
        // gives 240 px.
        int width = (int) (Math.min(settings.getResources().getDisplayMetrics().widthPixels,
                settings.getResources().getDisplayMetrics().heightPixels) * 0.75f);
        assertEquals(width, BitmapFactory.decodeFile(logo.getPath()).getWidth());

        // No fit question is answered for the icon; it is scaled to a fixed height instead.
        appearance.onPreferenceTreeClick(appearance.findPreference("BRAND_ICON"));
        choose(picked);
        // Example: at density 1.0, 48 + 0.5 truncates to 48 px high, and the 2:1 picture keeps its
        // ratio at 96 px wide; the tolerances of 1 and 2 px allow for rounding.
        int height = (int) (48 * settings.getResources().getDisplayMetrics().density + 0.5f);
        Bitmap scaled = BitmapFactory.decodeFile(icon.getPath());
        assertEquals(height, scaled.getHeight(), 1);
        assertEquals(2 * height, scaled.getWidth(), 2);
    }

    @Test
    public void brandTextAndReset() throws Exception {
        ((EditTextPreference) appearance.findPreference("BRAND_TEXT")).setText("Acme networks");
        assertEquals("Acme networks", prefs().getString("BRAND_TEXT", null));
        // Options and both image files are set up first, so the reset has something to undo.
        prefs().edit().putString("BRAND_OPTIONS", "BOTH").commit();
        Files.copy(picture("a.png").toPath(), logo.toPath());
        Files.copy(picture("b.png").toPath(), icon.toPath());

        Shadows.shadowOf(settings).clickMenuItem(R.id.menu_appearance_brand_reset);
        assertFalse(logo.exists());
        assertFalse(icon.exists());
        assertEquals("", prefs().getString("BRAND_TEXT", null));
        assertEquals("NEVER", prefs().getString("BRAND_OPTIONS", null));
        assertEquals(settings.getString(R.string.msg_brand_reset), ShadowToast.getTextOfLatestToast());
    }
}
