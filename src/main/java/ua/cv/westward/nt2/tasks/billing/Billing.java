/*
 * Stand-in for the app's in-app billing feature, which needs the store's billing service: it starts
 * no billing flow and leaves the licence limited.
 */
package ua.cv.westward.nt2.tasks.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.billing.Choice;
import ua.cv.westward.nt2.action.billing.Purchase;
import ua.cv.westward.nt2.result.Verification;
import ua.cv.westward.nt2.tasks.base.BaseFeature;

/**
 * It is ready once started (state 1), so the About page's buttons reach it. A purchase is answered
 * with Verification code 3 (billing unavailable), and a restore finds no purchases (code -903 with
 * an empty purchases map). Whether a product is purchased is what the store's billing service (the
 * BillingService stand-in, which answers unpaid) reports, so the licence stays limited.
 */
public class Billing extends BaseFeature {

    /**
     * 0 stopped, 1 ready.
     */
    public int state;

    /**
     * The request being served. The stand-in answers at once, so it stays null.
     */
    public Purchase pendingRequest;

    public Billing() {
    }

    @Override
    public void start() {
        // start and stop only set state; nothing is connected or released.
        state = 1;
    }

    @Override
    public void stop() {
        state = 0;
    }

    /**
     * No billing flow is started here, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void purchase(Activity activity, String sku, String itemType, String payload) {
        // The activity and payload are not used. The answer is posted at once as an event, with
        // the requested product attached as its task so listeners can tell which purchase it
        // answers.
        Verification result = new Verification(3, context.getString(R.string.about_iab_unavailable));
        result.task = new Purchase(sku, itemType);
        postEvent(result);
    }

    /**
     * Asks the store's billing service; no purchase is recorded here.
     */
    public boolean isPurchased(String sku) {
        // The answer does not depend on state, so it is available before start;
        // StartupActions.isUnlimited relies on it for the licence.
        return BillingService.isPurchased(sku);
    }

    public void restorePurchases() {
        Verification result = new Verification(-903, context.getString(R.string.about_iab_unavailable));
        // The empty Choice goes with the code, so a listener reading option finds no purchases
        // rather than null.
        result.option = new Choice();
        postEvent(result);
    }
}
