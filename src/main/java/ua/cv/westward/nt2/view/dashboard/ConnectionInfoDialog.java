/*
 * Shows a dialog with an icon and a multi-line text describing the device's current network
 * connection. onCreateDialog inflates the layout and keeps the icon and text views. onResume asks
 * the LoaderManager for loader 0, whose ConnectionInfoLoader builds a ConnectionInfo from a
 * Context. onLoadFinished then copies the type's icon and the summary text into those views.
 * ConnectionInfo picks which system service to query from the connection type and uses InfoBuilder
 * to join caption and value pairs into lines, and the OK button only dismisses the dialog.
 */
package ua.cv.westward.nt2.view.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.cv.westward.library.loader.ValueLoader;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.DateUtils2;
import ua.cv.westward.nt2.model.NetworkType;

/**
 * Implements the raw LoaderCallbacks, so loader data arrives as Object and is cast back to
 * ConnectionInfo in onLoadFinished.
 */
public final class ConnectionInfoDialog extends DialogFragment
        implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks {
    /**
     * Snapshot of the connection built entirely in the constructor: type selects the icon the
     * dialog shows and summary holds the text, one item per line.
     */
    static final class ConnectionInfo {
        String summary;
        final NetworkType type;

        public ConnectionInfo(Context context) {
            // The name from DateUtils2.getConnectionType is mapped through NetworkType.fromName,
            // and the switch picks the service that supplies details; any type other than NCON,
            // WIFI and MOBI falls to the ConnectivityManager branch.
            type = NetworkType.fromName(DateUtils2.getConnectionType(context));
            switch (type) {
                case NCON:
                    // With no connection the summary is a single string resource and no service is
                    // queried.
                    summary = context.getString(R.string.dashboard_no_connection);
                    break;
                case WIFI: {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    InfoBuilder infoBuilder = new InfoBuilder(context);
                    infoBuilder.add(R.string.connection_wifi);
                    // Without WifiInfo one notice line replaces the SSID and speed lines, and the
                    // DHCP details are still tried on their own.
                    if (wifiInfo != null) {
                        infoBuilder.add("WiFi SSID", wifiInfo.getSSID(), null);
                        // The three-argument add places the suffix right after the number with no
                        // separator; a link speed of 54 gives the speed caption, ": 54", then the
                        // suffix text.
                        infoBuilder.add(
                                infoBuilder.getString(R.string.connection_speed),
                                String.valueOf(wifiInfo.getLinkSpeed()),
                                infoBuilder.getString(R.string.connection_speed_suffix)
                                );
                    }
                    else {
                        infoBuilder.add(R.string.connection_no_wifiinfo);
                    }
                    // When DhcpInfo exists, address, mask, gateway and first DNS are always
                    // listed, each int passed through DateUtils2.formatIpAddress; only the second
                    // DNS is conditional.
                    if (dhcpInfo != null) {
                        infoBuilder.add(R.string.connection_ip, DateUtils2.formatIpAddress(dhcpInfo.ipAddress));
                        infoBuilder.add(R.string.connection_mask, DateUtils2.formatIpAddress(dhcpInfo.netmask));
                        infoBuilder.add(R.string.connection_gateway, DateUtils2.formatIpAddress(dhcpInfo.gateway));
                        infoBuilder.add(R.string.connection_dns1, DateUtils2.formatIpAddress(dhcpInfo.dns1));
                        // the address is packed into an int, so any non-zero value is a valid address
                        if (dhcpInfo.dns2 != 0) {
                            infoBuilder.add(R.string.connection_dns2, DateUtils2.formatIpAddress(dhcpInfo.dns2));
                        }
                    }
                    else {
                        infoBuilder.add(R.string.connection_no_dhcpinfo);
                    }
                    summary = infoBuilder.toString();
                    break;
                }
                case MOBI: {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                    InfoBuilder infoBuilder = new InfoBuilder(context);
                    infoBuilder.add(R.string.connection_mobile);
                    // Operator, network type and roaming come from TelephonyManager, while the IP
                    // line comes from DateUtils2.getLocalIpAddress.
                    infoBuilder.add(R.string.connection_operator, telephonyManager.getNetworkOperatorName());
                    infoBuilder.add(R.string.connection_type,
                            DateUtils2.getNetworkTypeName(telephonyManager.getNetworkType()));
                    infoBuilder.add(R.string.connection_ip, DateUtils2.getLocalIpAddress());
                    // Roaming is shown as the yes or no string resource, not as the raw boolean.
                    infoBuilder.add(R.string.connection_roaming,
                            context.getString(telephonyManager.isNetworkRoaming() ? R.string.common_yes : R.string.common_no));
                    summary = infoBuilder.toString();
                    break;
                }
                default: {
                    ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    InfoBuilder infoBuilder = new InfoBuilder(context);
                    // getActiveNetworkInfo can return null, and then one notice line replaces the
                    // type and address lines.
                    if (networkInfo != null) {
                        infoBuilder.add(R.string.connection_type, networkInfo.getTypeName());
                        infoBuilder.add(R.string.connection_ip, DateUtils2.getLocalIpAddress());
                    }
                    else {
                        infoBuilder.add(R.string.connection_no_netinfo);
                    }
                    summary = infoBuilder.toString();
                }
            }
        }
    }

    /**
     * Loader that builds the connection info.
     */
    private static final class ConnectionInfoLoader extends ValueLoader {
        public ConnectionInfoLoader(Context context) {
            super(context);
        }

        /**
         * Builds a new ConnectionInfo from the loader's context on every load, so all service
         * queries happen inside the loader rather than in the dialog.
         */
        @Override
        public Object loadInBackground() {
            return new ConnectionInfo(getContext());
        }
    }

    /**
     * Accumulates text lines: every add after the first starts with a newline, so the result has
     * no leading or trailing newline. For example, add(title) then add(caption, value) gives the
     * title, a newline, then caption, ": " and value.
     */
    private static final class InfoBuilder {
        private final StringBuilder text = new StringBuilder();
        private final Context context;

        public InfoBuilder(Context context) {
            this.context = context;
        }

        public void add(int resId, String value) {
            add(getString(resId), value, null);
        }

        public void add(int resId) {
            add(getString(resId), null, null);
        }

        /**
         * A null value prints the caption alone; a non-null suffix is appended directly after the
         * value or caption, so any spacing must be part of the suffix string.
         */
        public void add(String caption, String value, String suffix) {
            if (text.length() > 0) {
                text.append('\n');
            }
            if (value != null) {
                text.append(caption);
                text.append(": ");
                text.append(value);
            }
            else {
                text.append(caption);
            }
            if (suffix != null) {
                text.append(suffix);
            }
        }

        @Override
        public String toString() {
            return text.toString();
        }

        /**
         * Resolves captions through the same context, which lets the speed line build its caption
         * and suffix before calling the three-argument add.
         */
        String getString(int resId) {
            return context.getString(resId);
        }
    }

    /**
     * Both views are set in onCreateDialog and written in onLoadFinished, so the dialog must exist
     * before the loader delivers data.
     */
    private ImageView iconView;

    private TextView textView;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        ConnectionInfo connectionInfo = (ConnectionInfo) data;
        // The icon is the actionIconRes of the connection's NetworkType.
        iconView.setImageResource(connectionInfo.type.actionIconRes);
        textView.setText(connectionInfo.summary);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        final View view = inflater.inflate(R.layout.dialog_connection_info, null);
        iconView = (ImageView) view.findViewById(R.id.connection_icon);
        textView = (TextView) view.findViewById(R.id.connection_text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The fragment itself is the positive-button listener, and its onClick dismisses whatever
        // the button.
        builder.setTitle(R.string.dashboard_connection_title)
            .setView(view)
            .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with id 0 and redelivers its last result, so
        // onCreateLoader runs only when no such loader exists and resuming does not query the
        // services again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<ConnectionInfo> onCreateLoader(int id, Bundle args) {
        return new ConnectionInfoLoader(getActivity());
    }
}
