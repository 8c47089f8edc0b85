/*
 * Holds the views of one history row and sizes their text from an Appearance once, when the holder
 * is created; HistoryAdapter fills the views on each bind. The host view is optional. dateWidth is
 * read here so that each bind can give the date the same column width.
 */
package ua.cv.westward.nt2.view.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Appearance;

/**
 * History list item view holder. Keeps reference to list item views and
 * their parameters.
 */
public final class HistoryViewHolder extends RecyclerView.ViewHolder
{
    final ImageView statusIcon;
    final ImageView networkIcon;
    final TextView hostText;
    final TextView descText;
    final TextView dateText;
    /**
     * Pixel width from history_date_width; the cast drops any fractional part.
     */
    final int dateWidth;

    /**
     * Constructor.
     *
     * @param itemView the inflated view.
     */
    public HistoryViewHolder(View itemView, Appearance appearance)
    {
        super(itemView);

        statusIcon = (ImageView) itemView.findViewById(R.id.history_status);
        networkIcon = (ImageView) itemView.findViewById(R.id.history_network);
        hostText = (TextView) itemView.findViewById(R.id.history_host);
        // Layouts without history_host leave hostText null, but descText and dateText must exist
        // or the next calls throw.
        if (hostText != null)
        {
            hostText.setTextSize(appearance.titleSize);
        }
        descText = (TextView) itemView.findViewById(R.id.history_desc);
        descText.setTextSize(appearance.subtitleSize);
        dateText = (TextView) itemView.findViewById(R.id.history_date);
        dateText.setTextSize(appearance.subtitleSize);
        dateWidth = (int) itemView.getResources().getDimension(R.dimen.history_date_width);
    }

    /**
     * Resolves strings through the item view's context for bindCursor's messages.
     */
    final String getString(final int resId)
    {
        return this.itemView.getContext().getString(resId);
    }
}
