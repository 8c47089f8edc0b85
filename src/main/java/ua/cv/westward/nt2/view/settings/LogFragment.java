/*
 * Settings screen for log options: it inflates settings_log into the shared networktools2
 * preferences file and sets its title on each resume.
 */
package ua.cv.westward.nt2.view.settings;

import ua.cv.westward.nt2.R;

public class LogFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_log);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_log_title);
    }
}
