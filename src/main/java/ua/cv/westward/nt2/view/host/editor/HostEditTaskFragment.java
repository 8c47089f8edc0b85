/*
 * Lets the user pick a host's services and intervals and edit its task options, keeping the edits
 * in a HostConfig that is handed over only when the editor calls applyChanges(). Views are found
 * and listeners wired in onCreateView(); onActivityCreated() then injects settings and bus and
 * seeds taskConfig from the host, so the callbacks rely on both steps having run. Service and
 * interval choices come back from dialogs through the listener methods, each replacing taskConfig
 * with a builder result. Option edits open a separate dialog, and unknown option actions are
 * reported on the bus.
 */
package ua.cv.westward.nt2.view.host.editor;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.squareup.otto.Bus;

import java.util.List;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostConfig;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.OptionItem;
import ua.cv.westward.nt2.model.OptionMap;
import ua.cv.westward.nt2.model.Service2;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.host.HostViews;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;
import ua.cv.westward.nt2.view.options.OptionsListView;

/**
 * A fragment to select an host task.
 */
public final class HostEditTaskFragment extends Fragment
		implements View.OnClickListener, HostEditorActivity.HostEditorListener,
                    IntervalsDialogFragment.IntervalsListener,
                    ServicesDialogFragment.ServicesListener, OptionsListView.Callbacks {

	/**
	 * Injected in onActivityCreated(); its config seeds taskConfig.
	 */
	Host settings;

	/**
	 * Used only to post a Failure for an option action this fragment cannot handle.
	 */
	Bus bus;

	private Button servicesButton;
	private Button intervalsButton;
	private OptionsListView optionsList;
	/**
	 * Starts as the very object in settings.config and is swapped for a builder result when
	 * services or intervals are picked; applyChanges() hands it to the host builder.
	 */
	private HostConfig taskConfig;

	/**
	 * Initializes the UI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_host_edit_task,
								container, false);
		optionsList = (OptionsListView)v.findViewById(R.id.options_list);
		servicesButton = (Button)v.findViewById(R.id.services_btn);
		intervalsButton = (Button)v.findViewById(R.id.intervals_btn);

		// Listeners are wired before injection, which happens in onActivityCreated(); the handlers
		// read taskConfig and bus, so they depend on that later step.
		optionsList.setCallbacksListener(this);
		servicesButton.setOnClickListener(this);
		intervalsButton.setOnClickListener(this);

		return v;
	}

	/**
	 * Shows the task configuration of the host.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((HostEditorActivity) getActivity()).component.inject(this);

		// There is no savedInstanceState branch here, so on a restore taskConfig is taken again
		// from settings.config rather than from saved state.
		taskConfig = settings.config;
        HostViews.showServices(servicesButton, taskConfig.getServices());
		HostViews.showIntervals(intervalsButton, taskConfig.getIntervals());
		Option[] options = Option.values();
		optionsList.setOptions(taskConfig.settings, options);
	}

	/**
	 * Displays a subsequent dialog depending on the button clicked.
	 *
	 * @param v The button clicked.
	 */
    @Override
	public void onClick(View v) {
        final DialogFragment dlg;
        // Only the two dialog buttons are handled; any other view id falls through with no dialog
        // shown. Setting this fragment as the target lets each dialog reach the fragment that
        // opened it.
        switch (v.getId()) {
			case R.id.intervals_btn:
                dlg = new IntervalsDialogFragment();
                dlg.setTargetFragment(this, 0);
                dlg.show(getFragmentManager(),
                       "IntervalSelectionDialog");
                break;
			case R.id.services_btn:
                dlg = ServicesDialogFragment.newInstance(true);
                dlg.setTargetFragment(this, 0);
				dlg.show(getFragmentManager(),
						"ServiceSelectionDialog");
				break;
		}
	}

	/**
	 * Stores the selected services and refreshes the options list.
	 */
    @Override
	public void onServicesSelected(List<Service2> selectedServices) {
		// The new service list goes in through the builder, and the options list is then redrawn
		// from the rebuilt config's settings.
		taskConfig = taskConfig.toBuilder()
								.setServices(selectedServices).build();
		HostViews.showServices(servicesButton, selectedServices);
        optionsList.updateOptions(taskConfig.settings);
	}

    @Override
	public void onIntervalsSelected(List<Interval>
            selectedIntervals) {
		// Intervals are set on the builder's public field; only the button text is refreshed here,
		// not the options list.
		HostConfig.HostConfigBuilder builder = taskConfig.toBuilder();
		builder.intervals = selectedIntervals;
		taskConfig = builder.build();
        HostViews.showIntervals(intervalsButton, selectedIntervals);
	}

    @Override
	public void onOptionEdit(String optionName, String optionValue,
                                        OptionItem item) {
		// The option name, its current value and the item are passed to the dialog, which is
		// targeted at this fragment.
		final DialogFragment dlg = OptionDialogFragment
				.newInstance(optionName, optionValue, item);
		dlg.setTargetFragment(this, 0);
		dlg.show(getFragmentManager(), "OptionDialog");
	}

    @Override
	public void onOptionAction(String className) {
		final String msg = ViewHelper.formatError("HostEditor",
									   "Unknown option " + className,
									   null);
		// The error is posted on the bus rather than shown here; the formatted message names the
		// class that was not recognised.
		bus.post(new Failure(msg, 17));
	}

    @Override
	public void onOptionChanged(String n, String v) {
		OptionMap settings = this.settings.config.settings;
        // The new value goes into the option map of the host's config, and the list is redrawn
        // from that same map.
        settings.putString(n, v);
        optionsList.updateOptions(settings);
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
		// Null means onCreateView() never ran; builder.config is then not set.
		if (servicesButton != null) {
            // On a final apply, empty services or intervals raise only warning toasts. The method
            // still returns true, so neither case makes the apply fail.
            if (isFinal) {
                if (taskConfig.getServices().size() == 0) {
                    UiHelper.showToast(getActivity(),
                                 R.string.host_warning_no_services);
                }
                if (taskConfig.getIntervals().size() == 0) {
                    UiHelper.showToast(getActivity(),
                                 R.string.host_warning_no_intervals);
                }
            }
			// The working config is handed over as it is, whether or not isFinal is set.
			builder.config = taskConfig;
		}
		return true;
	}
}
