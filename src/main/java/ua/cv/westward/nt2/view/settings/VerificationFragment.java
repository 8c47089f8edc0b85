/*
 * Settings screen for verification options: it inflates settings_verification into the shared
 * networktools2 preferences file and sets its title on each resume.
 */
package ua.cv.westward.nt2.view.settings;

import ua.cv.westward.nt2.R;

public class VerificationFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_verification);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_verification_title);
    }
}
