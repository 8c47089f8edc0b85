/*
 * Shows a scrollable HTML hint read from the app's assets and lets the user opt out of seeing it
 * again. newInstance stores the hint key in the arguments, onCreate reads it back, and
 * onCreateView loads the asset named from that key. The action registry is injected in
 * onActivityCreated, which runs before the user can press close. Closing with the checkbox ticked
 * queues a hide-hint action for the key before dismissing.
 */
package ua.cv.westward.nt2.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;

import ua.cv.westward.library.util.AssetFileReader;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class HintDialogFragment extends DialogFragment implements View.OnClickListener {

  private static final String DLG_KEY_HINT = "Hint";

  public static HintDialogFragment newInstance(String hint) {
    final HintDialogFragment f = new HintDialogFragment();
    final Bundle args = new Bundle();
    args.putString(DLG_KEY_HINT, hint);
    f.setArguments(args);
    return f;
  }

  ActionRegistry commandBus;

  private String hintKey;
  private CheckBox dontShowCheckBox;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // normal dialog style with the hint theme
    setStyle(STYLE_NORMAL, R.style.DialogStyle_Hint);

    hintKey = getArguments().getString(DLG_KEY_HINT);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_hint, container, false);

    dontShowCheckBox = (CheckBox) view.findViewById(R.id.dont_show_checkbox);
    dontShowCheckBox.setButtonDrawable(R.drawable.btn_check_white);

    view.findViewById(R.id.close_button).setOnClickListener(this);

    // read the file
    final TextView hintText = (TextView) view.findViewById(R.id.hint_text);
    hintText.setMovementMethod(new ScrollingMovementMethod());
    try {
      // The key maps to an asset path, e.g. key welcome reads hints/welcome.htm.
      final String realHintKey = "hints/" + hintKey + ".htm";
      final String hint = AssetFileReader.readAsset(getActivity(), realHintKey);
      hintText.setText(Html.fromHtml(hint));
    } catch (IOException e) {
      hintText.setText("Error read assets resource " + hintKey + "\n\n" + e.getMessage());
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    NT2Application.getComponent(getActivity()).injectViewComponent(this);
  }

  @Override
  public void onClick(View v) {
    if (dontShowCheckBox.isChecked()) {
      // The action runs asynchronously, so the dialog is dismissed without waiting for it to
      // finish.
      commandBus.createAction(StartupActions.class).hideHint(hintKey).executeAsync();
    }
    dismiss();
  }
}
