/*
 * Records a host's last test outcome: a time, a TestResult status and an option map holding a
 * sticky "HasError" flag and the last message under "Text". update copies a history record in.
 * getStatus combines status and flag, so a pass after an earlier failure reports WASF until
 * setError(false) clears the flag.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HostState extends OptionMap implements Parcelable {
    public long date;
    public TestResult.Status status;

    public HostState() {
        super();
        date = 0;
        status = TestResult.Status.NDEF;
        putBoolean("HasError", false);
    }

    public HostState(final String data, final long date, final TestResult.Status status) {
        super(data);
        this.date = date;
        this.status = status;
    }

    /**
     * Setting an error leaves status alone, while clearing it also resets status to NDEF.
     */
    public final void setError(final boolean error) {
        if (error) {
            putBoolean("HasError", true);
        } else {
            putBoolean("HasError", false);
            status = TestResult.Status.NDEF;
        }
    }

    /**
     * A FAIL sets HasError, but a later PASS does not clear it.
     */
    public final void update(final HistoryRecord record) {
        status = record.outcome.status;
        if (status == TestResult.Status.FAIL) {
            setError(true);
        }
        putString("Text", record.outcome.message);
    }

    public final boolean isFailed() {
        return status == TestResult.Status.FAIL ||
                status == TestResult.Status.WASF ||
                getBoolean("HasError");
    }

    public final Date getDate() {
        return new Date(date);
    }

    public final TestResult.Status getStatus() {
        // Example: status PASS with HasError true reports WASF, while PASS with the flag false
        // reports PASS.
        return status == TestResult.Status.PASS && getBoolean("HasError") ?
                TestResult.Status.WASF : status;
    }

    /**
     * Reads the map part first, matching writeToParcel, then the date and the status name.
     */
    private HostState(final Parcel in) {
        super(in);
        date = in.readLong();
        status = TestResult.Status.fromName(in.readString());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(date);
        dest.writeString(status.name());
    }

    public static final Creator<HostState> CREATOR = new Creator<HostState>() {
        @Override
        public HostState createFromParcel(Parcel in) {
            return new HostState(in);
        }

        @Override
        public HostState[] newArray(int size) {
            return new HostState[size];
        }
    };
}
