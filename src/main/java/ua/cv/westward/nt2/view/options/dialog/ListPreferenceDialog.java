/*
 * Builds a single-choice list from a string array resource, preselects the entry equal to the
 * current value, and records the last tapped row. On OK it reports the chosen entry's text through
 * the option callbacks when that text differs from the current value. With no array resource the
 * dialog shows only an error message, and OK reports nothing.
 */
package ua.cv.westward.nt2.view.options.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

/**
 * Single-choice list whose entries come from the string array named by mValuesRes. The chosen
 * entry's text is itself the stored value.
 */
public final class ListPreferenceDialog extends OptionDialogFragment implements DialogInterface.OnClickListener {

    /**
     * -1 means no row has been tapped yet. It is not seeded from the preselected row, so OK
     * without a tap reports nothing.
     */
    private int mSelectedIndex = -1;
    private String[] mEntries;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        if (mValuesRes == 0) {
            builder.setMessage("Error: Values array ID is not provided");
        } else {
            mEntries = getResources().getStringArray(mValuesRes);
            ArrayAdapter<String> listAdapter =
                    new ArrayAdapter<>(getActivity(), R.layout.select_dialog_singlechoice_material, mEntries);

            // A -1 from findSelectedIndex leaves no row checked.
            builder.setSingleChoiceItems(listAdapter, findSelectedIndex(), this);
        }
        return builder
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // mEntries is only indexed after a row was tapped, so its null state in the
            // no-resource case is never read.
            if (mSelectedIndex != -1) {
                String newValue = mEntries[mSelectedIndex];
                if (!newValue.equals(mValue)) {
                    mOptionCallbacks.onOptionChanged(mTitle, newValue);
                }
            }
        } else if (which >= 0) {
            //'which' is equal to selected index in list
            mSelectedIndex = which;
        }
    }

    /**
     * Does a linear search for the first entry equal to mValue and returns -1 when none matches,
     * for example when mValue is null.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < mEntries.length; ++i) {
            if (mEntries[i].equals(mValue)) {
                return i;
            }
        }
        return -1;
    }
}
