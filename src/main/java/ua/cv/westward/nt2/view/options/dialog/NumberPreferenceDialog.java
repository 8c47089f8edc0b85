package ua.cv.westward.nt2.view.options.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

/**
 * Dialog for numeric input.
 * Optionally restricts valid input to the range given by an integer array resource.
 */
public final class NumberPreferenceDialog extends OptionDialogFragment implements DialogInterface.OnClickListener {

    private EditText editText;

    /**
     * The edit text is attached after create() with 64 dp side spacing. The builder itself sets
     * only the title, message and buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        editText = new EditText(getActivity());
        editText.setText(mValue);
        // This puts the cursor at the end. With select-all-on-focus set, the whole value is
        // selected once the field gains focus.
        editText.setSelection(editText.getText().length());
        editText.setGravity(Gravity.RIGHT);
        editText.setSelectAllOnFocus(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(mTitle)
                .setMessage(mSubtitle)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);

        final AlertDialog dialog = builder.create();
        int horizontalPadding = ViewHelper.dpToPx(getActivity(), 64);
        dialog.setView(editText, horizontalPadding, 0, horizontalPadding, 0);
        return dialog;
    }

    /**
     * The OK listener is replaced only after super.onStart(). If getDialog() is null, no listener is set and OK
     * falls back to onClick(), which ignores the positive button.
     */
    @Override
    public void onStart() {
        super.onStart();

        //we need to customize positive button, to keep the dialog open
        //in case the entered value is rejected
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newValue = ViewHelper.getTrimmedText(editText);
                    // An unchanged value neither calls back nor closes the dialog.
                    if (!mValue.equals(newValue)) {
                        //make sure that integer passed to settings is valid
                        try {
                            int newIntValue;

                            try {
                                // parseInt rejects empty text, a lone sign and values beyond int
                                // range, e.g. "3000000000". Any such failure is rethrown as
                                // IllegalArgumentException, so the one catch below shows it on the
                                // field.
                                newIntValue = Integer.parseInt(newValue);
                            } catch (Exception e) {
                                throw new IllegalArgumentException("Invalid integer value " + newValue, e);
                            }
                            // A non-zero mValuesRes names an integer array whose first two items
                            // are an inclusive min and max. E.g. {1, 60} accepts 1 and 60 but
                            // rejects 0.
                            if (mValuesRes != 0) {
                                int[] range = getResources().getIntArray(mValuesRes);
                                int min = range[0];
                                int max = range[1];
                                if (newIntValue < min || newIntValue > max) {
                                    throw new IllegalArgumentException("Value should be in range of " + min + " and " + max);
                                }
                            }
                            // The callback may also throw IllegalArgumentException. Then dismiss() is
                            // skipped and its message appears as the field error.
                            mOptionCallbacks.onOptionChanged(mTitle, newValue);
                            dismiss();
                        } catch (IllegalArgumentException e) {
                            editText.setError(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel does not go through dismiss(), so the keyboard is hidden here as well.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
