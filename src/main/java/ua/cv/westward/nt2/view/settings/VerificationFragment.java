package ua.cv.westward.nt2.view.settings;

import ua.cv.westward.nt2.R;

public class VerificationFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences() {
        a.a("networktools2");
        addPreferencesFromResource(R.xml.settings_verification);
    }

    @Override
    public final void w() {
        super.w();
        setTitle(R.string.settings_verification_title);
    }
}
