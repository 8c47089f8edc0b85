/*
 * Shows the welcome layout and waits for the continue button. A click creates a WelcomeAction
 * through the injected registry, stores the flag through it and closes the activity. The registry
 * must be injected before onCreate goes on, because onClick depends on it.
 */
package ua.cv.westward.nt2.view.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.base.BaseAction;

/**
 * Welcome page that MainActivity opens while FIRST_LAUNCH is true. Going on stores FIRST_LAUNCH
 * false and returns to the main screen; leaving with Back keeps it true, so the page comes again.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    ActionRegistry actionRegistry;

    @Override
    protected void onCreate(Bundle savedState) {
        // Injection runs before super.onCreate, so actionRegistry is set before anything the
        // superclass call triggers.
        NT2Application.getComponent(this).injectWelcomeActivity(this);
        super.onCreate(savedState);

        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Storing comes before finish, so the flag is written before the activity closes.
        actionRegistry.createAction(WelcomeAction.class).storeFirstLaunchDone();
        finish();
    }

    /**
     * Stores the FIRST_LAUNCH flag that MainActivity reads.
     */
    public static final class WelcomeAction extends BaseAction {

        public final void storeFirstLaunchDone() {
            // commit writes synchronously and returns only after the preference is stored.
            findStored(TaskStorage.class).preferences.edit().putBoolean("FIRST_LAUNCH", false).commit();
        }
    }
}
