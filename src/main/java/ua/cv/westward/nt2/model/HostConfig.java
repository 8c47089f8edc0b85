/*
 * Describes what is tested for a host: a key and title, an OptionSet of protocol settings, and
 * lists of services and intervals. HostConfigBuilder creates a config from a task row, from
 * default settings or from an existing config, and it drops duplicate services and intervals as
 * they are added. When services or settings change, build() brings the settings in line with the
 * protocols in use by adding or removing default HTTP and FTP entries. The getters return empty
 * lists in place of null ones. A config travels as a Parcel with its settings carried as a string.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.cv.westward.nt2.storage.query.TaskRow;

public class HostConfig implements Parcelable {
    public String key, title;
    public OptionSet settings;
    private List<Service2> services;
    private List<Interval> intervals;

    private HostConfig(final HostConfigBuilder builder) {
        key = builder.key;
        title = builder.title;
        settings = builder.settings;
        services = builder.services;
        intervals = builder.intervals;
    }

    public static final class HostConfigBuilder {
        public String key;
        String title;
        OptionSet settings;
        List<Service2> services;
        public List<Interval> intervals;
        /**
         * Set by setServices, setSetting and addService; addInterval leaves it unchanged because
         * intervals do not affect settings.
         */
        private boolean modified;

        /**
         * Leaves services and intervals null; addService and addInterval create the lists on first
         * use.
         */
        public HostConfigBuilder(final TaskRow source) {
            key = source.getTaskId();
            title = source.getHostRef();
            settings = source.getTaskOptions();
        }

        public HostConfigBuilder(final OptionSet settings) {
            key = "-1";
            title = "-1";
            this.settings = settings;
        }

        /**
         * Shares the master's OptionSet and lists, so setSetting, addService and addInterval here
         * also change the config this builder came from.
         */
        private HostConfigBuilder(final HostConfig master) {
            key = master.key;
            title = master.title;
            settings = master.settings;
            services = master.services;
            intervals = master.intervals;
        }

        public final HostConfigBuilder setServices(final List<Service2> services) {
            this.services = services;
            modified = true;
            return this;
        }

        public final HostConfigBuilder setSetting(final Option option, final String value) {
            settings.putString(option.name(), value);
            modified = true;
            return this;
        }

        /**
         * Intervals are unique by description: a second interval with an equal description is
         * ignored, and a null description counts as equal to another null.
         */
        public final HostConfigBuilder addInterval(final Interval interval) {
            if (intervals == null) {
                intervals = new ArrayList<>();
            }
            if (!hasInterval(interval)) {
                intervals.add(interval);
            }
            return this;
        }

        public final HostConfigBuilder addService(final Service2 service) {
            if (services == null) {
                services = new ArrayList<>();
            }
            if (!hasService(service)) {
                services.add(service);
                modified = true;
            }
            return this;
        }

        public final HostConfig build() {
            // When nothing is modified, settings pass through unchanged even if they no longer
            // match the services.
            if (modified) {
                // Keep protocol-specific settings in line with the selected services
                final OptionSet data = settings;
                // Bit 0b01 marks an HTTP or HTTPS service and 0b10 an FTP service; services HTTPS
                // and FTP together give 0b11.
                short flags = 0;
                for (Service2 serv : services != null ? services : Collections.<Service2>emptyList()) {
                    switch (serv.type) {
                        case HTTP:
                        case HTTPS:
                            flags |= 0b01;
                            break;
                        case FTP:
                            flags |= 0b10;
                            break;
                    }
                }

                // With an HTTP-type service, HttpResponse gets its default only when no setting
                // key contains "Http"; without one, HttpResponse is removed if such a key exists.
                // Example: services [FTP] with HttpResponse set end with HttpResponse removed, and
                // FtpLogin and FtpPassword added if no "Ftp" key was present.
                if ((flags & 0b01) > 0) {
                    if (!data.containsKeyPart("Http")) {
                        data.putString(Option.HttpResponse.name(),
                                Option.HttpResponse.defaultValue);
                    }
                } else {
                    if (data.containsKeyPart("Http")) {
                        data.remove(Option.HttpResponse.name());
                    }
                }
                // The two FTP entries are added together with their defaults and removed together
                // when no FTP service remains.
                if ((flags & 0b10) > 0) {
                    if (!data.containsKeyPart("Ftp")) {
                        data.putString(Option.FtpLogin.name(),
                                Option.FtpLogin.defaultValue);
                        data.putString(Option.FtpPassword.name(),
                                Option.FtpPassword.defaultValue);
                    }
                } else {
                    if (data.containsKeyPart("Ftp")) {
                        data.remove(Option.FtpLogin.name());
                        data.remove(Option.FtpPassword.name());
                    }
                }
            }
            return new HostConfig(this);
        }

        private boolean hasInterval(final Interval interval) {
            // Runs only after addInterval has created the list, so intervals is non-null here.
            for (Interval ivl : intervals) {
                if (org.apache.commons.lang3.StringUtils.equals(ivl.description, interval.description)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Services count as duplicates when their type names match, so one service per type.
         */
        private boolean hasService(final Service2 service) {
            for (Service2 other : services) {
                if (org.apache.commons.lang3.StringUtils.equals(other.type.name(), service.type.name())) {
                    return true;
                }
            }
            return false;
        }
    }

    public final HostConfigBuilder toBuilder() {
        return new HostConfigBuilder(this);
    }

    /**
     * Never returns null; an absent list comes back as the immutable empty list.
     */
    public final List<Interval> getIntervals() {
        return intervals != null ? intervals : Collections.<Interval>emptyList();
    }

    public final List<Service2> getServices() {
        return services != null ? services : Collections.<Service2>emptyList();
    }

    private HostConfig(final Parcel in) {
        key = in.readString();
        title = in.readString();
        // Settings are rebuilt from their string form through the OptionSet constructor, and the
        // lists are recreated with each element type's CREATOR, in the order writeToParcel uses.
        settings = new OptionSet(in.readString());
        services = in.createTypedArrayList(Service2.CREATOR);
        intervals = in.createTypedArrayList(Interval.CREATOR);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(settings.toString());
        dest.writeTypedList(services);
        dest.writeTypedList(intervals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HostConfig> CREATOR = new Creator<HostConfig>() {
        @Override
        public HostConfig createFromParcel(final Parcel in) {
            return new HostConfig(in);
        }

        @Override
        public HostConfig[] newArray(final int size) {
            return new HostConfig[size];
        }
    };
}
