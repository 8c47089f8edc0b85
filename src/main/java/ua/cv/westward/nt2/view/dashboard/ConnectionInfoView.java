/*
 * Shows a dashboard card with an icon for the current connection and several lines of text about a
 * Wi-Fi, mobile or other network. attachTo gets the hosting fragment's dashboard component, which
 * fills settings and bus, and then applies the text sizes. onStart registers the card on the bus,
 * so each NetworkState event calls refresh; onStop unregisters it. On every refresh a
 * ConnectionDetails snapshot reads the active network info once and supplies both the icon
 * resource and the text.
 */
package ua.cv.westward.nt2.view.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.NetworkType;
import ua.cv.westward.nt2.result.NetworkState;

public class ConnectionInfoView extends CardView  implements DashboardItem {
    private TextView titleView;
    private TextView line1View;
    private ImageView iconView;
    /**
     * Both fields stay null until attachTo runs the component injection, so attachTo has to come
     * before onStart and before any text size is applied.
     */
    Appearance settings;
    Bus bus;

    public ConnectionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_dashboard_connection, this, true);
        // Reads the theme's selectable-item background and uses it as the card's foreground, which
        // gives the card the platform's touch feedback.
        int[] theme = new int[] {R.attr.selectableItemBackground};
        TypedArray style = context.getTheme().obtainStyledAttributes(theme);
        setForeground(style.getDrawable(0));
        // The drawable is taken out of the TypedArray before the array is recycled, so the
        // foreground stays usable after the recycle.
        style.recycle();

        this.titleView = (TextView) view.findViewById(R.id.connection_title);
        this.line1View = (TextView) view.findViewById(R.id.connection_line1);
        this.iconView = (ImageView) view.findViewById(R.id.connection_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drawable.setHotspot exists only from Lollipop on. On ACTION_DOWN it moves the feedback
        // origin to the touch point. Other actions, and older releases, go straight to the
        // superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getForeground().setHotspot(event.getX(), event.getY());
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void attachTo(Fragment fragment) {
        // The fragment must implement Provider and return a DashboardFragment.DashboardComponent,
        // or these casts throw ClassCastException. Injection must finish before settings is read
        // on the next line.
        DashboardFragment.DashboardComponent component = (DashboardFragment.DashboardComponent) ((Provider) fragment).getComponent();
        component.injectConnectionInfoView(this);
        this.titleView.setTextSize(settings.titleSize);
        this.line1View.setTextSize(settings.subtitleSize);
    }

    @Override
    public final void onStart() {
        // While the card is unregistered, onConnectionInfoEvent receives nothing, so the card
        // keeps its last text until it is registered again.
        bus.register(this);
    }

    @Override
    public final void onStop() {
        bus.unregister(this);
    }

    public final void refresh() {
        // Each call builds a fresh snapshot from the system services, so the card shows the state
        // as of this call.
        ConnectionDetails cd = new ConnectionDetails(getContext());
        this.iconView.setImageResource(cd.state.actionIconRes);
        this.line1View.setText(cd.text);
    }

    /**
     * The event's own contents are ignored; it only triggers a new refresh.
     */
    @Subscribe
    public void onConnectionInfoEvent(NetworkState connectivityEvent) {
        refresh();
    }

    public static final class ConnectionDetails {
        public final NetworkType state;
        public final String text;

        /**
         * The text depends on the NetworkType that comes from the active NetworkInfo. Wi-Fi lists
         * SSID, link speed and IP address. Mobile lists carrier, network type and IP address. No
         * connection uses a string resource. Any other type lists the NetworkInfo type name and
         * the IP address.
         */
        public ConnectionDetails(Context context) {
            NetworkInfo networkInfo = DateUtils2.getActiveNetworkInfo(context);
            this.state = NetworkType.fromNetworkInfo(networkInfo);
            switch (this.state) {
                case WIFI:
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // If no WifiInfo is returned, a string resource is shown instead of the SSID
                    // and speed lines.
                    if (wifiInfo == null) {
                        this.text = context.getString(R.string.connection_no_wifiinfo);
                        break;
                    }
                    // There is no space before the unit, so a link speed of 72 is shown as 72Mbps.
                    // The three parts are separated by newlines.
                    this.text = "SSID: " + wifiInfo.getSSID() + "\nLink speed: " + wifiInfo.getLinkSpeed()
                            + "Mbps\nIP address: " + DateUtils2.getIpAddress();
                    break;
                case MOBI:
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getNetworkType returns a TelephonyManager constant, which DateUtils2 turns
                    // into the name shown in the text.
                    String networkTypeName = DateUtils2.getNetworkTypeName(telephonyManager.getNetworkType());
                    this.text = "Carrier: " + telephonyManager.getNetworkOperatorName() + "\nNetwork type: " +
                            networkTypeName + "\nIP address: " + DateUtils2.getIpAddress();
                    break;
                case NCON:
                    this.text = context.getString(R.string.dashboard_no_connection);
                    break;
                // Covers every NetworkType not named above. This branch dereferences networkInfo
                // directly to get its type name.
                default:
                    this.text = "Network type: " + networkInfo.getTypeName() + "\n" +
                            "IP address: " + DateUtils2.getIpAddress();
                    break;
            }
        }
    }
}
