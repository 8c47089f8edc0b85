/*
 * Turns HostData rows into list views and reuses recycled views of the matching kind. A section
 * row and a host row each get the shared appearance and the action listener. A host row acts as
 * the list's checkable item: checking it appends action buttons after its content, and unchecking
 * strips them. A button click reports the button's action id and the host's name to the listener.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;

/**
 * Rows of the host manager's list: a SectionRow for each section and a HostRow for each host.
 * A checked row shows the toolbar buttons of its item.
 */
final class HostListAdapter extends BaseAdapter {

  private final Context context;
  private final ItemActionListener listener;
  private final HostData data;

  HostListAdapter(Context context, ItemActionListener listener, HostData data) {
    this.context = context;
    this.listener = listener;
    this.data = data;
  }

  @Override
  public int getCount() {
    return data.rows.size();
  }

  @Override
  public Object getItem(int position) {
    return data.rows.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the id, so ids say nothing about which item a row holds once the
    // rows change.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is a section and 1 is anything else, so a recycled view passed back for a position is
    // already of the right row class.
    return getItem(position) instanceof Section ? 0 : 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Object item = getItem(position);
    if (item instanceof Section) {
      // A convertView of another class is not reused; a new row is built with the current
      // appearance.
      SectionRow row = convertView instanceof SectionRow
          ? (SectionRow) convertView : new SectionRow(context, data.appearance, listener);
      row.section = (Section) item;
      row.title.setText(row.section.title);
      return row;
    }
    HostRow row = convertView instanceof HostRow
        ? (HostRow) convertView : new HostRow(context, data.appearance, listener);
    row.host = (Host) item;
    row.title.setText(row.host.uri);
    row.subtitle.setText(row.host.description);
    return row;
  }

  /**
   * Row for one host. Checking it appends edit, clone and delete buttons (edit and delete for a
   * host of a trusted section); unchecking removes them.
   */
  @SuppressLint("ViewConstructor")
  static final class HostRow extends LinearLayout implements View.OnClickListener, Checkable {
    /**
     * hostGroup is the inflated block holding the title and subtitle; its layout weight changes
     * while buttons are shown.
     */
    private final ItemActionListener listener;
    private final View hostGroup;
    Host host;
    final TextView title;
    final TextView subtitle;
    private boolean checked;

    HostRow(Context context, Appearance appearance, ItemActionListener listener) {
      super(context);
      this.listener = listener;
      // With attachToRoot true, the layout's views go straight into this row, ahead of any buttons
      // appended later.
      View view = LayoutInflater.from(context).inflate(R.layout.view_host_manager_host, this, true);
      setOrientation(LinearLayout.HORIZONTAL);
      setBaselineAligned(false);

      // The theme's activated-state background makes setActivated(isChecked) below highlight a
      // checked row; the TypedArray is recycled once its drawable is read.
      TypedArray ta = getContext().getTheme().obtainStyledAttributes(
          new int[] {android.R.attr.activatedBackgroundIndicator});
      setBackground(ta.getDrawable(0));
      ta.recycle();

      title = (TextView) view.findViewById(android.R.id.text1);
      title.setTextSize(appearance.titleSize);
      subtitle = (TextView) view.findViewById(android.R.id.text2);
      subtitle.setTextSize(appearance.subtitleSize);
      hostGroup = view.findViewById(R.id.host_group);
    }

    @Override
    public void onClick(View v) {
      // v.getId() is the action id addButton set, and host.name is the key HostData.findHost looks
      // up.
      listener.onToolbarAction(v.getId(), host.name);
    }

    @Override
    public boolean isChecked() {
      return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
      // Without this guard, a second setChecked(true) would append a second set of buttons.
      if (checked != isChecked) {
        checked = isChecked;
        if (isChecked) {
          boolean trusted;
          switch (host.section.type) {
            case Trusted:
              trusted = true;
              break;
            default:
              trusted = false;
          }
          // Example: a host in a Trusted section gets edit (with the trusted id) and delete, which
          // is two buttons; any other host gets edit, clone and delete, which is three.
          addButton(R.layout.toolbar_edit, trusted ? R.id.toolbar_trusted_host_edit : R.id.toolbar_host_edit);
          if (!trusted) {
            addButton(R.layout.toolbar_clone, R.id.toolbar_host_clone);
          }
          addButton(R.layout.toolbar_delete, R.id.toolbar_host_delete);
          // Width 0 with weight 1 makes the host text take whatever width the buttons leave.
          hostGroup.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
          // Keeps only the first child and drops every child after it; the buttons always sit at
          // the end.
          removeViews(1, getChildCount() - 1);
          hostGroup.setLayoutParams(
              new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));
        }
        setActivated(isChecked);
      }
    }

    @Override
    public void toggle() {
      setChecked(!checked);
    }

    @SuppressLint("InflateParams")
    private void addButton(int layoutRes, int actionId) {
      // Inflated without a parent, the layout's own root params are dropped, so addView supplies
      // WRAP_CONTENT width and MATCH_PARENT height.
      View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
      view.setId(actionId);
      view.setOnClickListener(this);
      addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
  }
}
