/*
 * Offers one row per other section of the same type as the section being deleted, plus a final row
 * that deletes its hosts, and reports the selected row when the positive button is pressed.
 * newInstance stores the section in the arguments. onCreateDialog injects config through the
 * target fragment, which must be a HostManagerFragment that also implements Listener, then builds
 * the rows. The selected index lives in choice and survives recreation through the saved state.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Section;

/**
 * Asks what becomes of the hosts of a section being deleted: move them to another section of the
 * same type, or delete them with it. The answer goes to the target fragment's Listener.
 */
public final class DeleteSectionDialog extends DialogFragment implements DialogInterface.OnClickListener {

  /**
   * Receives the answer.
   */
  public interface Listener {
    /**
     * @param section the section to delete
     * @param id 1 to move its hosts to the section whose key is name, 2 to delete its hosts
     * @param name the key of the section the hosts move to; "-1" when they are deleted
     */
    void onSectionChanged(Section section, int id, String name);
  }

  /**
   * Injected through HostManagerComponent; its sections are the places the hosts may move to.
   */
  Config config;

  private Section section;
  /**
   * The sections the hosts can move to; row i of the dialog is targets.get(i).
   */
  private final List<Section> targets = new ArrayList<>();
  /**
   * Index of the selected row, 0 until the user picks another; it equals targets.size() for the
   * delete row.
   */
  private int choice;

  public static DeleteSectionDialog newInstance(Section section) {
    DeleteSectionDialog dialog = new DeleteSectionDialog();
    Bundle args = new Bundle();
    // The section travels as a Parcelable argument, so it is restored with the fragment.
    args.putParcelable("Section", section);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ((HostManagerFragment) getTargetFragment()).component.injectDialog(this);
    section = getArguments().getParcelable("Section");
    // Restores the row picked before recreation. It is only an index, so it relies on
    // config.sections yielding the same targets in the same order.
    if (savedInstanceState != null) {
      choice = savedInstanceState.getInt("Choice");
    }
    // Cleared first, so a repeated onCreateDialog on the same fragment does not add duplicate
    // rows.
    targets.clear();
    for (Section target : config.sections) {
      // Keeps sections of the same type, other than the section itself: deleting a, with sections
      // a, b and c of its type, gives rows for b, then c, then delete.
      if (target.type == section.type && !target.isKey(section.key)) {
        targets.add(target);
      }
    }
    // The move choices come first; the last choice deletes the hosts.
    CharSequence[] items = new CharSequence[targets.size() + 1];
    for (int i = 0; i < targets.size(); i++) {
      items[i] = getString(R.string.delete_section_move_hosts, targets.get(i).title);
    }
    items[targets.size()] = getString(R.string.delete_section_delete_hosts);
    // Row taps and the positive button both reach onClick. The negative button has no listener and
    // only dismisses, so nothing is reported on cancel.
    return new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.delete_section_title, section.title))
        .setSingleChoiceItems(items, choice, this)
        .setPositiveButton(R.string.delete_section_confirm, this)
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that a rotation keeps the selected row.
    outState.putInt("Choice", choice);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row indexes are zero or more, while the button constants are negative, which keeps the two
    // kinds of click apart.
    if (which >= 0) {
      // a choice row was picked
      choice = which;
    } else if (which == DialogInterface.BUTTON_POSITIVE) {
      Listener listener = (Listener) getTargetFragment();
      // With rows b, c and delete, choice 1 reports (section, 1, key of c) and choice 2 reports
      // (section, 2, "-1"). With no targets, the only row, 0, deletes.
      if (choice < targets.size()) {
        listener.onSectionChanged(section, 1, targets.get(choice).key);
      } else {
        listener.onSectionChanged(section, 2, "-1");
      }
    }
  }
}
