package ua.cv.westward.nt2.view.settings;

import android.content.Intent;
import android.support.v7.preference.Preference;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.about.AboutActivity;

public class RootFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences() {
        a.a("networktools2");
        addPreferencesFromResource(R.xml.settings_main);
    }

    @Override
    public final void w() {
        super.w();
        setTitle(R.string.settings_activity_title);
    }

    /**
     * ABOUT opens AboutActivity and consumes the click. Other keys, and every click while p() is
     * false, go to the base handler.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        if (p()) {
            switch (preference.getKey()) {
                case "ABOUT": {
                    startActivity(new Intent(l(), AboutActivity.class));
                    return true;
                }
            }
        }
        return super.onPreferenceTreeClick(preference);
    }
}
