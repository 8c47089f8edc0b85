/*
 * Gathers static helpers used across the app: a once-a-day due check, lenient reading of numeric
 * preferences, file copying, grid column and popup width calculation, and details of the current
 * connection. Nothing is cached; each call reads preferences, configuration or system services
 * afresh. Several methods only forward to another one and return exactly its result, so behaviour
 * changes belong in the method they call.
 */
package ua.cv.westward.nt2.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.NetworkType;

/**
 * Static helpers shared across the app: cleanup timing, preference values, file copies, grid
 * columns, popup widths and connection details.
 */
public final class DateUtils2 {

    /**
     * Width of one grid card in dp when the column count for the orientation is not set (0).
     */
    private static final int AUTO_COLUMN_WIDTH_DP = 180;

    /**
     * No instances are made; every member is static.
     */
    private DateUtils2() {
    }

    // Timing

    /**
     * True when at least one day has passed since the last run, or the stored time lies in the
     * future (the clock was set back). 0, never run, is always due.
     */
    public static boolean isDue(final long lastRun) {
        final long now = System.currentTimeMillis();
        // With lastRun 0 the difference is far above one day, so the run is due, and a run one
        // hour ago is not. A stored time of tomorrow is due at once, so a clock set back cannot
        // postpone runs indefinitely.
        return now - lastRun >= DateUtils.DAY_IN_MILLIS || now < lastRun;
    }

    /**
     * Same rule as isDue, for the daily history cleanup.
     */
    public static boolean isCleanupDue(final long lastCleanup) {
        return isDue(lastCleanup);
    }

    // Preferences

    /**
     * Reads a number that may be stored as text (as the settings screens and imports store it) or
     * as a number. A missing or unparsable value gives the default.
     */
    public static int getInt(final SharedPreferences prefs, final String key, final int defValue) {
        // getAll is used because the typed getters throw ClassCastException when the stored type
        // differs.
        final Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            // Any stored number counts: a Long is narrowed to int, and a Float such as 2.7
            // truncates to 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42. "4.5" and "" fall back to
                // the default, as does a stored Boolean.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Float counterpart of getInt.
     */
    public static float getFloat(final SharedPreferences prefs, final String key, final float defValue) {
        final Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            // An integer stored as 3 reads as 3.0.
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                // parseFloat also accepts forms such as "1e3", which gives 1000.0, and "NaN".
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    // Files

    /**
     * Copies the file {@code name} from one directory into another under the same name. A missing
     * source file is skipped and gives false.
     */
    public static boolean copyAsset(final File fromDir, final File toDir, final String name) throws IOException {
        final File source = new File(fromDir, name);
        // isFile is false for a directory of that name too, so that case also returns false
        // without copying.
        if (!source.isFile()) {
            return false;
        }
        // The name is the same on both sides: copying "a.xml" from /x to /y writes /y/a.xml.
        copyFile(source.getAbsolutePath(), new File(toDir, name).getAbsolutePath());
        return true;
    }

    /**
     * Copies a file, replacing the destination.
     */
    public static void copyFile(final String from, final String to) throws IOException {
        final InputStream in = new FileInputStream(from);
        try {
            // Opened inside the outer try, so the input stream is closed even when the destination
            // cannot be created.
            final OutputStream out = new FileOutputStream(to);
            try {
                // The destination is truncated when opened, so a read or write error part-way
                // leaves it partly written.
                final byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the file, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // Grid columns

    /**
     * Columns for the current orientation, from the portrait or landscape setting. When that
     * setting is 0 the count is as many 180 dp cards as the screen width holds, at least one.
     */
    public static int getSpanCount(final Resources resources, final Appearance options) {
        final Configuration config = resources.getConfiguration();
        // Only the setting for the current orientation is read.
        final int columns = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? options.gridColumnsLandscape : options.gridColumnsPortrait;
        // A zero or negative setting falls through to the automatic count.
        if (columns > 0) {
            return columns;
        }
        // Counts whole 180 dp cards: 411 dp gives 2 columns and 900 dp gives 5, while 160 dp gives
        // 0, which is raised to 1.
        return Math.max(1, config.screenWidthDp / AUTO_COLUMN_WIDTH_DP);
    }

    /**
     * Returns getSpanCount's result; getColumnCount, measureWidth and getIpAddress likewise only
     * forward to their counterparts.
     */
    public static int calculateSpanCount(final Resources resources, final Appearance options) {
        return getSpanCount(resources, options);
    }

    public static int getColumnCount(final Resources resources, final Appearance options) {
        return getSpanCount(resources, options);
    }

    // Popup width

    /**
     * Width in pixels of the widest item the adapter makes, measured without limits, for sizing a
     * popup list to its content.
     */
    public static int measureContentWidth(final Context context, final ListAdapter adapter) {
        // Gives getView a ViewGroup to inflate against; it is never attached to the screen.
        final ViewGroup parent = new FrameLayout(context);
        // UNSPECIFIED lets each row take its natural width instead of a width the popup would
        // impose.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int type = adapter.getItemViewType(i);
            // A recycled view is passed back only for rows of the same view type; when the type
            // changes, getView gets null and makes a fresh view.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthSpec, heightSpec);
            // Each view is measured before the next getView reuses it, so every row counts toward
            // the maximum; an empty adapter gives 0.
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }

    public static int measureWidth(final Context context, final ListAdapter adapter) {
        return measureContentWidth(context, adapter);
    }

    // Connection

    /**
     * The active network, or null when there is no data connection.
     */
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network.
        return manager.getActiveNetworkInfo();
    }

    /**
     * The NetworkType name of the active network, e.g. "WIFI", or "NCON" without a connection.
     */
    public static String getConnectionType(final Context context) {
        return NetworkType.fromNetworkInfo(getActiveNetworkInfo(context)).name();
    }

    /**
     * Dotted form of an IPv4 address packed into an int low byte first, as DhcpInfo holds it.
     */
    public static String formatIpAddress(final int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "."
                + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are tried in the order the system lists them. The first
            // non-loopback IPv4 address wins, and IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        // Also returned when reading the interfaces fails.
        return "";
    }

    public static String getIpAddress() {
        return getLocalIpAddress();
    }

    /**
     * Name of a TelephonyManager network type, e.g. "LTE"; unknown values give "UNKNOWN".
     */
    public static String getNetworkTypeName(final int type) {
        // Values not listed, including NETWORK_TYPE_UNKNOWN, fall to the default.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "iDEN";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }
}
