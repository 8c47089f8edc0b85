/*
 * Lets the user pick several host sections in a multiple-choice list and run one group command on
 * them from a toolbar menu. onCreateDialog builds the list and toolbar. onActivityCreated runs
 * after it, injects the registry and host repository, fills the list and restores each host's
 * saved checked state. A menu click collects the checked sections, queues the matching task, saves
 * a changed selection through applyChanges and dismisses. With nothing checked it only shows a
 * toast and stays open.
 */
package ua.cv.westward.nt2.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class HostGroupActionsDialogFragment extends DialogFragment
  implements Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener {

  ActionRegistry commandBus;

  Config hostRepository;

  private ListView hostList;
  private boolean selectionChanged;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Context context = getActivity();
    final LayoutInflater inflater = getActivity().getLayoutInflater();
    final View view = inflater.inflate(R.layout.dialog_group_actions, null);

    hostList = (ListView) view.findViewById(R.id.section_list);
    hostList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    hostList.setOnItemClickListener(this);

    final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    toolbar.inflateMenu(R.menu.dialog_group_actions);
    toolbar.setOnMenuItemClickListener(this);

    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.host_dialog_group_commands).setView(view);

    return builder.create();
  }

  /**
   * Requires the host to be MainActivity, whose component supplies the injected fields; the list
   * is filled here because the repository is only available after injection.
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((MainActivity) getActivity()).component.inject(this);

    // host list
    final List<Section> list = hostRepository.findSectionsByType(Section.SectionType.Hosts);
    final ArrayAdapter<Section> adapter =
      new ArrayAdapter<>(getActivity(), R.layout.select_dialog_multichoice_material, list);
    hostList.setAdapter(adapter);

    // selected hosts
    for (int i = 0; i < list.size(); i++) {
      final Section section = list.get(i);
      // Setting the checks in code does not call onItemClick, so selectionChanged stays false
      // until the user taps a row.
      hostList.setItemChecked(i, section.hasOption(SectionOptions.SectionOption.Checked));
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // get checked hosts
    final List<Section> list = new ArrayList<>();
    // The array can also hold positions that were checked and later unchecked, stored with a false
    // value, so only true entries are taken.
    final SparseBooleanArray positions = hostList.getCheckedItemPositions();
    for (int i = 0; i < positions.size(); i++) {
      if (positions.valueAt(i)) {
        final int position = positions.keyAt(i);
        list.add((Section) hostList.getAdapter().getItem(position));
      }
    }
    final Section[] sections = list.toArray(new Section[list.size()]);

    // An empty selection leaves the dialog open; no task runs and the stored selection is not
    // saved.
    if (sections.length == 0) {
      UiHelper.showToast(getActivity(), R.string.host_dialog_group_msg_no_selection);
    } else {
      // Each known command runs the same sequence: queue the group task, persist the selection,
      // close. An unknown id does nothing but is still reported as handled.
      switch (item.getItemId()) {
        case R.id.menu_verify_group:
          commandBus.createAction(VerifyTasks.class).createVerifySectionHostsTask(sections).executeAsync();
          applyChanges();
          dismiss();
          break;

        case R.id.menu_start_group:
          commandBus.createAction(VerifyTasks.class).createStartScheduleTask(sections).executeAsync();
          applyChanges();
          dismiss();
          break;

        case R.id.menu_stop_group:
          commandBus.createAction(VerifyTasks.class).createStopScheduleTask(sections).executeAsync();
          applyChanges();
          dismiss();
          break;

        case R.id.menu_reset_group:
          commandBus.createAction(HostTasks.class).createResetFailedInSectionsTask(sections).executeAsync();
          applyChanges();
          dismiss();
          break;
      }
    }

    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Any tap sets the flag, so checking and then unchecking the same row still triggers a save of
    // the full list.
    selectionChanged = true;
  }

  // stores the checked state of every host, if the user changed the selection
  private void applyChanges() {
    // Every row is rewritten, not only the checked ones. With three hosts where the user unchecked
    // the second, three updated sections go out, the second with Checked false.
    final int count = hostList.getCount();
    if (count > 0 && selectionChanged) {
      final Section[] sections = new Section[count];
      for (int i = 0; i < count; i++) {
        final Section section = (Section) hostList.getItemAtPosition(i);
        final boolean checked = hostList.isItemChecked(i);
        sections[i] = section.toBuilder().setOption(SectionOptions.SectionOption.Checked, checked).build();
      }
      commandBus.createAction(HostTasks.class).createUpdateSectionsTask(sections).executeAsync();
    }
  }

}
