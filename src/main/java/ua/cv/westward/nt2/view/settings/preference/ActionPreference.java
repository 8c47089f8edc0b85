/*
 * Preference that accepts only a context implementing its nested ActionCallback interface and
 * keeps that context as its owner; the constructor throws IllegalStateException for any other
 * context.
 */
package ua.cv.westward.nt2.view.settings.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ActionPreference extends Preference
{
    private final ActionCallback mOwner;


    public ActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The check runs before the cast below, so a wrong host gives this message instead of a
        // ClassCastException.
        if (!(context instanceof ActionPreference.ActionCallback))
            throw new IllegalStateException(
                "Owner must implement ActionPreferenceCallback interface");

        mOwner = (ActionPreference.ActionCallback) context;

    }


    @Override protected void onClick() {
        getKey();
        getFragment();
    }


    public interface ActionCallback
    {
    }

}
