/*
 * Settings screen for history limits, bound to the shared networktools2 preferences file; it sets
 * its title on each resume.
 */
package ua.cv.westward.nt2.view.settings;

import android.content.SharedPreferences;

import ua.cv.westward.nt2.R;

public class HistoryFragment extends BasePreferenceFragment {

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("networktools2");
        addPreferencesFromResource(R.xml.settings_history);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle(R.string.settings_history_title);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base handling runs first. Either history limit key then calls refresh(8), and other
        // keys get no extra work.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        switch (key) {
            case "HISTORY_KEEP_COUNT":
            case "HISTORY_KEEP_DAYS": {
                refresh(8);
                break;
            }
        }
    }
}
