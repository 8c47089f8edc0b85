package ua.cv.westward.nt2.view.options.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

/**
 * Dialog for text input, which contains a single edit text and OK/Cancel buttons.
 * A value rejected by the option callbacks with an {@link IllegalArgumentException}
 * is shown as an input error.
 */
public final class TextPreferenceDialog extends OptionDialogFragment implements DialogInterface.OnClickListener {

    private EditText editText;

    /**
     * The edit text is attached after create() with 16 dp side spacing. No input type is set, so
     * any text reaches the callback.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        editText = new EditText(getActivity());
        editText.setText(mValue);
        editText.setSelection(editText.getText().length());
        editText.setSelectAllOnFocus(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(mTitle)
                .setMessage(mSubtitle)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);

        final AlertDialog dialog = builder.create();
        int horizontalPadding = ViewHelper.dpToPx(getActivity(), 16);
        dialog.setView(editText, horizontalPadding, 0, horizontalPadding, 0);
        return dialog;
    }

    /**
     * The OK listener is replaced only after super.onStart(). If getDialog() is null, OK falls back to
     * onClick(), which reports nothing.
     */
    @Override
    public void onStart() {
        super.onStart();

        //we need to customize positive button to keep the dialog open
        //in case the entered value is rejected
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newValue = ViewHelper.getTrimmedText(editText);
                    // An unchanged value closes the dialog without a call back.
                    if (!mValue.equals(newValue)) {
                        try {
                            // The callback acts as the validator. An IllegalArgumentException
                            // keeps the dialog open and shows its message on the field. Other
                            // exceptions are not caught here.
                            mOptionCallbacks.onOptionChanged(mTitle, newValue);
                            dismiss();
                        } catch (IllegalArgumentException e) {
                            editText.setError(e.getMessage());
                        }
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Hides the soft keyboard using the edit text's window token before calling super.dismiss().
     */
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
