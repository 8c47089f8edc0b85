/*
 * Builds jobs that read the licence state or change stored hint and confirmation settings. Each
 * public method only creates an AsyncJob, registered with mRegistry and described by its label;
 * the work happens in compute when the job runs. Both licence jobs go through isUnlimited, which
 * asks the Billing feature about PREMIUM_SKU. The settings jobs write the SharedPreferences held
 * by TaskStorage.
 */
package ua.cv.westward.nt2.action;

import android.content.SharedPreferences;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.host.StartupActionInfo;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.billing.Billing;
import ua.cv.westward.nt2.tasks.model.AsyncJob;

/**
 * The licence state, hints and confirmations. The licence is unlimited only while the billing
 * feature reports the premium product as purchased.
 */
public class StartupActions extends BaseAction {

    /**
     * The product id whose purchase makes the licence unlimited; Billing.isPurchased is asked
     * about exactly this string.
     */
    static final String PREMIUM_SKU = "network.tools.2_premium";

    /**
     * The licence state as a MessageBar: its limits apply unless the licence is unlimited.
     */
    public final AsyncJob<MessageBar> createStatusHelper() {
        return new AsyncJob<MessageBar>(mRegistry, "Read the licence state") {
            @Override
            protected final MessageBar compute() {
                // Read once, so the flag and the chosen text always agree within one MessageBar.
                final boolean unlimited = isUnlimited();
                return new MessageBar(context, unlimited,
                        unlimited ? R.string.startup_licence_unlimited : R.string.startup_licence_limited);
            }
        };
    }

    /**
     * The licence state as a StartupActionInfo.
     */
    public final AsyncJob<StartupActionInfo> getResult() {
        return new AsyncJob<StartupActionInfo>(mRegistry, "Read the licence info") {
            @Override
            protected final StartupActionInfo compute() {
                return new StartupActionInfo(isUnlimited());
            }
        };
    }

    /**
     * Stops showing the hint: stores false under "HINT_" plus the key, where
     * TaskStorage.isHintShown reads it.
     */
    public final AsyncJob<Void> hideHint(final String key) {
        return new AsyncJob<Void>(mRegistry, "Hide a hint") {
            @Override
            protected final Void compute() {
                // commit writes to storage before compute returns, so once the job is done a later
                // read of the hint sees false.
                findStored(TaskStorage.class).preferences.edit()
                        .putBoolean("HINT_" + key, false)
                        .commit();
                return null;
            }
        };
    }

    /**
     * Turns every "don't ask again" confirmation back on: the stored "CONFIRM_" keys are removed,
     * so TaskStorage.isConfirmEnabled reads its default, true.
     */
    public final AsyncJob<Void> createResetConfirmations() {
        return new AsyncJob<Void>(mRegistry, "Reset confirmations") {
            @Override
            protected final Void compute() {
                final SharedPreferences preferences = findStored(TaskStorage.class).preferences;
                final SharedPreferences.Editor editor = preferences.edit();
                // The Editor holds the removals until commit, so removing keys while looping over
                // the getAll map does not change that map during the loop.
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("CONFIRM_")) {
                        editor.remove(key);
                    }
                }
                // One commit applies all removals together; when no CONFIRM_ keys exist, nothing
                // changes.
                editor.commit();
                return null;
            }
        };
    }

    /**
     * Asks the billing feature whether the premium product is purchased.
     */
    final boolean isUnlimited() {
        // The feature is requested on every call and its answer is not kept here, so each job sees
        // the current purchase state.
        final Billing billing = mRegistry.createFeature(Billing.class);
        return billing.isPurchased(PREMIUM_SKU);
    }
}
