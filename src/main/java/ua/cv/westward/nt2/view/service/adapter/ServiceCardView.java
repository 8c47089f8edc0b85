/*
 * Renders one service as a card in the services grid and turns taps on it into ServiceListener
 * calls. The adapter binds a Service2 into the card's ServiceViewHolder; a tap on the menu button
 * opens a popup of actions for that service, while a tap elsewhere on the card reports a plain
 * click, but only once setCallbacks has registered the card as its own click listener. onLayout
 * widens the menu button's touch area each time the card's size changes.
 */
package ua.cv.westward.nt2.view.service.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ua.cv.westward.library.dialog.DialogItemAdapter;
import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.SectionType;
import ua.cv.westward.nt2.model.Service2;

/**
 * Card view for a single service item.
 * <p>
 * Card view contains service info: name and description, small menu button
 * and click listener. Card view data is stored in {@link ServiceViewHolder}.
 */
public final class ServiceCardView extends CardView implements View.OnClickListener {

    private final ServiceCardView.ServiceViewHolder viewHolder;
    private final View menuButton;
    ServiceListener callbacks;
    /**
     * Both start at -1 so the first layout always installs the touch delegate.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    public ServiceCardView(Context context, Appearance displayOptions) {
        super(context);

        final View self = LayoutInflater.from(context).inflate(
                R.layout.view_service_item, this, true);

        this.viewHolder = new ServiceViewHolder(self, displayOptions);

        this.menuButton = self.findViewById(R.id.service_menu);
        this.menuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.service_menu) {

            final Service2 service = viewHolder.serviceInfo;

            // Before the adapter binds a service, serviceInfo is null and the menu tap does
            // nothing.
            if (service != null) {
                final ListPopupWindow popupMenu = new ListPopupWindow(this.getContext());

                // Services in the _BASE section get the basic menu, all others the full menu.
                final DialogItemAdapter adapter = new DialogItemAdapter(
                        this.getContext(), service.section == SectionType._BASE ?
                    SectionType.basicMenu :
                    SectionType.fullMenu
                );

                popupMenu.setAdapter(adapter);

                popupMenu.setModal(true);

                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row's view id is passed as the action, which
                        // ServicesFragment.onServiceAction matches against the clone, delete and
                        // edit menu ids.
                        callbacks.onServiceAction(view.getId(), service);

                        popupMenu.dismiss();
                    }
                });

                // The popup is as wide as its widest row but never narrower than 196 dp; for
                // example 150 dp of content gives a 196 dp popup.
                final int minWidth = ViewHelper.dpToPx(this.getContext(), 196);
                final int contentWidth = DateUtils2.measureContentWidth(this.getContext(), adapter);
                popupMenu.setContentWidth(
                        contentWidth >= minWidth ? contentWidth : minWidth
                );
                popupMenu.setAnchorView(view);

                popupMenu.show();
            }
        } else {
            if (callbacks != null) {
                callbacks.onServiceClick(getServiceInfo());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int nw = right - left;
        final int nh = bottom - top;

        // The delegate is rebuilt only when the card's width or height changes, not on every
        // layout pass.
        if (nw != lastWidth || nh != lastHeight) {
            lastWidth = nw;
            lastHeight = nh;

            // enlarge the touch area of the menu button
            final int slop = ViewHelper.dpToPx(getContext(), 24);
            // The area grows 24 dp to the left and 24 dp down; the top and right edges stay at the
            // button's own bounds.
            final Rect bounds = new Rect(
                    menuButton.getLeft() - slop,
                    menuButton.getTop(),
                    menuButton.getRight(),
                    menuButton.getBottom() + slop
            );

            setTouchDelegate(new TouchDelegate(bounds, menuButton));
        }
    }

    public ServiceCardView.ServiceViewHolder getViewHolder() {
        return viewHolder;
    }

    public Service2 getServiceInfo() {
        return viewHolder.serviceInfo;
    }

    public void setCallbacks(ServiceListener callbacks) {
        this.callbacks = callbacks;

        // Card taps go through onClick only after this call; with null callbacks the non-menu
        // branch ignores them.
        this.setOnClickListener(this);
    }

    /**
     * Store service data for a single card view. Updated in {@link ServiceAdapter} when view
     * is reused.
     */
    static final class ServiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by ServiceAdapter on each bind, so on a recycled card it names the service currently
         * shown.
         */
        Service2 serviceInfo;
        /**
         * Service name displayed in the header part of the card.
         */
        final TextView nameView;
        /**
         * Service description.
         */
        final TextView descView;

        public ServiceViewHolder(View itemView, Appearance displayOptions) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.service_name);
            this.nameView.setTextSize(displayOptions.titleSize);

            this.descView = (TextView) itemView.findViewById(R.id.service_desc);
            this.descView.setTextSize(displayOptions.subtitleSize);
        }
    }
}

/* EOF */
