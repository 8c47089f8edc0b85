/*
 * Feeds the navigation drawer list from NavItem. The constructor filters the enum once, keeping
 * declaration order. Each row's view type is its category: category 0 uses the primary layout and
 * the rest use the secondary one. The row at selectedPosition is marked activated. A tap is passed
 * to the listener unless it is on the row already selected.
 */
package ua.cv.westward.nt2.view.main;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;

public final class NavDrawerAdapter extends RecyclerView.Adapter {

    /**
     * Sized to all enum values, the most that can remain after filtering.
     */
    final List<NavItem> items = new ArrayList<>(NavItem.values().length);
    /**
     * -1 means no selection; getSelectedItem turns -1 or any position outside the list into null.
     */
    int selectedPosition = -1;
    OnNavItemSelectedListener listener;

    NavDrawerAdapter(boolean pingEnabled) {
        // Filtering happens once, so a change in pingEnabled needs a new adapter.
        for (NavItem item : NavItem.values()) {
            // Ping and traceroute items are left out unless allowed
            if (!pingEnabled && (item == NavItem.PING || item == NavItem.TRACEROUTE)) {
                continue;
            }
            items.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        NavItem navItem = items.get(position);
        // Gives 0, 1 or 2, e.g. HOSTS gives 0 and SETTINGS gives 2; onCreateViewHolder only tells
        // 0 apart from the rest.
        return navItem.categoryOrder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        TextView view;
        if (viewType == 0) {
            view = (TextView) layoutInflater.inflate(R.layout.navdrawer_list_primary, parent, false);
        } else {
            view = (TextView) layoutInflater.inflate(R.layout.navdrawer_list_secondary, parent, false);
        }
        // Sets a 16dp left padding and zero on the other sides, replacing any padding from the
        // layout.
        final int paddingLeft = ViewHelper.dpToPx(parent.getContext(), 16);
        view.setPadding(paddingLeft, 0, 0, 0);
        return new NavItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavItemHolder navItemHolder = (NavItemHolder) holder;
        NavItem item = items.get(position);
        boolean selected = selectedPosition == position;
        // Text and icon are rebound only when the holder shows a different item, so rebinding the
        // same row skips the theme lookup.
        if (navItemHolder.item != item) {
            navItemHolder.item = item;
            navItemHolder.label.setText(item.titleRes);
            // Only category 0 items have icon attributes. Holders are split by view type, which
            // equals category, so an iconless row never reuses a holder that has an icon.
            if (item.iconAttrRes != 0) {
                // Resolve the icon drawable from the theme attribute
                int[] themeAttrs = { item.iconAttrRes };
                TypedArray typedArray = navItemHolder.label.getContext()
                        .obtainStyledAttributes(themeAttrs);
                // Falls back to 0 if the theme does not define the attribute, and 0 sets no
                // drawable.
                int iconResId = typedArray.getResourceId(0, 0);
                // The TypedArray must be recycled once its value has been read.
                typedArray.recycle();
                navItemHolder.label.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            }
        }
        // Set on every bind, outside the item check, because the selection can change while the
        // item stays the same.
        navItemHolder.label.setActivated(selected);
    }

    public final NavItem getSelectedItem() {
        // The bounds check covers -1 and positions past the end of the filtered list.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        } else {
            return null;
        }
    }

    public interface OnNavItemSelectedListener {
        void onNavItemSelected(NavItem item);
    }

    /**
     * An inner class, so the click handler can reach the adapter's listener and getSelectedItem.
     */
    public final class NavItemHolder extends RecyclerView.ViewHolder {
        final TextView label;
        NavItem item;

        public NavItemHolder(TextView itemView) {
            super(itemView);
            label = itemView;
            this.itemView.setClickable(true);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Does nothing without a listener or when the tapped item is the selected one;
                    // the item passed is the one set at the last bind.
                    if (listener != null && getSelectedItem() != item) {
                        listener.onNavItemSelected(item);
                    }
                }
            });
        }
    }
}
