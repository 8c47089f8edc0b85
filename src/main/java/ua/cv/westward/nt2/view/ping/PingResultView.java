/*
 * Builds one row of a ping result list: it lays its children out horizontally with half-padding
 * above and below, and sizes the number label with the title size and the result text with the
 * subtitle size from the given Appearance.
 */
package ua.cv.westward.nt2.view.ping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;

/**
 * Shows one ping result (either success or fail).
 */

final class PingResultView extends LinearLayout {
    /**
     * Displays ping success or failure.
     */
    final TextView textView;
    /**
     * Numerates all pings.
     */
    final TextView numberView;

    public PingResultView(Context context, Appearance displayOptions) {
        super(context);

        // With attachToRoot true the layout is inflated into this LinearLayout, so the returned
        // view is this layout itself.
        final View self = LayoutInflater.from(context).inflate(R.layout.view_ping_results_item2,
                this, true);

        setOrientation(HORIZONTAL);

        final int padding = getResources().getDimensionPixelSize(R.dimen.app_half_padding);
        setPadding(0, padding, 0, padding);

        numberView = (TextView) self.findViewById(R.id.ping_number);
        numberView.setTextSize(displayOptions.titleSize);

        textView = (TextView) self.findViewById(R.id.ping_text);
        textView.setTextSize(displayOptions.subtitleSize);
    }
}

/* EOF */
