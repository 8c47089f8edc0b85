/*
 * Integer-text preference that vetoes any entered value that is not a non-negative integer,
 * showing a toast instead of passing the value to the change listener.
 */
package ua.cv.westward.nt2.view.settings.preference;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;

/**
 * An {@code EditTextPreference} with an integer checking.
 */
public class EditIntegerPreference extends EditTextPreference
{

    private final CharSequence mTitle;


    public EditIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTitle = getTitle();
    }


    /**
     * Unparseable text, including null, is mapped to -1 so it fails the same check as a negative
     * number: "abc" and "-5" are rejected with a toast, while "0" and "42" reach the listener.
     * Returning false leaves the stored value unchanged.
     */
    @Override public boolean callChangeListener(Object newValue) {
        int i;

        try {
            i = Integer.parseInt((String) newValue);
        }
        catch (NumberFormatException e) {
            i = -1;
        }

        if (i < 0) {
            UiHelper.showToast(getContext(), R.string.settings_invalid_integer);

            return false;
        }

        return super.callChangeListener(newValue);
    }

}
