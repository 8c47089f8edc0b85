/*
 * Shows a confirmation AlertDialog configured entirely from its argument Bundle, which
 * ConfirmDialogBuilder fills and attaches in build. onCreateDialog reads the bundle to set the
 * message, title, buttons and optional checkbox, and registers the fragment as listener for every
 * button. On any button press onClick writes the checkbox state back into the same bundle. It then
 * hands the fragment tag, the pressed button and the bundle to the host activity and to the target
 * fragment, whichever implement ServiceListener.
 */
package ua.cv.westward.nt2.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.ServiceListener;

public final class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

  private static final String DLG_KEY_MESSAGE = "DlgMessage";
  private static final String DLG_KEY_MESSAGE_ID = "DlgMessageId";
  private static final String DLG_KEY_TITLE = "DlgTitle";
  private static final String DLG_KEY_TITLE_ID = "DlgTitleId";
  private static final String DLG_KEY_POSITIVE_ID = "DlgPositiveId";
  private static final String DLG_KEY_NEGATIVE_ID = "DlgNegativeId";
  private static final String DLG_KEY_NEUTRAL_ID = "DlgNeutralId";
  private static final String DLG_KEY_SHOW_CONFIRM = "DlgShowConfirm";
  private static final String DLG_KEY_CONFIRM = "DlgConfirm";

  /**
   * Kept from onCreateDialog so onClick can read its state; it exists whether or not it is shown,
   * since only its visibility changes.
   */
  private CheckBox checkBox;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);

    Bundle args = getArguments();

    TextView text = (TextView) view.findViewById(R.id.text1);
    // A literal message takes precedence over a message resource id; with neither key the text
    // view is left unchanged.
    if (args.containsKey(DLG_KEY_MESSAGE)) {
      text.setText(args.getCharSequence(DLG_KEY_MESSAGE));
    } else if (args.containsKey(DLG_KEY_MESSAGE_ID)) {
      text.setText(args.getInt(DLG_KEY_MESSAGE_ID));
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);

    // Unlike the message, a title resource id wins over a literal title; with neither, the default
    // confirm title is used.
    if (args.containsKey(DLG_KEY_TITLE_ID)) {
      builder.setTitle(args.getInt(DLG_KEY_TITLE_ID));
    } else if (args.containsKey(DLG_KEY_TITLE)) {
      builder.setTitle(args.getString(DLG_KEY_TITLE));
    } else {
      builder.setTitle(R.string.dialog_confirm_title);
    }

    if (args.containsKey(DLG_KEY_POSITIVE_ID)) {
      builder.setPositiveButton(args.getInt(DLG_KEY_POSITIVE_ID), this);
    } else {
      builder.setPositiveButton(android.R.string.ok, this);
    }

    if (args.containsKey(DLG_KEY_NEGATIVE_ID)) {
      builder.setNegativeButton(args.getInt(DLG_KEY_NEGATIVE_ID), this);
    } else {
      builder.setNegativeButton(android.R.string.cancel, this);
    }

    if (args.containsKey(DLG_KEY_NEUTRAL_ID)) {
      builder.setNeutralButton(args.getInt(DLG_KEY_NEUTRAL_ID), this);
    }

    checkBox = (CheckBox) view.findViewById(R.id.check1);
    // Hidden unless the show-confirm flag was set to true; an absent key counts as false.
    checkBox.setVisibility(args.getBoolean(DLG_KEY_SHOW_CONFIRM, false) ? View.VISIBLE : View.GONE);

    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dlg, int which) {
    Bundle args = getArguments();
    // Stored before notifying, so receivers find the checkbox state in the bundle they are given.
    args.putBoolean(DLG_KEY_CONFIRM, checkBox.isChecked());

    final FragmentActivity activity = getActivity();
    // Both the activity and the target fragment are notified when each implements ServiceListener;
    // which is the DialogInterface button constant, so receivers can tell positive, negative and
    // neutral apart.
    if (activity instanceof ServiceListener) {
      ((ServiceListener) activity).onServiceEvent(getTag(), which, args);
    }

    final Fragment target = getTargetFragment();
    if (target instanceof ServiceListener) {
      ((ServiceListener) target).onServiceEvent(getTag(), which, args);
    }
  }


  /**
   * Collects resource ids and flags into a Bundle through fluent setters; each setter overwrites
   * any earlier value for its key.
   */
  public static final class ConfirmDialogBuilder {

    public final Bundle args;

    public ConfirmDialogBuilder() {
      args = new Bundle();
    }

    public ConfirmDialogBuilder setTitleId(int value) {
      args.putInt(DLG_KEY_TITLE_ID, value);
      return this;
    }

    public ConfirmDialogBuilder setPositiveButtonId(int value) {
      args.putInt(DLG_KEY_POSITIVE_ID, value);
      return this;
    }

    public ConfirmDialogBuilder setNegativeButtonId(int value) {
      args.putInt(DLG_KEY_NEGATIVE_ID, value);
      return this;
    }

    public ConfirmDialogBuilder setMessageId(int value) {
      args.putInt(DLG_KEY_MESSAGE_ID, value);
      return this;
    }

    public ConfirmDialogBuilder setShowConfirm(boolean value) {
      args.putBoolean(DLG_KEY_SHOW_CONFIRM, value);
      return this;
    }

    public ConfirmDialogFragment build() {
      final ConfirmDialogFragment f = new ConfirmDialogFragment();
      f.setArguments(args);
      return f;
    }
  }

}
