/*
 * Holds the history-screen settings as bit flags, three integer limits and an Appearance, all
 * loaded from SharedPreferences. The stored integer fills the flags first, then three boolean
 * preferences overwrite their own bits, so those bits follow their keys whatever the integer
 * holds. toBuilder copies the state into a builder that edits a separate BitFlags, and build
 * produces a new instance. The object can travel as a Parcel in a fixed field order.
 */
package ua.cv.westward.nt2.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.library.util.BitFlags;
import ua.cv.westward.nt2.host.DateUtils2;

public final class HistoryOptions extends BitFlags implements Parcelable {
    public final int keepDays, keepCount, order;

    public final Appearance viewOptions;

    public final static int KEEP_OPTION = 0x10000;
    public final static int NETWORK_FLAG = 0x20000;
    public final static int TIME_FLAG = 0x40000;

    public HistoryOptions(final SharedPreferences prefs) {
        // Seeds every bit from the stored integer (default 23); the setFlag calls below then
        // replace only the three named bits.
        flags = prefs.getInt("HISTORY_OPTIONS", 23);
        setFlag(KEEP_OPTION, prefs.getBoolean("HISTORY_RELATIVE", true));
        setFlag(NETWORK_FLAG, prefs.getBoolean("HISTORY_NETWORK", true));
        setFlag(TIME_FLAG, prefs.getBoolean("HISTORY_TIMING", true));
        // These read with defaults 0, 25 and 2 when their keys are absent.
        keepDays = DateUtils2.getInt(prefs, "HISTORY_KEEP_DAYS", 0);
        keepCount = DateUtils2.getInt(prefs, "HISTORY_KEEP_COUNT", 25);
        order = DateUtils2.getInt(prefs, "HISTORY_ORDER", 2);
        viewOptions = new Appearance(prefs);
    }

    private HistoryOptions(final HistoryOptionsBuilder builder) {
        super(builder.options.flags);
        keepDays = builder.keepDays;
        keepCount = builder.keepCount;
        order = builder.order;
        viewOptions = builder.viewOptions;
    }

    public static final class HistoryOptionsBuilder {
        public BitFlags options;
        int keepDays, keepCount;
        public int order;
        Appearance viewOptions;

        private HistoryOptionsBuilder(final HistoryOptions master) {
            // Copying the int into a new BitFlags keeps builder edits off the master's flags,
            // while viewOptions stays the same Appearance object as the master's.
            options = new BitFlags(master.flags);
            keepDays = master.keepDays;
            keepCount = master.keepCount;
            order = master.order;
            viewOptions = master.viewOptions;
        }

        public final HistoryOptionsBuilder setFlag(final boolean value) {
            // Sets or clears the bit whose value is 16 in the builder's copy of the flags.
            options.setFlag(16, value);
            return this;
        }

        public final HistoryOptions build() {
            return new HistoryOptions(this);
        }
    }

    public final HistoryOptionsBuilder toBuilder() {
        return new HistoryOptionsBuilder(this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone would
     * shift every later field.
     */
    private HistoryOptions(final Parcel in) {
        flags = in.readInt();
        keepDays = in.readInt();
        keepCount = in.readInt();
        order = in.readInt();
        viewOptions = in.readParcelable(Appearance.class.getClassLoader());
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.flags);
        dest.writeInt(keepDays);
        dest.writeInt(keepCount);
        dest.writeInt(order);
        dest.writeParcelable(viewOptions, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<HistoryOptions> CREATOR = new Creator<HistoryOptions>() {
        @Override
        public final HistoryOptions createFromParcel(final Parcel in) {
            return new HistoryOptions(in);
        }

        @Override
        public final HistoryOptions[] newArray(final int size) {
            return new HistoryOptions[size];
        }
    };
}
