/*
 * Shows the app version, the license status and two links, and lets the user buy or restore a
 * premium license through in-app billing. onCreate builds a component from the application and
 * injects the presenter before wiring the views. onStart registers the presenter on the bus and
 * pushes its current state into the view, and onStop unregisters it. Clicks reach the presenter's
 * billing object only when getBillingState returns 1. stateSaved is set in onSaveInstanceState and
 * cleared in onStart, and onDestroy uses it to decide whether the shared Billing feature is
 * released.
 */
package ua.cv.westward.nt2.view.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.billing.Billing;
import ua.cv.westward.nt2.tasks.model.Feature;
import ua.cv.westward.nt2.tasks.model.FeatureHolder;

/**
 * Application info and licensing page.
 *
 * @see AboutPresenter
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener,
        AboutView
{
    /**
     * Set by inject in onCreate; every lifecycle and click method below dereferences it, so
     * injection has to run first.
     */
    AboutPresenter presenter;

    private AboutMembersInjector membersInjector;
    /**
     * True between onSaveInstanceState and the next onStart, which lets onDestroy tell a
     * recreation from a final finish.
     */
    private boolean stateSaved;
    private TextView statusText;
    private Button buyButton;
    private Button renewButton;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The module holds this activity, which is then the AboutView handed to the presenter's
        // constructor.
        membersInjector = ((NT2Application) getApplication()).component
                .createAboutComponent(
                        new AboutActivityModule(this));
        membersInjector.inject(this);

        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView version = (TextView) findViewById(R.id.about_app_version);
        // The version text is formatted into the about_version resource rather than read from the
        // package.
        version.setText(getString(R.string.about_version, "2.0.84"));

        statusText = (TextView) findViewById(R.id.about_app_status);

        buyButton = (Button) findViewById(R.id.about_buy_license_btn);
        buyButton.setOnClickListener(this);

        renewButton = (Button) findViewById(R.id.about_renew_license_btn);
        renewButton.setOnClickListener(this);

        // LinkMovementMethod makes the links in the two text views clickable, and one shared
        // instance serves both.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();

        TextView offsiteLink = (TextView) findViewById(R.id.about_offsite_link);
        offsiteLink.setMovementMethod(movementMethod);

        TextView googlePlusLink = (TextView) findViewById(R.id.about_google_plus_link);
        googlePlusLink.setMovementMethod(movementMethod);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Seen again: a state saved while in the background no longer means a recreation.
        stateSaved = false;
        presenter.bus.register(presenter);
        // Refreshing on every start means a purchase event missed while the presenter was off the
        // bus still shows here.
        presenter.view.updateStatus(presenter.state.unlimited, presenter.state.getMessage());
        // Buttons are enabled only when billing is ready (1); a pending request (3) or no billing
        // (0) leaves them disabled until the presenter enables them.
        presenter.view.setButtonsEnabled(presenter.getBillingState() == 1);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        presenter.bus.unregister(presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // billing is null when the license was already unlimited at construction, and results are
        // then dropped.
        if (presenter.billing != null)
        {
            presenter.billing.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A recreated activity takes the feature again, so this one's use of it ends here too.
        if (stateSaved && presenter.billing != null && presenter.billing.usageCount > 0)
        {
            presenter.billing.usageCount--;
        }
        // Release the billing feature unless the activity is only being recreated
        if (!stateSaved)
        {
            // A usageCount of -1 is never decremented and leaves the local count at 0, so the
            // feature is stopped; 2 becomes 1 and the feature stays, while 1 becomes 0 and it is
            // stopped and removed from the store.
            FeatureHolder store = presenter.dataStore;
            Feature feature = store.findFeature(Billing.class);
            if (feature != null)
            {
                int usageCount = 0;
                if (feature.usageCount != -1)
                {
                    usageCount = --feature.usageCount;
                }
                if (usageCount <= 0)
                {
                    feature.stop();
                    store.features.remove(feature);
                }
            }
        }

        membersInjector = null;
    }

    @Override /* android.app.Activity */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = false;

        // The Up arrow enabled in onCreate just finishes this activity, and other items go to the
        // superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                consumed = true;
            break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override /* View.OnClickListener */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.about_buy_license_btn:
            {
                // State 1 starts the purchase with this activity as host; 3 means a request is
                // already pending, and any other value (0 when billing is null) reports that
                // billing is not ready.
                int billingState = presenter.getBillingState();
                if (billingState == 1)
                {
                    presenter.billing.purchase(presenter.view.getActivity(),
                            "network.tools.2_premium", "inapp", "");
                }
                else if (billingState == 3)
                {
                    presenter.view.showToast(R.string.about_iab_in_progress);
                }
                else
                {
                    presenter.view.showToast(R.string.about_iab_not_ready);
                }
            }
            break;

            case R.id.about_renew_license_btn:
            {
                // Same state checks as for buying, but state 1 asks billing to restore earlier
                // purchases.
                int billingState = presenter.getBillingState();
                if (billingState == 1)
                {
                    presenter.billing.restorePurchases();
                }
                else if (billingState == 3)
                {
                    presenter.view.showToast(R.string.about_iab_in_progress);
                }
                else
                {
                    presenter.view.showToast(R.string.about_iab_not_ready);
                }
            }
            break;
        }
    }


    @Override /* AboutView */
    public final void updateStatus(boolean unlimited, String statusMessage)
    {
        statusText.setText(statusMessage);

        // GONE hides both buttons and frees their space once the license is unlimited.
        int visibility = (unlimited) ? View.GONE : View.VISIBLE;
        buyButton.setVisibility(visibility);
        renewButton.setVisibility(visibility);
    }

    @Override /* AboutView */
    public final void setButtonsEnabled(boolean enabled)
    {
        buyButton.setEnabled(enabled);
        renewButton.setEnabled(enabled);
    }

    @Override /* AboutView */
    public final void showToast(int resId)
    {
        UiHelper.showToast(this, resId);
    }

    @Override /* AboutView */
    public final void showText(String text)
    {
        UiHelper.showToast(this, text);
    }

    @Override /* AboutView */
    public final Activity getActivity()
    {
        // The presenter uses this to host the purchase flow.
        return this;
    }
}
