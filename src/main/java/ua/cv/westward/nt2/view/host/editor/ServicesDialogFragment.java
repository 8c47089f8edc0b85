package ua.cv.westward.nt2.view.host.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Service2;

/**
 * Service picker running in single or multiple choice mode, fixed at creation. OK closes the
 * dialog only after the task limit check passes.
 */
public final class ServicesDialogFragment extends DialogFragment {
  private static final String MULTI_SELECT = "MultiSelect";

  private ListView listView;
  private ArrayAdapter<Service2> adapter;
  private boolean multiSelect;

  private ServicesListener callback;

  private MessageBar validator;
  private View dialogView;

  ActionRegistry component;
  Config repository;
  Host settings;

  /**
   * The flag travels in the fragment arguments, so it survives the fragment being recreated.
   */
  public static ServicesDialogFragment newInstance(boolean multiSelect) {
    ServicesDialogFragment frag = new ServicesDialogFragment();
    Bundle args = new Bundle(1);
    args.putBoolean(MULTI_SELECT, multiSelect);
    frag.setArguments(args);
    return frag;
  }

  /**
   * Same lookup rule as IntervalsDialogFragment: the activity is tried first, then the target fragment.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This makes sure that the host activity (or the target fragment) has implemented
    // the callback interface. If not, it throws an exception
    if (activity instanceof ServicesListener) {
      callback = (ServicesListener) activity;
      return;
    }
    if (getTargetFragment() instanceof ServicesListener) {
      callback = (ServicesListener) getTargetFragment();
      return;
    }
    throw new IllegalStateException("Owner must implement this dialog's callbacks interface");
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both the list choice mode and the row layout depend on this flag, so it must be read before
    // either is set up.
    multiSelect = getArguments().getBoolean(MULTI_SELECT);
  }

  @SuppressLint("InflateParams")
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialogView = LayoutInflater.from(getActivity())
        .inflate(R.layout.dialog_listview, null);
    listView = (ListView) dialogView.findViewById(R.id.dialog_listview);
    listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);

    // Build the dialog and return it
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder
      .setTitle(R.string.host_dialog_services)
      .setView(dialogView)
      .setNegativeButton(android.R.string.cancel, null)
      .setPositiveButton(android.R.string.ok, null);
    return builder.create();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((ServicesInjector) ((Provider) getActivity()).getComponent()).inject(this);
    // The injection above requires the host to implement Provider and its component to
    // implement ServicesInjector. Otherwise a ClassCastException is thrown.
    List<Service2> items = repository.services;
    int rowLayout = multiSelect
      ? R.layout.select_dialog_multichoice_material
      : R.layout.select_dialog_singlechoice_material;
    adapter = new ArrayAdapter<>(getActivity(), rowLayout, items);
    listView.setAdapter(adapter);

    // In single-choice mode each setItemChecked replaces the previous check, so only the last
    // matching service stays selected.
    for (Service2 s : settings.config.getServices()) {
      String k = s.key;
      for (int p = 0; p < items.size(); p++) {
        if (items.get(p).key.equals(k))
          listView.setItemChecked(p, true);
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    validator = (MessageBar) component.createAction(StartupActions.class).createStatusHelper().executeNow();
    // Provide an event handler to Button OK to validate the selection and to close the dialog
    Dialog dialog = getDialog();
    // OK is rewired here because a builder listener would dismiss the dialog even for an invalid
    // selection. The button only exists once the dialog is shown.
    if (dialog != null) {
      Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
      positiveButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // Get the indices of items chosen by the user, collect these items together, and pass to the callback
          SparseBooleanArray chosenEntries = listView.getCheckedItemPositions();
          List<Service2> selection = new ArrayList<>();
          // In single mode at most one entry is true, so the selection holds zero or one service.
          // The limit check still applies.
          for (int i = 0, l = chosenEntries.size(); i < l; i++) {
            if (chosenEntries.valueAt(i)) {
              int item = chosenEntries.keyAt(i);
              selection.add(adapter.getItem(item));
            }
          }
          // Check the number of selected items against the task limit
          boolean valid = validator.checkAndWarn(dialogView, MessageBar.LimitType.MaxTask, selection.size());
          // On failure the dialog stays open for another choice.
          if (valid) {
            // Pass the chosen services to the owner
            callback.onServicesSelected(selection);
            // Dismiss the dialog
            dismiss();
          }
        }
      });
    }
  }

  // This interface must be implemented by the owner activity or target fragment to receive
  // the services chosen in this dialog
  public interface ServicesListener {
    void onServicesSelected(List<Service2> selection);
  }

  // Injects the dependencies of this dialog
  public interface ServicesInjector {
    void inject(ServicesDialogFragment frag);
  }
}
