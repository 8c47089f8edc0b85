/*
 * Launches the system ringtone picker for notification sounds as soon as the fragment is created,
 * then turns the picker's result into a stored value and dismisses itself. A current value of
 * "default" preselects the default notification sound, "silent" preselects nothing, and any other
 * text is parsed as a ringtone URI. A picked URI is stored as its string form and a silent choice
 * as "silent", so stored values round-trip into the next launch.
 */
package ua.cv.westward.nt2.view.options.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

public final class RingtonePreferenceDialog extends OptionDialogFragment {

    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int RINGTONE_PICKER_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker offers a silent entry but no default entry.
        ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        if (mValue != null) {
            //try to determine initially selected ringtone from the current value
            switch (mValue) {
                case "default":
                    ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    break;
                // Silent has no URI, so no existing selection is passed.
                case "silent":
                    break;
                default:
                    ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mValue));
            }
        }

        // Checking first gives the no-picker case its own message, and the catch still covers a
        // launch that fails after the check.
        if (ringtonePicker.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                startActivityForResult(ringtonePicker, RINGTONE_PICKER_REQUEST);
            } catch (ActivityNotFoundException e) {
                UiHelper.showToast(getActivity(), "Error while starting a ringtone picker: " + e.getMessage());
            }
        } else {
            UiHelper.showToast(getActivity(), R.string.msg_ringtone_picker_no_application);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RINGTONE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI with RESULT_OK is the silent choice.
            if (uri != null) {
                mOptionCallbacks.onOptionChanged(mTitle, uri.toString());
            } else {
                mOptionCallbacks.onOptionChanged(mTitle, "silent");
            }
        }
        // dismiss() runs for every result, including a cancelled picker and other request codes.
        dismiss();
    }
}
