/*
 * Holds host-list display flags and an Appearance, both read from SharedPreferences, with one
 * boolean key for each flag. The object travels as a Parcel holding the flag integer followed by
 * the Appearance.
 */
package ua.cv.westward.nt2.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.library.util.BitFlags;

public final class HostsOptions extends BitFlags implements Parcelable {
    public static final int[] defaultFlags = {HostsOptions.HOST_FREQ_FLAG, HostsOptions.HOST_SERV_FLAG};

    public static final int HOST_DESC_FLAG = 0x00001;
    public static final int HOST_FREQ_FLAG = 0x00002;
    public static final int HOST_SERV_FLAG = 0x00004;
    public final static int HOST_TITLE_FLAG = 0x00100;

    public final Appearance viewOptions;

    /**
     * Five bits are set from preferences. Description, intervals and services default to on and
     * title swap defaults to off. Bit 0x10000 follows "HINT_host_grid".
     */
    public HostsOptions(final SharedPreferences prefs) {
        super();
        setFlag(HOST_DESC_FLAG, prefs.getBoolean("HOSTS_SHOW_DESC", true));
        setFlag(HOST_FREQ_FLAG, prefs.getBoolean("HOSTS_SHOW_INTERVALS", true));
        setFlag(HOST_SERV_FLAG, prefs.getBoolean("HOSTS_SHOW_SERVICES", true));
        setFlag(HOST_TITLE_FLAG, prefs.getBoolean("HOSTS_SWAP_TITLE", false));
        setFlag(0x10000, prefs.getBoolean("HINT_host_grid", true));
        viewOptions = new Appearance(prefs);

    }

    /**
     * Reads the flags and then the Appearance, in the order writeToParcel writes them.
     */
    protected HostsOptions(Parcel in) {
        super(in.readInt());
        viewOptions = in.readParcelable(Appearance.class.getClassLoader());
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags);
        dest.writeParcelable(viewOptions, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<HostsOptions> CREATOR = new Creator<HostsOptions>() {
        @Override
        public final HostsOptions createFromParcel(Parcel in) {
            return new HostsOptions(in);
        }

        @Override
        public final HostsOptions[] newArray(int size) {
            return new HostsOptions[size];
        }
    };
}
