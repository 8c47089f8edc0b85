/*
 * Runs one-off commands from settings: clearing saved confirmations, importing configuration in
 * two formats, exporting it, and checking the battery-optimization exemption. Most clicks open a
 * confirmation dialog whose tag matches an event handled in onServiceEvent. An accepted
 * confirmation checks the storage permission with request code 1, 2 or 3. If the check passes, the
 * command runs at once; otherwise onRequestPermissionsResult resumes it by the same code. Imports
 * pass through a file chooser, and the import, export and reset commands each end in a task from
 * the ActionRegistry run with executeAsync.
 */
package ua.cv.westward.nt2.view.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.Preference;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.ConfigTasks;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.LocalPaths;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;

public class CommandsFragment extends BasePreferenceFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        ServiceListener {

    /**
     * The last import path the user accepted; it is the starting location of the next file chooser
     * and stays null until an import is accepted.
     */
    private String importPath;
    /**
     * Package-private so the members injector can assign it. It is null until onActivityCreated
     * injects, so the click and result handlers depend on running after that.
     */
    ActionRegistry serviceLocator;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name is set before the XML is inflated, so these preferences read and write the
        // same networktools2 file that the other settings screens use.
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_service_cmd);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Injection follows super and needs a host that implements Provider and returns a
        // SettingsFragmentVisitor; any other host makes the casts throw ClassCastException. The
        // call binds to inject(CommandsFragment), so serviceLocator is filled as well.
        super.onActivityCreated(savedInstanceState);
        ((SettingsActivity.SettingsFragmentVisitor) ((Provider) getActivity()).getComponent()).inject(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_commands_title);
    }

    /**
     * Always returns true, so the click is consumed even when isAdded() is false or the key matches no
     * case.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Clicks that arrive while the fragment is not added do nothing. A preference with a null
        // key would make the String switch throw NullPointerException, and a key with no case has
        // no effect.
        if (isAdded()) {
            switch (preference.getKey()) {
                case "RESET_DONT_ASK": {
                    // Runs at once, without a confirmation dialog.
                    serviceLocator.createAction(StartupActions.class)
                            .createResetConfirmations()
                            .executeAsync();
                    break;
                }
                case "IMPORT_V1": {
                    // The tag given to show() is the event name that onServiceEvent matches, so
                    // the two strings must stay equal.
                    DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setTitleId(R.string.dialog_confirm_title)
                            .setMessageId(R.string.settings_import_v1_msg)
                            .setShowConfirm(false)
                            .build();
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getFragmentManager(), "ConfirmImportV1");
                    break;
                }
                case "IMPORT_V2": {
                    DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setTitleId(R.string.dialog_confirm_title)
                            .setMessageId(R.string.settings_import_v2_msg)
                            .setShowConfirm(false)
                            .build();
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getFragmentManager(), "ConfirmImportV2");
                    break;
                }
                case "EXPORT_V2": {
                    DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setTitleId(R.string.dialog_confirm_title)
                            .setMessageId(R.string.settings_export_v2_msg)
                            .setShowConfirm(false)
                            .build();
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getFragmentManager(), "ConfirmExportV2");
                    break;
                }
                case "CHECK_DOZE": {
                    // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices
                    // get a toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PowerManager manager = (PowerManager) getActivity().getSystemService(
                                Context.POWER_SERVICE);
                        if (manager.isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                            UiHelper.showToast(getActivity(), R.string.msg_doze_already_whitelisted);
                        } else {
                            // Only an app that is not yet exempt gets this dialog. A RESULT_OK for
                            // DOZE_WHITELIST then opens the system settings.
                            DialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                                    .setTitleId(R.string.dlg_doze_whitelist_title)
                                    .setMessageId(R.string.dlg_doze_whitelist_message)
                                    .setPositiveButtonId(R.string.common_do_it)
                                    .setNegativeButtonId(R.string.common_not_now)
                                    .setShowConfirm(false)
                                    .build();
                            dialog.setTargetFragment(this, 0);
                            dialog.show(getFragmentManager(), "DOZE_WHITELIST");
                        }
                    } else {
                        UiHelper.showToast(getActivity(), R.string.msg_doze_not_android_m);
                    }
                    break;
                }
            }
        }
        return true;
    }

    private void importV1() {
        // The chooser result is accepted only when it is non-null and a local path. An accepted
        // path is remembered for the next chooser and handed to the V1 import task; anything else
        // shows a toast and leaves importPath unchanged.
        showFileChooser(importPath, new com.c.a.a.a.a_2.b_2() {
            @Override
            public void a(String s) {
                if (s != null && LocalPaths.isLocalPath(s)) {
                    importPath = s;
                    serviceLocator.createAction(ConfigTasks.class)
                            .createImportV1Task(s)
                            .executeAsync();
                } else {
                    UiHelper.showToast(getActivity(), R.string.msg_import_use_local_path);
                }
            }
        });
    }

    private void importV2() {
        // Follows the same rules as importV1, but the accepted path goes to the V2 import task.
        showFileChooser(importPath, new com.c.a.a.a.a_2.b_2() {
            @Override
            public void a(String s) {
                if (s != null && LocalPaths.isLocalPath(s)) {
                    importPath = s;
                    serviceLocator.createAction(ConfigTasks.class)
                            .createImportV2Task(s)
                            .executeAsync();
                } else {
                    UiHelper.showToast(getActivity(), R.string.msg_import_use_local_path);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because each request here asks for a single
        // permission. A denied or cancelled request (empty grantResults) does nothing and shows no
        // message.
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The requested permission is granted
            switch (requestCode) {
                // These codes pair with the calls in onServiceEvent: 1 resumes import V1, 2 import
                // V2 and 3 export V2. Any other code is ignored.
                case 1:
                    importV1();
                    break;
                case 2:
                    importV2();
                    break;
                case 3:
                    serviceLocator.createAction(ConfigTasks.class)
                            .createExportV2Task()
                            .executeAsync();
                    break;
            }
        }
    }

    @Override
    public final void onServiceEvent(String event, int resultCode, Bundle eventData) {
        // Unknown events, and any result other than RESULT_OK, are ignored.
        switch (event) {
            case "ConfirmImportV1": {
                if (resultCode == Activity.RESULT_OK) {
                    // From API 16 (JELLY_BEAN) an import asks for READ_EXTERNAL_STORAGE; below
                    // that, WRITE_EXTERNAL_STORAGE is requested. When the check returns true the
                    // import runs here; otherwise it can only resume through
                    // onRequestPermissionsResult with code 1.
                    boolean hasPermission = checkOrRequestPermission(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                                    Manifest.permission.READ_EXTERNAL_STORAGE :
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    if (hasPermission) {
                        importV1();
                    }
                }
                break;
            }
            case "ConfirmImportV2": {
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the same permission choice as above, with request code 2 for the V2
                    // import.
                    boolean hasPermission = checkOrRequestPermission(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                                    Manifest.permission.READ_EXTERNAL_STORAGE :
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                    if (hasPermission) {
                        importV2();
                    }
                }
                break;
            }
            case "ConfirmExportV2": {
                if (resultCode == Activity.RESULT_OK) {
                    // Export always asks for WRITE_EXTERNAL_STORAGE, under request code 3.
                    boolean hasPermission = checkOrRequestPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                    if (hasPermission) {
                        serviceLocator.createAction(ConfigTasks.class)
                                .createExportV2Task()
                                .executeAsync();
                    }
                }
                break;
            }
            case "DOZE_WHITELIST": {
                if (resultCode == Activity.RESULT_OK) {
                    // This action opens the system list of battery-optimization exemptions, not a
                    // prompt for this app alone.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
