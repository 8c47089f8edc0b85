/*
 * Defines when a host is tested: a set of weekdays, a daily start and end time in milliseconds
 * after midnight, and a repeat period. IntervalBuilder supplies defaults and rejects invalid
 * values at build time; intervals also come from database rows or a Parcel. getStart, getEnd and
 * getNextDate place the daily window on real dates using the default Calendar time zone.
 * isActiveOn decides whether a date's weekday is enabled.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import ua.cv.westward.nt2.storage.query.IntervalRow;

public final class Interval implements Parcelable {
    public String key, description;
    public int options;
    public int repeat;
    public int startMillis;
    public int endMillis;

    public final static class IntervalBuilder {
        public String key = "-1", description = "Auto-generated interval";
        /**
         * With these defaults, options is 0xff minus bit 7, which is 0x7f, one bit for each of the
         * seven days. repeat is 3,600,000 ms, one hour. The window runs from 0 to toMillis(23, 59)
         * = 86,340,000 ms.
         */
        public int options = 0xff - (1 << 7), repeat = 60 * 60 * 1000,
                startMillis = toMillis(0, 0), endMillis = toMillis(23, 59);

        public final Interval build() {
            if (org.apache.commons.lang3.StringUtils.isBlank(description)) {
                throw new IllegalArgumentException("Interval description must be not empty");
            }
            // Rejects a zero options value. Both times must lie between 0 and 86,400,000 ms, and
            // the start must come strictly before the end.
            if (options == 0) {
                throw new IllegalArgumentException("At least one day of week must be enabled");
            }
            if (startMillis < 0 || startMillis > 86400 * 1000) {
                throw new IllegalArgumentException("Illegal start time value");
            }
            if (endMillis < 0 || endMillis > 86400 * 1000) {
                throw new IllegalArgumentException("Illegal start time value");
            }
            if (startMillis >= endMillis) {
                throw new IllegalArgumentException("Start time must be less than end time");
            }
            if (repeat < 0) {
                throw new IllegalArgumentException("Illegal repeat value");
            }

            return new Interval(this);
        }
    }


    private Interval(final IntervalBuilder builder) {
        key = builder.key;
        description = builder.description;
        options = builder.options;
        repeat = builder.repeat;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public Interval(final IntervalRow source) {
        key = source.getId();
        description = source.getDesc();
        options = source.getOptions();
        repeat = source.getRepeat();
        startMillis = source.getStart();
        endMillis = source.getEnd();
    }

    /**
     * Tests a bit above the weekday byte, so it does not affect isActiveOn.
     */
    public final boolean isDefault() {
        return (options & 0x10000) > 0;
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("desc", description);
        values.put("options", options);
        values.put("repeat", repeat);
        values.put("start", startMillis);
        values.put("end", endMillis);
        return values;
    }

    public final Date getStart(final Date date) {
        return new Date(truncateToDay(date).getTime() + startMillis);
    }

    // The end minute is included in the interval
    public final Date getEnd(final Date date) {
        // Example: endMillis 86,340,000 gives 23:59:59 of the given day.
        return new Date(truncateToDay(date).getTime() + endMillis + 59 * 1000);
    }

    @Override
    public final String toString() {
        return description;
    }

    public final static int toMillis(final int hour, final int minute) {
        return (hour * 60 * 60 + minute * 60) * 1000;
    }

    // Searches the next seven days for the first one this interval is active on
    public final Date getNextDate(final Date date) {
        int days = 7;
        // Starts from the day after date, so a window later today is never returned.
        long today = truncateToDay(date).getTime() + (long) 24 * 60 * 60 * 1000;
        do {
            final Date startDate = new Date(today + startMillis);
            if (isActiveOn(startDate)) {
                return startDate;
            }
            today += (long) 24 * 60 * 60 * 1000;
            // Seven steps visit each weekday once, so the loop fails only when none of the low
            // seven option bits is set.
            days--;
        } while (days > 0);
        throw new IllegalStateException("Next valid date is not found");
    }

    private static Date truncateToDay(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // The low byte of options holds one bit per day of week
    public final boolean isActiveOn(final Date date) {
        // Date.getDay gives 0 for Sunday through 6 for Saturday, so bit n matches weekday n;
        // options 0x3e, for example, enables Monday to Friday.
        return (1 << date.getDay() & (options & 0xff)) != 0;
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    private Interval(final Parcel parcel) {
        key = parcel.readString();
        description = parcel.readString();
        options = parcel.readInt();
        repeat = parcel.readInt();
        startMillis = parcel.readInt();
        endMillis = parcel.readInt();
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(key);
        dest.writeString(description);
        dest.writeInt(options);
        dest.writeInt(repeat);
        dest.writeInt(startMillis);
        dest.writeInt(endMillis);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<Interval> CREATOR = new Creator<Interval>() {
        @Override
        public Interval createFromParcel(final Parcel parcel) {
            return new Interval(parcel);
        }

        @Override
        public Interval[] newArray(final int size) {
            return new Interval[size];
        }
    };
}
