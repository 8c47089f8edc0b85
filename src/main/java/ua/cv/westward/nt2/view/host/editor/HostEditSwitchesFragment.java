package ua.cv.westward.nt2.view.host.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Host;

import static ua.cv.westward.nt2.model.HostOptions.HostOption.HostEnabled;
import static ua.cv.westward.nt2.model.HostOptions.HostOption.HostHistory;
import static ua.cv.westward.nt2.model.HostOptions.HostOption.HostNotify;
import static ua.cv.westward.nt2.model.HostOptions.HostOption.HostSilentMode;

/**
 * A fragment to configure the host options.
 */
public final class HostEditSwitchesFragment extends Fragment
		implements HostEditorActivity.HostEditorListener  {

	/**
	 * Injected in onActivityCreated(); read only on a first start.
	 */
	Host settings;

	private CompoundButton hostEnabledSwitch;
	private CompoundButton historySwitch;
	private CompoundButton silentModeSwitch;
	private CompoundButton notifySwitch;

	/**
	 * Sets the layout file.
	 *
	 * @param inflater The object to inflate layout resources.
	 * @param container The parent view group.
	 * @return The new view object for the fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_host_edit_switches,
									container, false);
		// The casts assume these layout views are CompoundButtons.
		hostEnabledSwitch = (CompoundButton)v.findViewById(R.id.enable_host_switch);
		historySwitch = (CompoundButton)v.findViewById(R.id.enable_history_switch);
		silentModeSwitch = (CompoundButton)v.findViewById(R.id.silent_mode_switch);
		notifySwitch = (CompoundButton)v.findViewById(R.id.enable_notify_switch);
		return v;
	}

	/**
	 * Fills the switches from the host on the first start.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((HostEditorActivity) getActivity()).component.inject(this);

		// On a restore the switches keep the checked state Android saved for them, so the host is
		// not read again.
		if (savedInstanceState == null) {
			// Initialize the fields
			hostEnabledSwitch.setChecked(settings.hasOption(HostEnabled));
			historySwitch.setChecked(settings.hasOption(HostHistory));
			silentModeSwitch.setChecked(settings.hasOption(HostSilentMode));
			notifySwitch.setChecked(settings.hasOption(HostNotify));
		}
	}

	/**
	 * Validates and applies changes.
	 *
	 * @param builder The builder object to store data in.
	 * @param isFinal The flag indicating all changes are considered final.
	 * @return {@code true} when the entered data is valid,
	 * 	       {@code false} otherwise
	 */
	@Override
	public boolean applyChanges(Host.HostBuilder builder, boolean isFinal) {
		// hostEnabledSwitch stands for the whole view: null means onCreateView() never ran, so no option is
		// written.
		if (hostEnabledSwitch != null) {
			// Every option is set from its switch, whether checked or not.
			builder.setOption(HostEnabled, hostEnabledSwitch.isChecked())
					.setOption(HostHistory, historySwitch.isChecked())
					.setOption(HostSilentMode, silentModeSwitch.isChecked())
					.setOption(HostNotify, notifySwitch.isChecked());
		}
		// Switches cannot hold invalid input, so this always returns true.
		return true;
	}
}
