/*
 * Shows the host-type sections from the injected Config as a single-choice list and reports a
 * changed choice. newInstance puts the current Section into the arguments, onCreateDialog builds
 * the ListView and routes both buttons to onClick, and onActivityCreated injects the fields, loads
 * the list and checks the current section, which relies on listView already existing. On OK, a
 * selection whose key differs from the original is sent in a Bundle to the activity and to the
 * target fragment, each only if it implements ServiceListener, so both may receive it.
 */
package ua.cv.westward.nt2.view.host.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.ServiceListener;

public final class SectionsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
  private static final String SECTION = "Section";

  private ListView listView;
  private ArrayAdapter<Section> adapter;
  private Section section;

  Config repository;
  Host settings;

  public static SectionsDialogFragment newInstance(Section section) {
    SectionsDialogFragment frag = new SectionsDialogFragment();
    Bundle args = new Bundle(1);
    args.putParcelable(SECTION, section);
    frag.setArguments(args);
    return frag;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Create the list view for the dialog
    listView = new ListView(getActivity());
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Build the dialog and return it
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder
      .setTitle(R.string.host_dialog_sections)
      .setView(listView)
      .setNegativeButton(android.R.string.cancel, this)
      .setPositiveButton(android.R.string.ok, this);

    return builder.create();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((HostEditorActivity) getActivity()).component.inject(this);
    // getArguments() is non-null only when the fragment was built through newInstance; otherwise
    // this line throws.
    section = getArguments().getParcelable(SECTION);
    List<Section> items = repository.findSectionsByType(Section.SectionType.Hosts);
    adapter = new ArrayAdapter<>(getActivity(), R.layout.select_dialog_singlechoice_material, items);
    listView.setAdapter(adapter);

    for (int p = 0; p < items.size(); p++) {
      // Stops at the first match, so with duplicate keys only the earliest row is checked; with no
      // match nothing is checked and OK sends nothing.
      if (items.get(p).isKey(section.key)) {
        listView.setItemChecked(p, true);
        break;
      }
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == AlertDialog.BUTTON_POSITIVE) {
      // Get the index of the item chosen by the user
      int item = listView.getCheckedItemPosition();
      // getCheckedItemPosition returns -1 when no row is checked, and that case is skipped.
      if (item >= 0) {
        // Get the selected section
        Section selection = adapter.getItem(item);
        // Confirming the row that was checked on open, for example the same key still at position
        // 2, sends nothing; the dialog closes either way.
        if (!selection.isKey(section.key)) {
          // Pass the newly selected section to the activity and to the target fragment
          Bundle result = new Bundle();
          result.putParcelable("SelectedSection", selection);
          android.support.v4.app.FragmentActivity activity = getActivity();
          if (activity instanceof ServiceListener) {
            ((ServiceListener) activity).onServiceEvent(getTag(), which, result);
          }
          android.support.v4.app.Fragment target = getTargetFragment();
          if (target instanceof ServiceListener) {
            ((ServiceListener) target).onServiceEvent(getTag(), which, result);
          }
        }
      }
    }
  }
}
