/*
 * Represents a titled section with a type, a SectionOptions map and a host count. Instances come
 * from a database row, a Parcel or a Builder. Apart from key, the fields are final, so changes go
 * through toBuilder, which copies the options, and then build, which normalizes the option flags
 * by type. writeToParcel writes the fields in the order the Parcel constructor reads them.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.nt2.storage.query.SectionRow;

public class Section implements Parcelable, Named {
    public final String title;
    public final SectionType type;
    /**
     * This is the only mutable field. It is the identifier that getName returns and isKey
     * compares.
     */
    public String key;
    private final SectionOptions options;

    public final int hostCount;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. An unknown type name throws
     * from valueOf.
     */
    Section(Parcel in) {
        key = in.readString();
        title = in.readString();
        type = SectionType.valueOf(in.readString());
        options = in.readParcelable(SectionOptions.class.getClassLoader());
        hostCount = in.readInt();
    }

    public Section(SectionRow secRow) {
        key = secRow.getSectionId();
        title = secRow.getSectionName();
        type = secRow.getSectionType();
        options = secRow.getSectionParams();
        hostCount = secRow.getHostCount();
    }

    private Section(final Builder builder) {
        key = builder.key;
        title = builder.title;
        type = builder.type;
        options = builder.options;
        hostCount = builder.hostCount;
    }

    public final Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(title);
        out.writeString(type.name());
        out.writeParcelable(options, flags);
        out.writeInt(hostCount);
    }

    @Override
    public final String getName() {
        return key;
    }

    public final boolean hasOption(final SectionOptions.SectionOption option) {
        return options.isEnabled(option);
    }

    /**
     * Throws NullPointerException if key is null; a null sectionKey just returns false.
     */
    public final boolean isKey(final String sectionKey) {
        return key.equals(sectionKey);
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * The type name goes in the "options" column and the options text in "params". Key and
     * hostCount are not written.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("name", title);
        values.put("options", type.name());
        values.put("params", options.toString());
        return values;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };



    public enum SectionType {
        Hosts,
        Trusted,
        Import,
        Unknown;
    } // End of Section.SectionType



    /**
     * Mutable copy of a section's fields; build applies the type rules and then creates the
     * Section.
     */
    public final static class Builder {
        public String key;
        public String title;
        public SectionType type;
        SectionOptions options;
        int hostCount;


        /**
         * A new section starts with key "-1", type Hosts, zero hosts and every SectionOption at
         * its default value.
         */
        public Builder(final String title) {
            key = "-1";
            this.title = title;
            type = SectionType.Hosts;
            options = new SectionOptions();
            hostCount = 0;
        }

        /**
         * Copies the options map, so setOption on the builder never changes the source section's
         * options.
         */
        private Builder(Section section) {
            key = section.key;
            title = section.title;
            type = section.type;
            options = new SectionOptions(section.options);
            hostCount = section.hostCount;
        }


        /**
         * Stores the flag as "true" or "false" under the option's enum name, and returns this for
         * chaining.
         */
        public final Builder setOption(
                final SectionOptions.SectionOption option, final boolean value
        ) {
            options.putBoolean(option.name(), value);
            return this;
        }

        public final Section build() {
            // Rejects a blank title (null, empty or only whitespace).
            if (org.apache.commons.lang3.StringUtils.isBlank(title)) {
                throw new IllegalArgumentException("Section title must be not empty");
            }
            // A Default section is forced to type Hosts, made non-deletable and movable. This
            // check runs first, so a Trusted builder with Default set ends up as type Hosts with
            // Deletable false and Movable true.
            if (options.isEnabled(SectionOptions.SectionOption.Default)) {
                type = SectionType.Hosts;
                setOption(SectionOptions.SectionOption.Deletable, false);
                setOption(SectionOptions.SectionOption.Movable, true);
            }
            // A Trusted section is never default, deletable or movable, whatever was set before.
            if (type == SectionType.Trusted) {
                setOption(SectionOptions.SectionOption.Default, false);
                setOption(SectionOptions.SectionOption.Deletable, false);
                setOption(SectionOptions.SectionOption.Movable, false);
            }
            return new Section(this);
        }
    } // End of Section.Builder

}
