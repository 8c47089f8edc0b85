/*
 * Sorts the device's current data connection into one of five kinds, each with two drawable
 * resources and a display label. fromNetworkInfo maps an Android NetworkInfo to a kind, and
 * fromName restores a kind from its stored enum name.
 */
package ua.cv.westward.nt2.model;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ua.cv.westward.nt2.R;

public enum NetworkType {
    WIFI(R.drawable.ic_network_wifi, R.drawable.ic_action_wifi, "WiFi"),
    MOBI(R.drawable.ic_network_cell, R.drawable.ic_action_cell, "Mobile"),
    MISC(R.drawable.ic_device_hub, R.drawable.ic_action_sitemap, "Other"),
    NCON(R.drawable.ic_portable_wifi_off, R.drawable.ic_action_remove, "No data connection"),
    NDEF(R.drawable.ic_portable_wifi_off, R.drawable.ic_action_remove, "Undefined");

    public final int iconRes;
    public final int actionIconRes;
    private final String label;

    NetworkType(int iconRes, int actionIconRes, String label) {
        this.iconRes = iconRes;
        this.actionIconRes = actionIconRes;
        this.label = label;
    }

    /**
     * Any name that is not an exact constant name, including null, yields NDEF instead of
     * throwing.
     */
    public static NetworkType fromName(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return NDEF;
        }
    }

    public static NetworkType fromNetworkInfo(NetworkInfo networkInfo) {
        // A null NetworkInfo is treated as having no data connection, so it maps to NCON.
        if (networkInfo == null) {
            return NetworkType.NCON;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return NetworkType.MOBI;

            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;

            // Any other connection type, such as Ethernet or Bluetooth, falls back to MISC.
            default:
                return NetworkType.MISC;
        }

    }
}
