/*
 * Editor for a trusted host covering its URI, description, enabled switch and services list. The
 * intent must carry a non-zero "Action" and a "Host", or onCreate throws before injection. Fields
 * are filled from the host only on first creation; the services list, which is changed through
 * ServicesDialogFragment, is carried across recreation in the saved bundle. buildHost rebuilds the
 * host from the intent's copy each time with validation on; save returns it in the "Host" extra
 * with RESULT_OK, and verify runs an asynchronous task whose result arrives over the event bus.
 */
package ua.cv.westward.nt2.view.host.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.HostViews;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostOptions;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.ValidationException;
import ua.cv.westward.nt2.result.PingAttempt;

public class TrustedEditorActivity extends AppCompatActivity implements View.OnClickListener, Provider,
        ServicesDialogFragment.ServicesListener {

    ActionRegistry actionRunner;
    Bus bus;
    /**
     * Taken from the intent in onCreate and used to fill the fields; buildHost reads the intent
     * again rather than this field.
     */
    Host host;
    private TrustedInjector injector;
    private EditText nameEdit;
    private EditText descEdit;
    private Button servicesButton;
    private CompoundButton enabledSwitch;
    /**
     * Working services list, replaced wholesale by dialog selections. onSaveInstanceState casts it
     * to ArrayList, so any list stored here must be one.
     */
    private List<Service2> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int action = intent.getIntExtra("Action", 0);
        // 0 is the default of getIntExtra, so a missing mode code fails here before any view is
        // created.
        if (action == 0) {
            throw new IllegalStateException("Host action must be provided");
        }
        host = intent.getParcelableExtra("Host");
        if (host == null) {
            throw new IllegalStateException("Host object must be provided");
        }

        // inject dependencies
        injector = ((NT2Application) getApplication()).component
                .createTrustedEditorComponent(new EditorModule(this));
        injector.inject(this);
        setContentView(R.layout.activity_trusted_host_edit);

        // setup action bar
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // show "home" as "up"

            switch (action) {
                case 1:
                    actionBar.setTitle(R.string.host_menu_new_host);
                    break;
                case 2:
                    actionBar.setTitle(R.string.host_menu_edit);
                    break;
                case 3:
                    actionBar.setTitle(R.string.host_menu_clone);
                    break;
            }
        }

        // get references to the host fields
        nameEdit = (EditText) findViewById(R.id.edit_uri);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        servicesButton = (Button) findViewById(R.id.services_btn);
        servicesButton.setOnClickListener(this);
        enabledSwitch = (CompoundButton) findViewById(R.id.enable_host_switch);

        // Fields are set from the host only on first creation; after recreation only the services
        // list is restored from the bundle.
        if (savedInstanceState == null) {
            // set the host fields
            nameEdit.setText(host.uri);
            descEdit.setText(host.description);
            enabledSwitch.setChecked(host.hasOption(HostOptions.HostOption.HostEnabled));
            // copy the services
            services = host.config.getServices();
        } else {
            services = savedInstanceState.getParcelableArrayList("Services");
        }
        // The button shows the current services, whether copied from the host or restored.
        HostViews.showServices(servicesButton, services);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        injector = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current selection across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelableArrayList("Services", (ArrayList<Service2>) services);
    }

    @Override
    public void onBackPressed() {
        closeEditor();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_trusted_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
            case R.id.menu_action_cancel:
                // closeEditor finishes the activity without setting a result, so the caller sees a
                // cancel.
                closeEditor();
                return true;
            case R.id.menu_action_save:
                // Null means validation failed and the error has already been shown; the editor
                // stays open.
                Host host = buildHost();
                if (host != null) {
                    Intent data = new Intent();
                    data.putExtra("Host", host);
                    setResult(RESULT_OK, data);
                    closeEditor();
                }
                return true;
            case R.id.menu_host_verify:
                host = buildHost();
                if (host != null) {
                    // Tagged "TrustedEditorActivity" so onVerificationEvent reacts only to this
                    // screen's checks.
                    actionRunner.createAction(VerifyTasks.class)
                            .createVerifyHostTask(host)
                            .setTag("TrustedEditorActivity")
                            .executeAsync();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ========== Handlers ====================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.services_btn:
                // The dialog reports back through onServicesSelected; its tag is
                // "ServiceSelectionDialog".
                ServicesDialogFragment.newInstance(false)
                        .show(getSupportFragmentManager(), "ServiceSelectionDialog");
                break;
        }
    }

    // ========== ServicesListener ============================================

    @Override
    public final void onServicesSelected(List<Service2> services) {
        // Replaces the list outright and refreshes the button; the new list is used by the next
        // buildHost and state save.
        this.services = services;
        HostViews.showServices(servicesButton, this.services);
    }

    // ========== Events =======================================================

    @Subscribe
    public void onVerificationEvent(PingAttempt event) {
        // Shows a toast only for attempt number 2 of a check carrying this activity's tag.
        if (event.attempt == 2 && org.apache.commons.lang3.StringUtils.equals("TrustedEditorActivity", event.label)) {
            HostState status = event.host.status;
            UiHelper.showToast(this, String.format("%s, %s",
                    status.getStatus().label, status.getString("Text")));
        }
    }

    // ========== Private Methods =============================================

    /**
     * Closes the editor.
     */
    private void closeEditor() {
        UiHelper.hideKeyboard(this);
        finish();
    }

    /**
     * Builds a new host object from input values. Returns NULL if object
     * building is failed for some reason.
     *
     * @return a host object built from input values
     */
    private Host buildHost() {
        try {
            // Starts from the intent's host on every call, so earlier saves or verifications leave
            // no trace in the builder.
            Host.HostBuilder hostBuilder = ((Host) getIntent().getParcelableExtra("Host"))
                    .toBuilder();
            // With validation on, the setters and build() can raise ValidationException, which the
            // catch below turns into user feedback.
            hostBuilder.validate = true;
            hostBuilder = hostBuilder.setUri(
                            ViewHelper.getTrimmedText(nameEdit));
            hostBuilder.description = ViewHelper.getTrimmedText(descEdit);
            // Rebuilds the config with the current services list so dialog changes reach the built
            // host.
            hostBuilder.config = hostBuilder.config.toBuilder().setServices(services).build();
            hostBuilder = hostBuilder.setOption(HostOptions.HostOption.HostEnabled, enabledSwitch
                    .isChecked());
            // An empty list only triggers a warning toast; the host is still built and returned.
            if (services.size() == 0) {
                UiHelper.showToast(this, R.string.host_warning_no_services);
            }
            return hostBuilder.build();
        } catch (ValidationException e) {
            // Level 1 errors are shown on the URI field using messageRes; any other level shows
            // the exception message as a toast. In both cases null is returned.
            if (e.level != 1) {
                UiHelper.showToast(this, e.getMessage());
            } else {
                nameEdit.setError(getString(e.messageRes));
            }
            return null;
        }
    }

    @Override
    public final Object getComponent() {
        // Returns the injector to the services dialog; null after onDestroy.
        return injector;
    }

    /**
     * Injection entry point for this activity, plus those inherited from ServicesInjector.
     */
    public interface TrustedInjector extends ServicesDialogFragment.ServicesInjector {

        void inject(TrustedEditorActivity target);
    }

    public static final class EditorModule {

        /**
         * Holds the activity for the trusted editor component.
         */
        final TrustedEditorActivity activity;

        public EditorModule(TrustedEditorActivity activity) {
            this.activity = activity;
        }
    }
}
