/*
 * Groups hosts for display under a section, or holds a single host that belongs to no section. The
 * id and name come from the caller's sort value and sign. The fixed constructors use id 2 for an
 * empty section and id 3 for a lone host, both with the name "-1". The class is Parcelable, and
 * the section may be null.
 */
package ua.cv.westward.nt2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Group implements Parcelable {

	public final int id;
	public final String name;
	public final Section section;	// not null only for section header
	public final List<Host> items;

	/**
	 * The sort value becomes id and the sign becomes name. The list is kept by reference.
	 */
	public Group(Section section, List<Host> items, int sort, String sign) {
		this.section = section;
		this.items = items;
		this.id = sort;
		this.name = sign;
	}

	// section with zero size
	public Group(Section section) {
		// The empty list cannot be modified, so adding hosts to this group throws.
		this.section = section;
		items = Collections.emptyList();	// empty immutable list
		id = 2;
		name = "-1";
	}

	// host outside any section
	public Group(Host host) {
		// Unlike the empty-section case, this list is a mutable ArrayList that holds the one host.
		section = null;
		items = new ArrayList<Host>(1);
		items.add(host);
		id = 3;
		name = "-1";
	}

	/**
	 * Read order must match writeToParcel. A null section written by writeParcelable reads back as
	 * null.
	 */
	private Group(Parcel in) {
		id = in.readInt();
		name = in.readString();
		section = in.readParcelable(Section.class.getClassLoader());
		items = in.createTypedArrayList(Host.CREATOR);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeParcelable(section, flags);
		dest.writeTypedList(items);
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel in) {
			return new Group(in);
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
