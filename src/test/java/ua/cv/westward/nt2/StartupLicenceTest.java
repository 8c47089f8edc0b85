/*
 * Checks that StartupActions reports a limited licence until the billing service marks the premium
 * product as purchased. It also checks that hint and confirmation changes made through
 * StartupActions are what TaskStorage reads back. tearDown clears the purchase so that it does not
 * carry into the next test.
 */
package ua.cv.westward.nt2;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.storage.TaskStorage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ua.cv.westward.nt2.StartupSupport.registry;
import static ua.cv.westward.nt2.StartupSupport.stored;

@RunWith(RobolectricTestRunner.class)
public class StartupLicenceTest {

    private static final String PREMIUM = "network.tools.2_premium";

    @After
    public void tearDown() {
        BillingService.setPurchased(PREMIUM, false);
    }

    @Test
    public void licenceIsLimitedUntilTheStoreReportsThePurchase() {
        // One actions object is reused across the purchase change, so both jobs must read the
        // purchase state again on each executeNow rather than keep it from createAction.
        StartupActions actions = registry().createAction(StartupActions.class);
        assertFalse(actions.createStatusHelper().executeNow().unlimited);
        assertFalse(actions.getResult().executeNow().unlimited);

        BillingService.setPurchased(PREMIUM, true);

        assertTrue(actions.createStatusHelper().executeNow().unlimited);
        assertTrue(actions.getResult().executeNow().unlimited);
    }

    @Test
    public void hideHintAndResetConfirmationsChangeWhatTaskStorageReads() {
        TaskStorage tasks = stored(TaskStorage.class);
        // DELETE_HOST starts out disabled so that the reset below has something to turn back on.
        tasks.disableConfirm("DELETE_HOST");
        StartupActions actions = registry().createAction(StartupActions.class);

        // Hiding DASHBOARD leaves the HOSTS hint shown, and resetting confirmations later does not
        // bring DASHBOARD back.
        actions.hideHint("DASHBOARD").executeNow();
        assertFalse(tasks.isHintShown("DASHBOARD"));
        assertTrue(tasks.isHintShown("HOSTS"));
        assertFalse(tasks.isConfirmEnabled("DELETE_HOST"));
        actions.createResetConfirmations().executeNow();

        assertTrue(tasks.isConfirmEnabled("DELETE_HOST"));
        assertFalse(tasks.isHintShown("DASHBOARD"));
    }
}
