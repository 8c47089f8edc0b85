/*
 * Records the outcome of one check: when it happened, a Status, a short message, a timing value,
 * optional detail text and an enabled flag. Results are built through Builder, either from
 * explicit values with set or from a caught exception with setException. The static helpers cover
 * the no-connection and error cases, and the Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import ua.cv.westward.nt2.R;

public class TestResult implements Parcelable {
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when the builder's set or
     * setException runs.
     */
    final long timestamp;
    public final Status status;
    public final String message;
    final int timing;
    public final String detail;
    public final boolean enabled;

    public static final Creator<TestResult> CREATOR = new Creator<TestResult>() {
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        public TestResult[] newArray(int size) {
            return new TestResult[size];
        }
    };

    public final static class Builder {
        long timestamp;
        Status status;
        String message;
        int timing;
        String detail;

        /**
         * Defaults to true. Neither set nor setException changes it, so a result is disabled only
         * by assigning this field directly.
         */
        public boolean enabled = true;

        /**
         * IOExceptions count as check failures (FAIL) with the bare message. Any other exception
         * is an execution error (ERR), whose message is the class name plus message cut to at most
         * 160 characters with an ellipsis. The detail always keeps the full text; for example, a
         * SocketTimeoutException "connect timed out" gives FAIL, message "connect timed out",
         * detail "SocketTimeoutException connect timed out".
         */
        public final Builder setException(final Exception e) {
            final StringBuilder sb = new StringBuilder(e.getClass().getSimpleName());
            if (e.getMessage() != null) {
                sb.append(' ').append(e.getMessage());
            }
            final String detail = sb.toString();
            if (e instanceof IOException) {
                status = Status.FAIL;
                // A null message falls back to the simple class name, so the message is never null
                // here.
                message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            }
            else {
                status = Status.ERR;
                message = org.apache.commons.lang3.StringUtils.abbreviate(detail, 80 * 2);
            }
            timestamp = System.currentTimeMillis();
            // Timing is always 0 for exception results.
            timing = 0;
            this.detail = detail;
            return this;
        }

        public final Builder set(
                final Status status, final String message, final int timing
        ) {
            this.timestamp = System.currentTimeMillis();
            this.status = status;
            this.message = message;
            this.timing = timing;
            // Clears the detail, so a builder reused after setException carries no stale detail.
            this.detail = null;
            return this;
        }

        /**
         * Call set or setException first: otherwise status stays null, and writeToParcel
         * dereferences it.
         */
        public final TestResult build() {
            return new TestResult(this);
        }
    }


    public static final TestResult noConnection() {
        // Ready-made NCON result with zero timing.
        return new Builder().set(Status.NCON, "No data connection", 0).build();
    }

    public static final TestResult error(final String message) {
        return new Builder().set(Status.ERR, message, 0).build();
    }

    private TestResult(final Builder builder) {
        timestamp = builder.timestamp;
        status = builder.status;
        message = builder.message;
        timing = builder.timing;
        detail = builder.detail;
        enabled = builder.enabled;
    }

    public TestResult(Parcel in) {
        timestamp = in.readLong();
        // An unknown or null status name becomes NDEF rather than throwing.
        status = Status.fromName(in.readString());
        message = in.readString();
        timing = in.readInt();
        detail = in.readString();
        // enabled is written as 1 or 0, and any positive value reads back as true.
        enabled = in.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(status.name());
        dest.writeString(message);
        dest.writeInt(timing);
        dest.writeString(detail);
        dest.writeInt(enabled ? 1 : 0);
    }


    public enum Status {
        PASS("Success", R.drawable.ic_status_green),
        FAIL("Failed", R.drawable.ic_status_red),
        WASF("Success but failed before", R.drawable.ic_status_yellow),
        NCON("No data connection", R.drawable.ic_status_grey),
        ERR("Execution error", R.drawable.ic_status_grey),
        NDEF("Undefined", R.drawable.ic_status_grey);

        public final String label;
        public final int iconRes;

        Status(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        /**
         * Returns NDEF for a name that matches no constant, including null.
         */
        public static Status fromName(final String name) {
            try {
                return Status.valueOf(name);
            }
            catch (Exception e) {
                return Status.NDEF;
            }
        }
    } // End of TestResult.Status

}
