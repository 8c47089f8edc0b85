package ua.cv.westward.nt2.view.about;

import com.squareup.otto.Subscribe;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.result.Verification;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.billing.Billing;

/**
 * Keeps the license state shown by {@link AboutView} and reacts to
 * in-app billing events.
 *
 * @see AboutView
 */
public final class AboutPresenter
{
    /**
     * billing stays null when the license is unlimited at construction, and every use must check
     * for that.
     */
    final AboutView view;
    Billing billing;
    final ActionRegistry dataStore;
    final com.squareup.otto.Bus bus;
    MessageBar state;


    public AboutPresenter(AboutView view,
            ActionRegistry dataStore,
            com.squareup.otto.Bus bus)
    {
        this.view = view;
        this.dataStore = dataStore;
        this.bus = bus;

        // The license state is computed once here and only rebuilt after a purchase, so it can go
        // out of date while the page is open.
        state = (MessageBar) dataStore.createAction(StartupActions.class)
                .createStatusHelper().executeNow();

        // billing is only needed while the license is not unlimited
        if (!state.unlimited)
        {
            billing = dataStore.getOrCreateFeature(Billing.class);
        }
    }


    /**
     * Codes -900 and -901 toggle the buttons; -902 and code 7 count as a purchase; -903 carries
     * the purchases map; any other code shows its name as text.
     */
    @Subscribe
    public final void onIabEvent(Verification event)
    {
        switch (event.code)
        {
            case -903:
                // A purchases map without the premium product id means nothing to restore, which
                // is reported to the user.
                if (event.option.purchases.get("network.tools.2_premium") != null)
                {
                    onLicensePurchased();
                }
                else
                {
                    view.showToast(R.string.about_iab_no_purchased);
                }
            break;

            case -902:
                onLicensePurchased();
            break;

            case -901:
                view.setButtonsEnabled(false);
            break;

            case -900:
                view.setButtonsEnabled(true);
            break;

            default:
                // 7: the item is already owned
                if (event.code == 7)
                {
                    onLicensePurchased();
                }
                else
                {
                    view.showText(event.name);
                }
            break;
        }
    }

    /**
     * @return 0 when billing is unavailable, 3 when a request is in
     * progress, otherwise the billing state (1 when ready).
     */
    final int getBillingState()
    {
        int state = 0;
        if (billing != null)
        {
            // A ready billing object with a pending request maps to 3, so a second click shows "in
            // progress" rather than starting another request. Examples: null billing gives 0;
            // state 1 with a pending request gives 3; state 1 without one gives 1.
            if (billing.state == 1 && billing.pendingRequest != null)
            {
                state = 3;
            }
            else
            {
                state = billing.state;
            }
        }
        return state;
    }

    private void onLicensePurchased()
    {
        // The status is rebuilt as in the constructor, and updateStatus then
        // hides the purchase buttons once the state reports unlimited.
        state = (MessageBar) dataStore.createAction(StartupActions.class).createStatusHelper().executeNow();
        view.updateStatus(state.unlimited, state.getMessage());
        view.showToast(R.string.about_iab_purchase_done);
    }
}
