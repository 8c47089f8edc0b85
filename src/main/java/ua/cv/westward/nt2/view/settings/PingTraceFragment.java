/*
 * Settings screen for ping and trace options; it uses the shared networktools2 preferences file
 * and sets its title on each resume.
 */
package ua.cv.westward.nt2.view.settings;

import android.content.SharedPreferences;

import ua.cv.westward.nt2.R;

public class PingTraceFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_ping_trace);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_ping_trace_title);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // After the base handler runs, only PING_ENABLED triggers refresh(4); other keys get
        // nothing more.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        switch (key) {
            case "PING_ENABLED": {
                refresh(4);
                break;
            }
        }
    }
}
