/*
 * Keeps a host's boolean switches (enabled, history, silent mode, notify) in an OptionMap keyed by
 * enum constant name. The HostOption enum supplies each switch's title resource and string
 * default, and it answers the OptionItem queries a settings view makes. A HostOptions is built
 * from the enum's constants, rebuilt from a stored string, or restored from a Parcel.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;

public class HostOptions extends OptionMap {
    public enum HostOption implements OptionItem {
        HostEnabled(R.string.option_host_enabled, "true"),
        HostHistory(R.string.option_host_enable_history, "true"),
        HostSilentMode(R.string.option_host_silent_mode, "false"),
        HostNotify(R.string.option_host_enable_notify, "true");

        private final int titleRes;
        private final String defaultValue, extra;
        private final int hintRes;
        private final Class<? extends OptionDialogFragment> settingsClass;

        /**
         * Every constant uses this constructor, so all four have hint resource 0 and a null parent
         * key and view class.
         */
        HostOption(final int title, final String defaultValue) {
            titleRes = title;
            hintRes = 0;
            this.defaultValue = defaultValue;
            extra = null;
            settingsClass = null;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class<? extends OptionDialogFragment> getViewClass() {
            return settingsClass;
        }

        @Override
        public final int getTitleRes() {
            return titleRes;
        }

        @Override
        public final int getExtraRes() {
            return hintRes;
        }

        @Override
        public final String getDefaultValue() {
            return defaultValue;
        }

        @Override
        public final String getParentKey() {
            return extra;
        }
    }

    public HostOptions() {
        super(HostOption.values());
    }

    public HostOptions(final String data) {
        super(data);
    }

    /**
     * Reads the boolean stored under the constant's name, the same key Host.HostBuilder.setOption
     * writes.
     */
    public final boolean hasOption(final HostOption option) {
        return getBoolean(option.name());
    }

    private HostOptions(final Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<HostOptions> CREATOR = new Parcelable.Creator<HostOptions>() {
        @Override
        public HostOptions createFromParcel(final Parcel in) {
            return new HostOptions(in);
        }

        @Override
        public HostOptions[] newArray(final int size) {
            return new HostOptions[size];
        }
    };
}
