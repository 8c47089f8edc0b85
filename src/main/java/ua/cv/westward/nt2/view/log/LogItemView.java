/*
 * A list row view for the log screen. It inflates the row layout into itself and pads it by 8 dp
 * on each side. It also keeps the icon, date and text views as fields, so the adapter can fill
 * them without looking them up again.
 */
package ua.cv.westward.nt2.view.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;

final class LogItemView extends RelativeLayout {

    final ImageView icon;

    final TextView dateView;

    final TextView textView;

    public LogItemView(Context context) {
        super(context);
        // Because attachToRoot is true, inflate returns this layout itself, so the padding and the
        // lookups below act on the row.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_log_item, this, true);
        final int padding = ViewHelper.dpToPx(context, 8);
        view.setPadding(padding, padding, padding, padding);
        // The row is made clickable and focusable so that it handles touch and focus as a whole.
        setClickable(true);
        setFocusable(true);
        icon = (ImageView) view.findViewById(R.id.log_image);
        dateView = (TextView) view.findViewById(R.id.log_date);
        textView = (TextView) view.findViewById(R.id.log_text);
    }
}
