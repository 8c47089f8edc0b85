/*
 * Checks the About screen built by Robolectric: the version and limited-licence texts at start,
 * the buy button following Verification events posted to the presenter's bus, and Billing being
 * kept across recreation and released once the screen is finally destroyed.
 */
package ua.cv.westward.nt2.view.about;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.SettingsHelper;
import ua.cv.westward.nt2.result.Verification;
import ua.cv.westward.nt2.tasks.billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule public SettingsHelper helper = new SettingsHelper();

    @Test
    public void showsVersionAndLimitedLicence() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is formatted from the app's own string resource, so only the version
        // argument is pinned.
        assertEquals(a.getString(R.string.about_version, "2.0.84"),
                ((TextView) a.findViewById(R.id.about_app_version)).getText().toString());
        assertEquals(a.getString(R.string.startup_licence_limited),
                ((TextView) a.findViewById(R.id.about_app_status)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.about_buy_license_btn).getVisibility());
    }

    @Test
    public void buttonsFollowBillingState() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Button buy = a.findViewById(R.id.about_buy_license_btn);
        // Posting straight to the presenter's bus stands in for billing reports; the first code
        // disables the button and the second enables it again.
        a.presenter.bus.post(new Verification(-901, "busy"));
        assertFalse(buy.isEnabled());
        a.presenter.bus.post(new Verification(-900, "ready"));
        assertTrue(buy.isEnabled());
    }

    @Test
    public void leavingAboutReleasesBilling() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        Billing billing = about.get().presenter.billing;
        // Setup leaves Billing in state 1, and the final destroy brings it to 0.
        assertEquals(1, billing.state);
        // turned, sent to the background and brought back, then left
        about.recreate();
        about.pause().saveInstanceState(new Bundle()).stop().restart().resume();
        // assertSame shows that recreation and the stop/restart cycle hand the presenter the same
        // Billing object.
        assertSame(billing, about.get().presenter.billing);
        about.pause().stop().destroy();
        // Only the final destroy releases it: the state drops to 0 and the data store no longer
        // holds a Billing feature.
        assertEquals(0, billing.state);
        assertNull(about.get().presenter.dataStore.findFeature(Billing.class));
    }
}
