/*
 * Row view for the options list. It inflates view_options_item into itself and keeps the key and
 * value text views, which OptionsAdapter fills directly.
 */
package ua.cv.westward.nt2.view.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;

final class OptionItemView extends LinearLayout {

    final TextView valueView;
    final TextView keyView;

    public OptionItemView(Context context) {
        super(context);
        // Passing attachToRoot true returns this view as the root, so the lookups search the
        // inflated children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_options_item, this, true);
        keyView = (TextView) view.findViewById(R.id.text_key);
        valueView = (TextView) view.findViewById(R.id.text_value);
    }
}
