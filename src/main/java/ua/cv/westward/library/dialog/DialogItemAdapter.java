/*
 * Fills a dialog's list rows from DialogItem entries, inflating select_dialog_item_material and
 * writing each item's id, text, left icon and enabled state onto its TextView.
 */
package ua.cv.westward.library.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.cv.westward.nt2.R;

public final class DialogItemAdapter extends ArrayAdapter<DialogItem> {
  private final LayoutInflater inflater;
  private final int layoutRes;

  public DialogItemAdapter(Context context, DialogItem[] objects) {
    super(context, R.layout.select_dialog_item_material, objects);
    this.layoutRes = R.layout.select_dialog_item_material;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as it is; only a null convertView is inflated.
    if (convertView == null)
      convertView = inflater.inflate(this.layoutRes, parent, false);
    DialogItem item = this.getItem(position);
    TextView text = null;
    // The row may be a TextView itself or may contain one with id android.R.id.text1; a layout
    // with neither throws IllegalStateException.
    try {
      text = (TextView) convertView;
    }
    catch (ClassCastException e) {
      text = (TextView) convertView.findViewById(android.R.id.text1);
      if (text == null)
        throw new IllegalStateException("Adapter requires a TextView to show content", e);
    }
    text.setId(item.id);
    text.setText(item.textRes);
    // The icon goes on the left side; a value of 0 leaves no drawable there.
    text.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
    text.setEnabled(item.enabled);
    return convertView;
  }
}
