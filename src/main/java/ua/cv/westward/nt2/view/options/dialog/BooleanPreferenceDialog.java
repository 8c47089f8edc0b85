/*
 * Shows the option's current string value as a switch and, on OK, reports a changed value through
 * the option callbacks, keyed by the title. The value is read with Boolean.parseBoolean, so any
 * text other than "true" in any case starts the switch off. It is written back with
 * Boolean.toString as "true" or "false".
 */
package ua.cv.westward.nt2.view.options.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

/**
 * Dialog for boolean preference, which contains a single toggle and OK/Cancel buttons.
 */
public final class BooleanPreferenceDialog extends OptionDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Created in onCreateDialog and read in onClick, so it is set only once the dialog has been
     * built.
     */
    private SwitchCompat mSwitch;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The padding from ViewHelper.dpToPx for 16 is applied to the left, top and right, with 0
        // at the bottom.
        int horizontalPadding = ViewHelper.dpToPx(getActivity(), 16);
        mSwitch = new SwitchCompat(getActivity());
        mSwitch.setText(mSubtitle);
        mSwitch.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, 0);
        mSwitch.setChecked(Boolean.parseBoolean(mValue));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(mTitle)
                .setView(mSwitch)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel and any other button are ignored here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String newValue = Boolean.toString(mSwitch.isChecked());
            // The comparison is by string. A stored "TRUE" starts the switch on, yet still differs
            // from "true", so OK reports it even if the switch was never touched.
            if (!newValue.equals(mValue)) {
                mOptionCallbacks.onOptionChanged(mTitle, newValue);
            }
        }
    }
}
