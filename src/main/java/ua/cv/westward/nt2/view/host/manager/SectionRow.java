/*
 * Checkable list row for a section. Checking it appends toolbar buttons for creating a host
 * (trusted or regular, by section type), editing the section and, if allowed, deleting it, and
 * widens the host group to fill the space left. Unchecking removes the buttons. Button clicks are
 * passed to the listener with the button's id and the section's key, so section must be set before
 * the row is checked or clicked.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Section;
import ua.cv.westward.nt2.model.SectionOptions;

@SuppressLint("ViewConstructor")
final class SectionRow extends LinearLayout implements View.OnClickListener, Checkable {
    /**
     * Merged into the drawable state while checked, so selectors can react to state_checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private final ItemActionListener listener;
    private final View hostGroup;
    /**
     * Set from outside after construction; setChecked(true) and onClick both read it.
     */
    Section section;
    final TextView title;
    private boolean checked;

    public SectionRow(Context context, Appearance appearance, ItemActionListener listener) {
        super(context);
        this.listener = listener;

        // inflate the layout for this component
        View view = LayoutInflater.from(context).inflate(R.layout.view_host_manager_section, this, true);

        // set the appearance of the component
        setOrientation(LinearLayout.HORIZONTAL);
        setBaselineAligned(false);

        // set the selector drawable
        int colorActivatedBgAttr = android.R.attr.activatedBackgroundIndicator;
        int[] attrs = {colorActivatedBgAttr};
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ta.getDrawable(0));
        } else {
            //noinspection deprecation
            setBackgroundDrawable(ta.getDrawable(0));
        }
        ta.recycle();

        title = (TextView) view.findViewById(android.R.id.text1);
        // Text size comes from the appearance passed in at construction.
        title.setTextSize(appearance.titleSize);

        hostGroup = view.findViewById(R.id.host_group);
    }

    @Override
    protected final int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    // ========== Handlers ====================================================

    @Override
    public final void onClick(View v) {
        // The view id is the one assigned when the button was added, so the listener can tell
        // new-host, edit and delete actions apart.
        listener.onToolbarAction(v.getId(), section.key);
    }

    // ========== Checkable =======================================================================

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @SuppressLint("InflateParams")
    @Override
    public final void setChecked(boolean isChecked) {
        // Does nothing when the state is unchanged, so buttons are never added twice or removed
        // when absent.
        if (checked != isChecked) {
            checked = isChecked;
            if (isChecked) {
                // add buttons bar
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Buttons wrap their width and match the row height.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                View view;

                // add the new button
                view = inflater.inflate(R.layout.toolbar_new, null);
                final int createActionId;
                // Trusted sections get the trusted new-host id; any other type gets the regular
                // one.
                switch (section.type) {
                    case Trusted:
                        createActionId = R.id.toolbar_trusted_host_new;
                        break;
                    default:
                        createActionId = R.id.toolbar_host_new;
                }
                view.setId(createActionId);
                view.setOnClickListener(this);
                addView(view, layoutParams);

                // add the edit button
                view = inflater.inflate(R.layout.toolbar_edit, null);
                view.setId(R.id.toolbar_section_edit);
                view.setOnClickListener(this);
                addView(view, layoutParams);

                // add the delete button
                if (section.hasOption(SectionOptions.SectionOption.Deletable)) {
                    view = inflater.inflate(R.layout.toolbar_delete, null);
                    view.setId(R.id.toolbar_section_delete);
                    view.setOnClickListener(this);
                    addView(view, layoutParams);
                }

                // Zero width with weight 1 lets the host group take the remaining width, pushing
                // the buttons to the right edge.
                hostGroup.setLayoutParams(
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            } else {
                // remove buttons bar
                removeViews(1, getChildCount() - 1);
                // removeViews(1, count - 1) keeps only the first child and drops the buttons after
                // it; with three buttons the count is 4, giving removeViews(1, 3). The host group
                // then goes back to wrapping its content.
                hostGroup.setLayoutParams(
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));
            }

            // From API 11 the activated state drives the background selector; on older versions
            // only refreshDrawableState runs, which picks up state_checked through
            // onCreateDrawableState.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setActivated(isChecked);
            } else {
                refreshDrawableState();
            }
        }
    }

    @Override
    public final void toggle() {
        // Flips the state through setChecked, so the buttons are added or removed as well.
        setChecked(!checked);
    }
}
