/*
 * Edits or clones one Service2 received in the launching intent and returns the edited copy as the
 * activity result. onCreate injects eventBus and storage through a component, reads the "Action"
 * and "Service" extras, and fills the name, description and option list from that service. Option
 * edits open a dialog, and onOptionChanged writes each new value straight into service.options,
 * which the save step's builder copies. Save checks the name, builds a new Service2 from the
 * original plus the edited fields, and returns it under the same "Service" key with RESULT_OK.
 * Cancel and home finish without setting a result.
 */
package ua.cv.westward.nt2.view.service.editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.OptionItem;
import ua.cv.westward.nt2.model.OptionMap;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;
import ua.cv.westward.nt2.view.options.OptionsListView;

public class ServiceEditorActivity extends AppCompatActivity implements OptionsListView.Callbacks {

    /**
     * Package-private so the members injector can assign them; both stay null until
     * component.inject runs in onCreate.
     */
    com.squareup.otto.Bus eventBus;
    Storage storage;

    private ServiceEditorActivityComponent component;
    private int action;
    private Service2 service;
    private EditText nameEdit;
    private TextView derivedText;
    private EditText descEdit;
    private OptionsListView optionsList;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_edit);

        component = ((NT2Application) getApplication()).component
                .createServiceEditorComponent(new ServiceEditorActivityModule(this));
        // Injection must come before any handler uses these fields: the save handler reads storage
        // and onOptionAction posts to eventBus.
        component.inject(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        derivedText = (TextView) findViewById(R.id.text_derived);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        optionsList = (OptionsListView) findViewById(R.id.list_options);

        Intent intent = getIntent();
        // 1 = clone an existing service, 2 = edit it
        action = intent.getIntExtra("Action", 1);
        // Every later step, save included, reads fields of this service, so the extra must be
        // present.
        service = intent.getParcelableExtra("Service");

        // A clone shows the "derived" text built from the service type, and editing a _BASE
        // service locks the name field instead. Any Action other than 1 or 2 sets neither title
        // nor derived text, and save then keeps the original section.
        if (action == 1) {
            actionBar.setTitle(R.string.service_title_clone);
            String derivedStr = getString(R.string.service_derived, service.type.name());
            derivedText.setText(derivedStr);
        } else if (action == 2) {
            actionBar.setTitle(R.string.service_title_edit);
            if (service.section == SectionType._BASE) {
                nameEdit.setEnabled(false);
            } else {
                String derivedStr = getString(R.string.service_derived, service.type.name());
                derivedText.setText(derivedStr);
            }
        }

        // The list shows the service's current option values against all ServiceOption values and
        // reports edits back through the Callbacks methods below.
        optionsList.setOptions(service.options, ServiceOption.values());
        optionsList.setCallbacksListener(this);

        nameEdit.setText(service.name);
        descEdit.setText(service.description);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        component = null;
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cancel_save_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home and cancel share one path: they hide the keyboard and finish without calling
            // setResult.
            case android.R.id.home:
            case R.id.menu_action_cancel:
                hideKeyboard();
                finish();
                return true;
            case R.id.menu_action_save:
                // Stays null when a check fails, so the activity stays open with the error shown
                // on the name field.
                Service2 newService = null;
                String name = ViewHelper.getTrimmedText(nameEdit);
                // The checks run in order: an empty trimmed name first, then uniqueness.
                // Uniqueness is looked up only when the name differs from the original, so saving
                // "Ping" unchanged does not collide with itself.
                if (TextUtils.isEmpty(name)) {
                    nameEdit.setError(getString(R.string.service_name_empty));
                } else if (!name.equals(service.name) && storage
                        .createInstance(ServiceStorage.class).hasService(name)) {
                    nameEdit.setError(getString(R.string.service_name_exists));
                } else {
                    String desc = ViewHelper.getTrimmedText(descEdit);
                    // The builder starts from the original, so section, type and options carry
                    // over unless they are overridden below.
                    Service2.Builder builder = new Service2.Builder(service);
                    builder.name = name;
                    builder.description = desc;
                    if (action == 1) {
                        // A clone is always moved to the USER section, while an edit keeps its
                        // section.
                        builder.section = SectionType.USER;
                    }
                    newService = builder.build();
                }
                if (newService != null) {
                    Intent intent = new Intent();
                    intent.putExtra("Service", newService);
                    setResult(RESULT_OK, intent);
                    hideKeyboard();
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onOptionEdit(String optionName, String optionValue, OptionItem item) {
        OptionDialogFragment f = OptionDialogFragment.newInstance(optionName, optionValue, item);
        f.show(getSupportFragmentManager(), "OptionDialog");
    }

    @Override
    public final void onOptionAction(String name) {
        // No option action is handled here: every call posts a Failure with code 17 naming the
        // option on the event bus.
        String errStr = ViewHelper.formatError(
                "ServiceEditor", "Unknown isOptionSet " + name, null);
        eventBus.post(new Failure(errStr, 17));
    }

    @Override
    public final void onOptionChanged(String name, String value) {
        // Writes into the map held by the service itself and then redraws the list from that map.
        OptionMap options = service.options;
        options.putString(name, value);
        optionsList.updateOptions(options);
    }

    private void hideKeyboard() {
        UiHelper.hideKeyboard(this, nameEdit);
    }

    /**
     * inject fills eventBus and storage; the application component creates this component from the
     * module below.
     */
    public interface ServiceEditorActivityComponent {
        void inject(ServiceEditorActivity activity);
    }

    /**
     * Carries the activity into the component created in onCreate.
     */
    public static final class ServiceEditorActivityModule {
        private final ServiceEditorActivity activity;

        public ServiceEditorActivityModule(ServiceEditorActivity activity) {
            this.activity = activity;
        }
    }
}
