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

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Interval;

/**
 * Multi-choice list of the configured intervals. OK closes the dialog only when the selection
 * passes the task limit check.
 */
public final class IntervalsDialogFragment extends DialogFragment {
  private IntervalsListener callback;

  private ListView listView;
  private ArrayAdapter<Interval> adapter;
  private MessageBar validator;
  private View dialogView;

  ActionRegistry component;
  Config repository;
  Host settings;

  /**
   * The activity is tried first and the target fragment second. When both implement the listener, the activity wins.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This makes sure that the host activity (or the target fragment) has implemented
    // the callback interface. If not, it throws an exception
    if (activity instanceof IntervalsListener) {
      callback = (IntervalsListener) activity;
      return;
    }
    if (getTargetFragment() instanceof IntervalsListener) {
      callback = (IntervalsListener) getTargetFragment();
      return;
    }
    throw new IllegalStateException("Owner must implement this dialog's callbacks interface");
  }

  @SuppressLint("InflateParams")
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflated without a parent because the AlertDialog supplies its own container, hence the
    // InflateParams suppression.
    dialogView = LayoutInflater.from(getActivity())
        .inflate(R.layout.dialog_listview, null);
    listView = (ListView) dialogView.findViewById(R.id.dialog_listview);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // OK gets a null listener here and the real one later. A builder listener always dismisses the
    // dialog, even for a selection that fails validation.
    builder
      .setTitle(R.string.host_dialog_intervals)
      .setView(dialogView)
      .setNegativeButton(android.R.string.cancel, null)
      .setPositiveButton(android.R.string.ok, null);

    return builder.create();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((HostEditorActivity) getActivity()).component.inject(this);
    // The cast to HostEditorActivity above means this dialog can only be shown from that activity.
    // Any other host causes a ClassCastException.
    List<Interval> items = repository.intervals;
    adapter = new ArrayAdapter<>(getActivity(), R.layout.select_dialog_multichoice_material, items);
    listView.setAdapter(adapter);

    // Every list entry whose key matches an enabled interval is checked, including duplicate keys.
    // Enabled intervals missing from the list are skipped. The cost is the enabled count times the
    // list size.
    for (Interval i : settings.config.getIntervals()) {
      String key = i.key;
      for (int p = 0; p < items.size(); p++) {
        if (items.get(p).key.equals(key))
          listView.setItemChecked(p, true);
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    validator = (MessageBar) component.createAction(StartupActions.class).createStatusHelper().executeNow();
    // Provide an event handler to Button OK to validate the selection and to close the dialog
    Dialog dialog = getDialog();
    // AlertDialog.getButton only returns the button once the dialog exists and is shown, so the
    // listener is attached here rather than while building.
    if (dialog != null) {
      Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
      positiveButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // Get the indices of items chosen by the user, collect these items together, and pass to the callback
          SparseBooleanArray chosenEntries = listView.getCheckedItemPositions();
          List<Interval> selection = new ArrayList<>();
          // The array can hold positions that were checked and then unchecked, with value false,
          // so valueAt is tested. Keys come in ascending order, so the selection keeps list order.
          for (int i = 0, l = chosenEntries.size(); i < l; i++) {
            if (chosenEntries.valueAt(i)) {
              int item = chosenEntries.keyAt(i);
              selection.add(adapter.getItem(item));
            }
          }
          // Check the number of selected items against the task limit
          boolean valid = validator.checkAndWarn(dialogView, MessageBar.LimitType.MaxTask, selection.size());
          // On failure the dialog stays open so the user can change the choice. An empty selection
          // is also passed to the check.
          if (valid) {
            // Pass the chosen intervals to the owner
            callback.onIntervalsSelected(selection);
            // Dismiss the dialog
            dismiss();
          }
        }
      });
    }
  }

  // This interface must be implemented by the owner activity or target fragment to receive
  // the intervals chosen in this dialog
  public interface IntervalsListener {
    void onIntervalsSelected(List<Interval> selection);
  }
}
