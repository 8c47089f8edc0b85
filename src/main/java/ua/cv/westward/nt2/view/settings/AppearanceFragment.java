/*
 * Shows appearance settings stored in the "networktools2" shared preferences and manages the
 * branding images, theme and locale. After injection in onActivityCreated, the three branding
 * preferences are disabled unless the startup result reports unlimited. A logo or icon click
 * checks a storage permission, resuming in onRequestPermissionsResult if it had to ask, then opens
 * the file chooser. An icon is scaled to 48 dp high at once, while a logo path goes into a confirm
 * dialog tagged "ResizeLogo" and onServiceEvent for that action scales or copies it. Images are
 * written as PNG files in the app files directory, followed by refresh flag 1.
 */
package ua.cv.westward.nt2.view.settings;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.host.LocalPaths;
import ua.cv.westward.nt2.host.StartupActionInfo;
import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;

public class AppearanceFragment extends BasePreferenceFragment implements ServiceListener {

    /**
     * Set by visitor.inject in onActivityCreated and null before it, so lifecycle methods that run
     * earlier must not touch them.
     */
    LocaleManager localeManager;
    ActionRegistry locator;
    Storage storage;

    /**
     * Passed to the file chooser as its start; while it is null the chooser starts at the external
     * storage directory.
     */
    private String startPath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called and the reset item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name is set before the XML is added, so the inflated preferences read and write
        // that file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_appearance);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // super.onActivityCreated injects the base class fields; this second call fills this
        // class's fields, and locator must be set before the next statement uses it.
        SettingsActivity.SettingsFragmentVisitor visitor =
                (SettingsActivity.SettingsFragmentVisitor) ((Provider) getActivity()).getComponent();
        visitor.inject(this);

        // Runs the startup action through executeNow and reads its unlimited flag; the cast
        // assumes the result is a StartupActionInfo.
        StartupActionInfo startupInfo = (StartupActionInfo) locator
                .createAction(StartupActions.class).getResult().executeNow();
        // branding preferences are available only in the unlimited version
        if (!startupInfo.unlimited) {
            disablePreference("BRAND_LOGO");
            disablePreference("BRAND_ICON");
            disablePreference("BRAND_TEXT");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_app_title);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_settings_appearance, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_appearance_brand_reset:
                // Reset deletes both image files, and a missing file is simply skipped since
                // delete just returns false. It then blanks the brand text and sets BRAND_OPTIONS
                // to "NEVER".
                File dir = getActivity().getFilesDir();
                new File(dir, "networktools2_logo.png").delete();
                new File(dir, "networktools2_icon.png").delete();
                storage.putString(Setting.BRAND_TEXT, "");
                storage.putString(Setting.BRAND_OPTIONS, "NEVER");
                UiHelper.showToast(getActivity(), R.string.msg_brand_reset);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        switch (preference.getKey()) {
            case "BRAND_LOGO" :
                // API 16 and later need only read access, while older versions ask for write
                // access. Request code 10 here and 11 for the icon are the codes
                // onRequestPermissionsResult switches on.
                String pm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                        Manifest.permission.READ_EXTERNAL_STORAGE :
                        Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // When this returns false, the pick resumes, if at all, from
                // onRequestPermissionsResult once the user grants the request.
                if (checkOrRequestPermission(pm, 10)) {
                    pickLogo();

                }
                break;
            case "BRAND_ICON" :
                pm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                        Manifest.permission.READ_EXTERNAL_STORAGE :
                        Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (checkOrRequestPermission(pm, 11)) {
                    pickIcon();
                }
                break;
        }
        // Every click is reported as handled, including keys other than these two.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Only the first result is checked; a denial or an unknown request code does nothing.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 10 : pickLogo(); break;
                case 11 : pickIcon(); break;
            }
        }
    }

    @Override
    public final void onServiceEvent(String action, int resultCode, Bundle args) {
        switch (action) {
            case "ResizeLogo" :
                // A missing path ends the event with no toast and no refresh.
                String path = args.getString("Path");
                if (path != null) {
                    // RESULT_OK selects scaling; any other result code copies the picked file to
                    // the logo file name instead.
                    boolean fitToScreen = resultCode == Activity.RESULT_OK;
                    try {
                        // decodeFile returns null for data it cannot decode. Turning that into an
                        // IOException sends it to the same failure toast as a copy or write error.
                        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                        if (bitmap == null) {
                            throw new IOException("The selected file is not a valid bitmap");
                        }
                        if (fitToScreen) {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int headerWidth;
                            // Scales to 75% of the shorter screen side and derives the other side
                            // from the aspect ratio. A 1080x1920 portrait screen gives headerWidth
                            // 810, and a 1920x1080 landscape one gives headerHeight 810.
                            if (dm.widthPixels < dm.heightPixels) {
                                headerWidth = (int) (dm.widthPixels * 0.75f);
                                saveScaledBitmap(bitmap, headerWidth, 0, "networktools2_logo.png");
                            } else {
                                int headerHeight = (int) (dm.heightPixels * 0.75f);
                                saveScaledBitmap(bitmap, 0, headerHeight, "networktools2_logo.png");
                            }
                        } else {
                            String dest = new File(getActivity().getFilesDir(),
                                    "networktools2_logo.png").getAbsolutePath();
                            DateUtils2.copyFile(path, dest);
                        }

                        UiHelper.showToast(getActivity(), R.string.msg_image_assign_ok);
                    } catch (IOException e) {
                        UiHelper.showToast(getActivity(), getString(R.string.msg_image_assign_failed) + e.getMessage());
                    }
                    // Runs after success and failure alike.
                    refresh(1);

                }
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        switch (key) {
            case "THEME" :
                // super has already recorded flag 1; a theme change adds flag 2.
                refresh(2);
                break;
            case "LOCALE" :
                // The new locale is read back from storage and applied, then the activity is
                // recreated so its resources load in that locale.
                Locale locale = storage.createInstance(TaskStorage.class).getLocale();
                this.localeManager.setLocale(locale);
                getActivity().recreate();
                break;
        }
    }

    private void pickLogo() {
        showFileChooser(startPath, new com.c.a.a.a.a_2.b_2() {
            @Override
            public void a(String filepath) {
                // A null result or a path that LocalPaths rejects gets only a toast.
                if (filepath != null && LocalPaths.isLocalPath(filepath)) {
                    ConfirmDialogFragment.ConfirmDialogBuilder cb =
                            new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setTitleId(R.string.msg_image_resize_title)
                            .setMessageId(R.string.msg_image_resize_fit_screen)
                            .setPositiveButtonId(R.string.common_yes)
                            .setNegativeButtonId(R.string.common_no);
                    // The path travels in the dialog arguments under "Path" and the tag is
                    // "ResizeLogo", the same key and action name that onServiceEvent reads.
                    cb.args.putString("Path", filepath);
                    android.support.v4.app.DialogFragment confirm = cb.build();
                    // Targets this fragment so the dialog can report its answer back to it.
                    confirm.setTargetFragment(AppearanceFragment.this, 0);
                    confirm.show(getFragmentManager(), "ResizeLogo");
                } else {
                    UiHelper.showToast(getActivity(), R.string.msg_import_use_local_path);
                }
            }
        });
    }

    private void pickIcon() {
        showFileChooser(startPath, new com.c.a.a.a.a_2.b_2() {
            @Override
            public void a(String filepath) {
                if (filepath != null && LocalPaths.isLocalPath(filepath)) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(filepath, new BitmapFactory.Options());
                        if (bitmap == null) {
                            throw new IOException("The selected file is not a valid bitmap");
                        }
                        // Scales to 48 dp high and keeps the width in proportion. At 3x density
                        // iconSize is 144 px, and a 400x200 image becomes 288x144.
                        int iconSize = ViewHelper.dpToPx(getActivity(), 48);
                        saveScaledBitmap(bitmap, 0, iconSize, "networktools2_icon.png");
                        UiHelper.showToast(getActivity(), R.string.msg_image_assign_ok);
                    } catch (IOException e) {
                        UiHelper.showToast(getActivity(), AppearanceFragment.this.getString(R.string.msg_image_assign_failed)
                                + e.getMessage());
                    }
                    refresh(1);
                } else {
                    UiHelper.showToast(getActivity(), R.string.msg_import_use_local_path);
                }
            }
        });
    }

    /**
     * A key missing from the screen is ignored.
     */
    private void disablePreference(String key) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(false);
        }
    }

    /**
     * At least one target side must be positive; a side of zero or less is derived from the other
     * to keep the aspect ratio, and when both are positive both are used as given. For example, a
     * 2000x1000 bitmap with headerWidth 810 and headerHeight 0 gives coeff 0.405 and an 810x405
     * result. Sizes are truncated to int, and an existing file of that name is overwritten.
     */
    private void saveScaledBitmap(Bitmap bitmap, int headerWidth, int headerHeight,
                                  String destFilename) throws IOException {
        if (headerWidth > 0 || headerHeight > 0) {
            int newWidth, newHeight;
            if (headerWidth <= 0) {
                float coeff = (float) headerHeight / bitmap.getHeight();
                newWidth = (int) (bitmap.getWidth() * coeff);
            } else {
                newWidth = headerWidth;
            }
            if (headerHeight <= 0) {
                float coeff = (float) headerWidth / bitmap.getWidth();
                newHeight = (int) (bitmap.getHeight() * coeff);
            } else {
                newHeight = headerHeight;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            File file = new File(getActivity().getFilesDir(), destFilename);
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file.getAbsolutePath());
                // PNG is lossless, so the quality value 90 has no effect.
                scaled.compress(Bitmap.CompressFormat.PNG, 90, fo);
            } finally {
                if (fo != null) {
                    fo.close();
                }
            }
        } else {
            // This exception is unchecked, so unlike decode or write errors it is not caught by
            // the callers' IOException handlers.
            throw new IllegalArgumentException(
                    "At least X or Y size must be specified");
        }
    }
}
