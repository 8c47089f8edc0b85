/*
 * Shows the entries of an OptionMap as key and value rows and reuses recycled row views. Values of
 * keys that contain "Ringtone" are shown as a ringtone title or a fixed label instead of the raw
 * text. OptionsListView replaces the entries array directly and then notifies.
 */
package ua.cv.westward.nt2.view.options;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.OptionMap;

final class OptionsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Left package-private so OptionsListView can read and swap it.
     */
    Map.Entry<String, String>[] entries;

    public OptionsAdapter(Context context, OptionMap optionMap) {
        this.context = context;
        entries = optionMap.getEntries();
    }

    @Override
    public final int getCount() {
        return entries.length;
    }

    @Override
    public final Object getItem(int position) {
        return entries[position];
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an option when the entries
        // change.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OptionItemView itemView;
        if (convertView == null) {
            itemView = new OptionItemView(context);
        } else {
            // Assumes every recycled view came from this adapter.
            itemView = (OptionItemView) convertView;
        }
        Map.Entry<String, String> entry = entries[position];
        String key = entry.getKey();
        String value = entry.getValue();
        // Ringtone options hold a ringtone URI and show its title
        if (key.contains("Ringtone")) {
            itemView.keyView.setText(key);
            // A null value or "silent" shows the silent label, and "default" shows the default
            // label.
            if (value == null || value.equals("silent")) {
                itemView.valueView.setText(R.string.option_ringtone_silent);
            } else if (value.equals("default")) {
                itemView.valueView.setText(R.string.option_ringtone_default);
            } else {
                try {
                    // Any exception while resolving the URI or reading its title, including a null
                    // ringtone, falls through to the bad-URI label.
                    Ringtone ringtone = RingtoneManager.getRingtone(itemView.getContext(), Uri.parse(value));
                    itemView.valueView.setText(ringtone.getTitle(itemView.getContext()));
                    return itemView;
                } catch (Exception e) {
                    itemView.valueView.setText(R.string.option_ringtone_bad_uri);
                    return itemView;
                }
            }
        } else {
            itemView.keyView.setText(key);
            // The value is shown as stored; a null value shows empty text.
            itemView.valueView.setText(value);
            return itemView;
        }
        return itemView;
    }
}
