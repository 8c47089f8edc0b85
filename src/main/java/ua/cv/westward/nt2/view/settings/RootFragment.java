/*
 * Top settings screen: it inflates the main preference list, which SettingsActivity shows when its
 * intent has no action, and sets the activity title on each resume.
 */
package ua.cv.westward.nt2.view.settings;

import android.content.Intent;
import android.support.v7.preference.Preference;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.about.AboutActivity;

public class RootFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_main);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_activity_title);
    }

    /**
     * ABOUT opens AboutActivity and consumes the click. Other keys, and every click while isAdded() is
     * false, go to the base handler.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        if (isAdded()) {
            switch (preference.getKey()) {
                case "ABOUT": {
                    // startActivity relies on the fragment being attached, which the isAdded()
                    // check above ensures. Returning true keeps the base handler from seeing this
                    // click.
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    return true;
                }
            }
        }
        return super.onPreferenceTreeClick(preference);
    }
}
