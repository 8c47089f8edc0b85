/*
 * Compound view that shows a label above a checkbox inflated from view_checkbox and exposes the
 * box's state through Checkable, so the whole row can be checked, toggled or clicked as one unit.
 * The label comes from the android:text attribute. State saving is switched off for the row and
 * its children, so the checked state is not restored automatically after recreation and the owner
 * must set it again.
 */
package ua.cv.westward.nt2.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;

public class CheckBoxView extends LinearLayout implements Checkable
{

    private CheckBox checkBox;


    public CheckBoxView(Context context) {
        super(context);

        initView(context, null);
    }


    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        String text;
        View layout;
        TextView textView;
        TypedArray typedArray;

        layout = LayoutInflater.from(context).inflate(R.layout.view_checkbox, this, true);
        setOrientation(VERTICAL);
        setSaveEnabled(false);

        textView = (TextView) layout.findViewById(R.id.text1);
        textView.setSaveEnabled(false);
        checkBox = (CheckBox) layout.findViewById(R.id.check1);
        if (checkBox != null) {
            checkBox.setSaveEnabled(false);
        }

        // With null attrs, as from the one-argument constructor, no text is found and the label
        // stays empty.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView, 0, 0);
        text = typedArray.getString(R.styleable.CheckBoxView_android_text);
        typedArray.recycle();

        textView.setText(text);
    }


    /**
     * Meets accessibility requirements too.
     * @see android.view.View#performClick()
     */
    @Override public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new state.
        toggle();

        return super.performClick();
    }


    @Override public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }


    @Override public boolean isChecked() {
        return checkBox.isChecked();
    }


    @Override public void toggle() {
        checkBox.setChecked(!checkBox.isChecked());
    }

}
