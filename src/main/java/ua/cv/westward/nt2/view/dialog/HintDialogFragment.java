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

/**
 * Shows an HTML hint read from the assets, with an option to stop it from appearing again.
 */
public final class HintDialogFragment extends DialogFragment implements View.OnClickListener {

  private static final String DLG_KEY_HINT = "Hint";

  public static HintDialogFragment newInstance(String hint) {
    final HintDialogFragment f = new HintDialogFragment();
    final Bundle args = new Bundle();
    // The key picks the asset file, for example "intro" gives "hints/intro.htm".
    args.putString(DLG_KEY_HINT, hint);
    f.e(args);
    return f;
  }

  ActionRegistry commandBus;

  private String hintKey;
  private CheckBox dontShowCheckBox;

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);

    // normal dialog style with the hint theme
    a = 0;
    if (a == 2 || a == 3) {
      b = android.R.style.Theme_Panel;
    }
    b = R.style.DialogStyle_Hint;

    hintKey = q.getString(DLG_KEY_HINT);
  }

  @Override
  public View a(final LayoutInflater inflater, final ViewGroup container) {
    final View view = inflater.inflate(R.layout.dialog_hint, container, false);

    dontShowCheckBox = (CheckBox) view.findViewById(R.id.dont_show_checkbox);
    dontShowCheckBox.setButtonDrawable(R.drawable.btn_check_white);

    view.findViewById(R.id.close_button).setOnClickListener(this);

    // read the file
    final TextView hintText = (TextView) view.findViewById(R.id.hint_text);
    // Lets long hint text scroll inside the TextView.
    hintText.setMovementMethod(new ScrollingMovementMethod());
    try {
      final String realHintKey = "hints/" + hintKey + ".htm";
      final String hint = AssetFileReader.readAsset(l(), realHintKey);
      hintText.setText(Html.fromHtml(hint));
    } catch (IOException e) {
      hintText.setText("Error read assets resource " + hintKey + "\n\n" + e.getMessage());
    }

    return view;
  }

  @Override
  public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);

    // commandBus is used only in onClick, so it is injected here before any click.
    NT2Application.getComponent(l()).inject(this);
  }

  @Override
  public void onClick(View v) {
    // The hint is hidden for later runs only when the checkbox is checked. The close step runs
    // either way.
    if (dontShowCheckBox.isChecked()) {
      commandBus.createAction(StartupActions.class).hideHint(hintKey).submit();
    }
    c();
  }
}
