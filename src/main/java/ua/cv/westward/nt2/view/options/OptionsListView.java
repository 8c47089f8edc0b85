/*
 * ListView of option entries that handles its own clicks. setOptions installs a new adapter and
 * the item descriptions, and it must run before any click, or the loops over options throw
 * NullPointerException. A click on an entry whose key matches an OptionItem asks the callbacks to
 * edit it; other entries are reported as actions. A long click shows the matching item's title as
 * a toast. updateOptions swaps only the entries and keeps the adapter and the descriptions.
 */
package ua.cv.westward.nt2.view.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.model.OptionItem;
import ua.cv.westward.nt2.model.OptionMap;

public class OptionsListView extends ListView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public interface Callbacks {
        void onOptionAction(String optionName);
        void onOptionEdit(String optionName, String optionValue, OptionItem view);
        void onOptionChanged(String optionName, String optionValue);
    }

    private OptionItem[] options;
    private Callbacks callbacks;

    public OptionsListView(Context context) {
        super(context);
        init();
    }

    public OptionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registers itself for both plain and long item clicks.
     */
    private void init() {
        ListView listView = (ListView) this;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public final void setOptions(OptionMap map, OptionItem[] items) {
        OptionsAdapter adapter = new OptionsAdapter(getContext(), map);
        // Each call builds a new adapter instead of reusing the old one.
        setAdapter(adapter);
        options = items;
    }

    public void setCallbacksListener(Callbacks paramCallbacks) {
        callbacks = paramCallbacks;
    }

    public final void updateOptions(OptionMap map) {
        OptionsAdapter adapter = (OptionsAdapter) getAdapter();
        // Does nothing before setOptions has set an adapter.
        if (adapter != null) {
            adapter.entries = map.getEntries();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (callbacks != null) {
            // The position indexes the entries directly, with no header offset.
            Map.Entry<String, String> entry = ((OptionsAdapter) getAdapter()).entries[position];
            String optionName = entry.getKey();
            String optionValue = entry.getValue();
            // Linear search by name, so the first matching item wins when names repeat.
            for (OptionItem option : options) {
                if (option.getName().equals(optionName)) {
                    callbacks.onOptionEdit(optionName, optionValue, option);
                    return;
                }
            }
            // Reached only when no OptionItem has this name.
            callbacks.onOptionAction(optionName);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // No callbacks are needed here, since only a toast is shown.
        Map.Entry<String, String> entry = ((OptionsAdapter) getAdapter()).entries[position];
        String optionName = entry.getKey();
        for (OptionItem optionItem : options) {
            if (optionItem.getName().equals(optionName)) {
                UiHelper.showToast(getContext(), optionItem.getTitleRes());
                return true;
            }
        }
        // Returns false, marking the long click as not handled, when the entry has no OptionItem.
        return false;
    }
}
