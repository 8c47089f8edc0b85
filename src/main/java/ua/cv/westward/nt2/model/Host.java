/*
 * Represents one monitored host: its address, description, section, option map, last test state
 * and a HostConfig of services and intervals. Instances come from a database row, from a
 * HostBuilder seeded with defaults from a Config, or from a builder copied from an existing host.
 * toContentValues writes a host back to storage. getStatus derives the run state from the config
 * and the HostEnabled option. The whole object, including its nested parcelables, can be passed as
 * a Parcel.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.storage.query.HostRow;

public class Host implements Parcelable, Named {
    public String name;
    public String uri, description;
    public Section section;
    public HostOptions options;
    public HostState status;
    public HostConfig config;

    /**
     * Leaves config null, so it must be assigned before getStatus, which dereferences it.
     */
    public Host(final HostRow source, final Section section) {
        name = source.getHostId();
        uri = source.getHostUri();
        description = source.getHostDesc();
        this.section = section;
        options = source.getHostOptions();
        status = source.getHostResult();
    }

    private Host(final HostBuilder builder) {
        name = builder.hostId;
        uri = builder.uri;
        description = builder.description;
        section = builder.section;
        options = builder.options;
        status = builder.status;
        config = builder.config;
    }

    public static final class HostBuilder {
        String hostId, uri;
        public String description;
        public Section section;
        HostOptions options;
        HostState status;
        public HostConfig config;

        /**
         * hostId starts as "-1", and the config takes the master's options with its enabled
         * services and intervals. Because setServices marks the config builder modified, build()
         * also adds or removes protocol settings to match those services. Intervals are assigned
         * directly, so no duplicate check runs on them.
         */
        public HostBuilder(final Config master) {
            hostId = "-1";
            section = master.findDefaultSection();
            options = new HostOptions();
            status = new HostState();
            final HostConfig.HostConfigBuilder configBuilder = new HostConfig.HostConfigBuilder(
                    master.options)
                    .setServices(master.getEnabledServices());
            configBuilder.intervals = master.getEnabledIntervals();
            config = configBuilder.build();
        }

        /**
         * Copies references, so setOption on this builder changes the same HostOptions object the
         * source host holds.
         */
        private HostBuilder(final Host master) {
            hostId = master.name;
            uri = master.uri;
            description = master.description;
            section = master.section;
            options = master.options;
            status = master.status;
            config = master.config;
        }

        /**
         * While this is false, its default, setUri stores any value unchecked.
         */
        public boolean validate;

        public final HostBuilder setUri(final String uri) {
            if (validate) {
                if (TextUtils.isEmpty(uri))
                    throw new ValidationException(R.string.host_empty_uri);
                try {
                    new URI(uri.contains("://") ? uri : "http://" + uri);
                } catch (URISyntaxException e) {
                    throw new ValidationException(R.string.host_bad_uri);
                }
            }
            this.uri = uri;
            return this;
        }

        public final HostBuilder setOption(final HostOptions.HostOption option, final boolean value) {
            options.putBoolean(option.name(), value);
            return this;
        }

        public final Host build() {
            return new Host(this);
        }
    }

    public final HostBuilder toBuilder() {
        return new HostBuilder(this);
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Example: with two services and no intervals the host is STOPPED whatever its options; with
     * both present it is ACTIVE only when HostEnabled is true, otherwise PAUSED.
     */
    public final RunState getStatus() {
        final boolean active = config.getServices().size() > 0 &&
                config.getIntervals().size() > 0;
        if (active) {
            return options.hasOption(HostOptions.HostOption.HostEnabled) ? RunState.ACTIVE : RunState.PAUSED;
        } else {
            return RunState.STOPPED;
        }
    }

    /**
     * Name and config are left out, and options and status are stored in their string forms.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("uri", uri);
        values.put("desc", description);
        values.put("section_id", section.key);
        values.put("options", options.toString());
        values.put("status", status.toString());
        return values;
    }

    public final boolean hasOption(final HostOptions.HostOption option) {
        return options.hasOption(option);
    }

    public final boolean isNamed(final String name) {
        // Returns false for a null argument; throws if this host's own name is null.
        return this.name.equals(name);
    }

    /**
     * Reads in the same order writeToParcel writes, and each nested object is recreated with its
     * own class loader.
     */
    private Host(final Parcel in) {
        name = in.readString();
        uri = in.readString();
        description = in.readString();
        section = in.readParcelable(Section.class.getClassLoader());
        options = in.readParcelable(HostOptions.class.getClassLoader());
        status = in.readParcelable(HostState.class.getClassLoader());
        config = in.readParcelable(HostConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeString(description);
        dest.writeParcelable(section, flags);
        dest.writeParcelable(options, flags);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(config, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(final Parcel in) {
            return new Host(in);
        }

        @Override
        public Host[] newArray(final int size) {
            return new Host[size];
        }
    };
}
