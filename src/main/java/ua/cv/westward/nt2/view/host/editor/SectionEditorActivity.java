/*
 * Editor for a section's title, used both to create a section (action 1) and to rename one passed
 * in the "Section" extra (action 2). On save, the trimmed name must be non-empty and, if it
 * differs from the starting name, must not match any title in the injected sectionStore. A Section
 * is returned in the "Section" extra with RESULT_OK only when a new name was accepted. Cancel, up
 * and back close the editor with no result set.
 */
package ua.cv.westward.nt2.view.host.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Section;

public class SectionEditorActivity extends AppCompatActivity {

    /**
     * Expected to be filled by injector.inject in onCreate; the save handler walks its sections to
     * reject duplicate titles.
     */
    Config sectionStore;
    private SectionInjector injector;
    private EditText nameEdit;
    /**
     * Title at start. The uniqueness check is skipped when the name is unchanged, so a section is
     * never rejected for clashing with itself.
     */
    private String originalName;
    private Section.Builder sectionBuilder;
    /**
     * Becomes true only once a different, unique title is written into the builder; while false,
     * save closes without setting a result.
     */
    private boolean nameChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_edit);

        injector = ((NT2Application) getApplication()).component
                .createSectionEditorComponent(new SectionEditorModule(this));
        injector.inject(this);

        // get reference to the name field
        nameEdit = (EditText) findViewById(R.id.edit_name);

        // setup action bar
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // show "home" as "up"
        }

        // A missing extra defaults to 1, so the screen opens as a new-section editor.
        int action = getIntent().getIntExtra("Action", 1);
        switch (action) {
            // set fields for an empty section
            case 1:
                if (actionBar != null) {
                    actionBar.setTitle(R.string.section_title_new);
                }
                nameEdit.setText("");
                // Starting from an empty name means any non-empty title differs from it, so a new
                // section always passes through the duplicate check.
                originalName = "";
                sectionBuilder = new Section.Builder("");
                break;
            // set fields for section to be edited
            case 2:
                if (actionBar != null) {
                    actionBar.setTitle(R.string.section_title_edit);
                }
                Section section = getIntent().getParcelableExtra("Section");
                if (section == null) {
                    UiHelper.showToast(this, "Section argument is null");
                    finish();
                    // Returns right after finish() so the rest of onCreate does not use the
                    // missing section.
                    return;
                }
                nameEdit.setText(section.title);
                originalName = section.title;
                sectionBuilder = section.toBuilder();
                break;
            default:
                UiHelper.showToast(this, "Unknown action: " + action);
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        injector = null;
    }

    @Override
    public void onBackPressed() {
        closeEditor();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cancel_save_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
            case R.id.menu_action_cancel:
                closeEditor();
                // closeEditor only hides the keyboard, so each exit path calls finish() itself.
                finish();
                return true;
            case R.id.menu_action_save:
                // if verification is OK, then close the activity
                String title = ViewHelper.getTrimmedText(nameEdit);
                // Text is trimmed first, so a name made only of spaces counts as empty; "  Home "
                // is checked and stored as "Home".
                if (TextUtils.isEmpty(title)) {
                    nameEdit.setError(getString(R.string.section_name_empty));
                    return true;
                } else if (!title.equals(originalName)) {
                    for (Section section : sectionStore.sections) {
                        // String.equals is case-sensitive, so "home" is accepted when "Home"
                        // already exists.
                        if (section.title.equals(title)) {
                            nameEdit.setError(getString(R.string.section_name_exists));
                            return true;
                        }
                    }
                    sectionBuilder.title = title;
                    nameChanged = true;
                }
                // respond to the earlier request with the Section
                if (nameChanged) {
                    Intent data = new Intent();
                    data.putExtra("Section", sectionBuilder.build());
                    setResult(RESULT_OK, data);
                }
                closeEditor();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the editor.
     */
    private void closeEditor() {
        // hide the keyboard
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the name field's window token; nameEdit must have been found in onCreate before
        // this runs.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    public interface SectionInjector {

        void inject(SectionEditorActivity target);
    }

    public static final class SectionEditorModule {

        Config config;
        private final SectionEditorActivity activity;

        /**
         * Keeps the activity for the section editor component.
         */
        public SectionEditorModule(SectionEditorActivity activity) {
            this.activity = activity;
        }
    }
}
