/*
 * Offers a fixed list of dashboard commands for all, active and failed hosts in an AlertDialog and
 * runs the chosen one as an asynchronous task. ActionsAdapter renders QuickAction constants in
 * declaration order, and onClick maps the clicked position back to a constant by that same order.
 * The action registry is injected in onActivityCreated from the MainActivity component, so the
 * host must be MainActivity.
 */
package ua.cv.westward.nt2.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class QuickActionsDialogFragment extends DialogFragment
  implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

  ActionRegistry commandBus;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
      .setTitle(R.string.dashboard_quick_actions_title)
      .setAdapter(new ActionsAdapter(getActivity()), this)
      .setOnKeyListener(this);
    return builder.create();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((MainActivity) getActivity()).component.inject(this);
  }

  @Override
  public void onClick(DialogInterface dlg, int which) {
    // The position indexes values() directly, so the adapter and this mapping stay aligned only
    // while both use the enum's declaration order; e.g. position 2 selects VerifyFailedHosts.
    switch (QuickAction.values()[which]) {
    case VerifyAllHosts:
      commandBus.createAction(VerifyTasks.class).createVerifyAllHostsTask().executeAsync();
      break;
    case VerifyActiveHosts:
      commandBus.createAction(VerifyTasks.class).createVerifyActiveHostsTask().executeAsync();
      break;
    case VerifyFailedHosts:
      commandBus.createAction(VerifyTasks.class).createVerifyFailedHostsTask().executeAsync();
      break;
    case ResetFailedHosts:
      commandBus.createAction(HostTasks.class).createResetFailedHostsTask().executeAsync();
      break;
    }
  }

  @Override
  public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
    // Only the release of an uncanceled back press closes the dialog and is consumed; the press
    // itself and other keys fall through to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
      dismiss();
      return true;
    }
    return false;
  }


  /**
   * Each constant carries a title string resource; the icon is one shared drawable set in the
   * constructor.
   */
  private enum QuickAction {
    VerifyAllHosts(R.string.dashboard_action_verify_all),
    VerifyActiveHosts(R.string.dashboard_action_verify_active),
    VerifyFailedHosts(R.string.dashboard_action_verify_failed),
    ResetFailedHosts(R.string.dashboard_action_reset_failed);

    private final int iconRes;
    private final int titleRes;

    private QuickAction(int titleRes) {
      this.iconRes = R.drawable.ic_list_action_web;
      this.titleRes = titleRes;
    }
  }


  private static final class ActionsAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int iconPadding;

    private ActionsAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      // Icon padding is converted from 8 dp to pixels once, for reuse by every row.
      this.iconPadding = ViewHelper.dpToPx(context, 8);
    }

    @Override
    public int getCount() {
      return QuickAction.values().length;
    }

    @Override
    public Object getItem(int position) {
      return QuickAction.values()[position];
    }

    @Override
    public long getItemId(int position) {
      // Ids equal positions since the list is static and ordered.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView view;
      // Recycled rows are reused as they are and fully reset below, since icon, padding and text
      // are all set on every call.
      if (convertView == null) {
        view = (TextView) inflater.inflate(R.layout.select_dialog_item_material, parent, false);
      } else {
        view = (TextView) convertView;
      }

      QuickAction action = (QuickAction) getItem(position);
      view.setCompoundDrawablesWithIntrinsicBounds(action.iconRes, 0, 0, 0);
      view.setCompoundDrawablePadding(iconPadding);
      view.setText(action.titleRes);

      return view;
    }

  }

}
