/*
 * Records one logged action: the host, a time, a LogType and an extra text, plus an id. Entries
 * come from a stored LogRecord, from LogEntryBuilder for new ones, or from a Parcel.
 * toContentValues produces the columns to insert.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.nt2.storage.query.LogRecord;

public class LogEntry implements Parcelable {
    public enum LogType {PING, HPING, TRACE, HTRACE, WHOIS, HWHOIS, ALIVE, TASK_OPTIONS, NDEF}

    /**
     * The only non-final field; the builder sets it to "-1".
     */
    public String logId;
    public final String host, extra;
    public final long date;
    public final LogType type;

    private LogEntry(final LogEntryBuilder builder) {
        logId = builder.logId;
        host = builder.host;
        date = builder.date;
        type = builder.type;
        extra = builder.extra;
    }

    public LogEntry(final LogRecord source) {
        logId = source.getLogId();
        host = source.getHost();
        date = source.getTime();
        type = source.getKind();
        extra = source.getNote();
    }

    /**
     * logId is not written, and the type is stored by enum name.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("date", date);
        values.put("type", type.name());
        values.put("extra", extra);
        return values;
    }

    public final static class LogEntryBuilder {
        String logId, host, extra;
        public long date;
        LogType type;

        /**
         * The date defaults to the current time and extra to an empty string, and setExtra also
         * maps null to "", so built entries never carry a null extra.
         */
        public LogEntryBuilder(final String host, final LogType type) {
            logId = "-1";
            this.host = host;
            this.type = type;
            date = System.currentTimeMillis();
            extra = "";
        }

        public final LogEntryBuilder setExtra(final String extra) {
            this.extra = org.apache.commons.lang3.ObjectUtils.defaultIfNull(extra, "");
            return this;
        }

        public final LogEntry build() {
            return new LogEntry(this);
        }
    }

    private LogEntry(final Parcel in) {
        logId = in.readString();
        host = in.readString();
        date = in.readLong();
        // valueOf throws IllegalArgumentException if the stored name matches no LogType; fields
        // are read in writeToParcel order.
        type = LogType.valueOf(in.readString());
        extra = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(logId);
        dest.writeString(host);
        dest.writeLong(date);
        dest.writeString(type.name());
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogEntry> CREATOR = new Creator<LogEntry>() {
        @Override
        public LogEntry createFromParcel(final Parcel in) {
            return new LogEntry(in);
        }

        @Override
        public LogEntry[] newArray(final int size) {
            return new LogEntry[size];
        }
    };
}
