package ua.cv.westward.nt2.view.host.editor;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.model.ValidationException;
import ua.cv.westward.nt2.host.MessageBar;

/**
 * A fragment with general parameters of an host to edit.
 */
public final class HostEditGeneralFragment extends Fragment
		implements View.OnClickListener, ServiceListener,
					HostEditorActivity.HostEditorListener {

	/**
	 * Set by the members injector during onActivityCreated(); null before that.
	 */
	Host host;

	Config hostStore;

	MessageBar appSettings;

	private EditText uriField;
	private EditText descField;
	private Button sectionsButton;
	private Section section;
	private View card;

	/**
	 * Inflates and initializes the UI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are kept in fields here; until this runs they stay null, which applyChanges tests
		// through uriField.
		View v = inflater.inflate(R.layout.fragment_host_edit_general, container, false);
		card = v.findViewById(R.id.edit_card);
		uriField = (EditText)v.findViewById(R.id.edit_uri);
		descField = (EditText)v.findViewById(R.id.edit_desc);
		sectionsButton = (Button)v.findViewById(R.id.sections_btn);
		return v;
	}

	/**
	 * Fills the fields from the host or restores the saved UI state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((HostEditorActivity) getActivity()).component.inject(this);

		// A null bundle means a first start, so the fields come from the injected host. Otherwise
		// only the section is read back from the bundle.
		if (savedInstanceState == null) {
			// Initialize the fields
			uriField.setText(host.uri);
			descField.setText(host.description);
			section = host.section;
			sectionsButton.setText(section.title);
		} else {
			// The "Section" key must match the one written in onSaveInstanceState().
			section = savedInstanceState.getParcelable("Section");
			sectionsButton.setText(section.title);
		}
		// Set up listeners
		sectionsButton.setOnClickListener(this);
	}

	/**
	 * Saves the UI state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key as read in onActivityCreated() on restore.
		outState.putParcelable("Section", section);
	}

	/**
	 * Clears the focus of the URI field when the fragment gets hidden.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && isResumed()) {
            uriField.clearFocus();
        }
	}

	/**
	 * Shows the section selection dialog when the sections button is clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sections_btn:
				final DialogFragment dlg = SectionsDialogFragment.newInstance(section);
				dlg.setTargetFragment(this, 0);
				dlg.show(getFragmentManager(), "SectionSelectionDialog");
				break;
		}
	}

	@Override
	public void onServiceEvent(String topic, int event, Bundle args) {
		// Events without a "SelectedSection" entry are ignored. Args must be non-null, since
		// containsKey is called on it.
		if (args.containsKey("SelectedSection")) {
			section = args.getParcelable("SelectedSection");
			sectionsButton.setText(section.title);
		}
	}

	/**
	 * Validates and applies changes.
	 *
	 * @param settings The builder object to store data in.
	 * @return {@code true} when the data entered is valid,
	 * 	       {@code false} otherwise
	 */
	@Override
    public boolean applyChanges(Host.HostBuilder settings, boolean save) {
		try {
			// A null field means onCreateView() never ran; the builder is then left untouched and true is
			// returned.
			if (uriField != null) {
				// setUri may throw ValidationException, and then description and section are not
				// written.
				Host.HostBuilder builder = settings.setUri(ViewHelper.getTrimmedText(uriField));
				builder.description = ViewHelper.getTrimmedText(descField);
				builder.section = section;
			}
		} catch (ValidationException e) {
			// Level 1 marks an error of the URI field itself
			if (e.level != 1) {
				UiHelper.showToast(getActivity(), e.getMessage());
			} else {
				uriField.setError(getString(e.messageRes));
			}
			// Any validation error, whatever its level, makes the whole apply fail.
			return false;
		}
		return true;
	}
}
