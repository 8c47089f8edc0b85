/*
 * Records the outcome of one check of a host by a service, along with the network type at that
 * moment. toContentValues turns it into a database row, and the class can also travel as a
 * Parcelable. The host's name is stored as host_id. A null service is stored as an empty string.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

public final class HistoryRecord implements Parcelable {

	private final String hostId;
	public final String service;
	private final NetworkType netState;
	public final TestResult outcome;

	/**
	 * The public constructor never sets this field, so it is null unless the record came from a
	 * Parcel.
	 */
	private String note;	// is not restored from database

	/**
	 * The network type is captured when the record is built, not when it is saved.
	 */
	public HistoryRecord(Host host, TestResult outcome, Service2 service, NetworkInfo network) {
		this.hostId = host.name;
		this.service = service != null ? service.name : "";
		this.netState = NetworkType.fromNetworkInfo(network);
		this.outcome = outcome;
	}

	/**
	 * Keys are the database column names. note is not included, so it is never stored.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("host_id", hostId);
		values.put("date", outcome.timestamp);
		values.put("text", outcome.message);
		values.put("service", service);
		values.put("result", outcome.status.name());
		values.put("netstate", netState.name());
		values.put("timing", outcome.timing);

		return values;
	}

	// Parcelable

	public HistoryRecord(Parcel in) {
		// The Parcel starts with note, so the order here must match writeToParcel exactly.
		// netState is sent as its constant name and rebuilt through fromName.
		note = in.readString();
		hostId = in.readString();
		service = in.readString();
		netState = NetworkType.fromName(in.readString());
		outcome = in.readParcelable(TestResult.class.getClassLoader());
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(note);
		dest.writeString(hostId);
		dest.writeString(service);
		dest.writeString(netState.name());
		dest.writeParcelable(outcome, flags);
	}

	public static final Creator<HistoryRecord> CREATOR = new Creator<HistoryRecord>() {
		@Override
		public HistoryRecord createFromParcel(Parcel in) {
			return new HistoryRecord(in);
		}

		@Override
		public HistoryRecord[] newArray(int size) {
			return new HistoryRecord[size];
		}
	};
}
