/*
 * Specializes OptionMap for section flags. The no-argument constructor seeds every SectionOption
 * with its default, and isEnabled reads a flag by its enum name. The Creator rebuilds instances
 * through the private Parcel constructor, so readParcelable in Section returns this subclass.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;

import ua.cv.westward.nt2.view.options.OptionDialogFragment;

public class SectionOptions extends OptionMap {
    public static final Creator<SectionOptions> CREATOR = new Creator<SectionOptions>() {
        @Override
        public SectionOptions createFromParcel(Parcel in) {
            return new SectionOptions(in);
        }

        @Override
        public SectionOptions[] newArray(int size) {
            return new SectionOptions[size];
        }
    };

    /**
     * Every SectionOption has a null parent key, so all of them are seeded; for example, Deletable
     * and Movable start as "true".
     */
    public SectionOptions() {
        super(SectionOption.values());
    }

    /**
     * Keys are kept exactly as written, so unknown names stay in the map and missing flags read as
     * false.
     */
    public SectionOptions(String raw) {
        super(raw);
    }

    public SectionOptions(OptionMap another) {
        super(another);
    }

    private SectionOptions(Parcel in) {
        super(in);
    }


    public final boolean isEnabled(final SectionOption pref) {
        return getBoolean(pref.name());
    }


    /**
     * Section flags have no editor dialog and no title or extra resource, so these getters return
     * null or 0.
     */
    public enum SectionOption implements OptionItem {
        Checked("false"),
        Default("false"),
        Deletable("true"),
        Collapsed("false"),
        Movable("true");

        private final String defaultValue;

        SectionOption(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public String getDefaultValue() {
            return defaultValue;
        }

        @Override
        public Class<? extends OptionDialogFragment> getViewClass() {
            return null;
        }

        @Override
        public int getTitleRes() {
            return 0;
        }

        @Override
        public int getExtraRes() {
            return 0;
        }

        @Override
        public String getParentKey() {
            return null;
        }
    }
}
