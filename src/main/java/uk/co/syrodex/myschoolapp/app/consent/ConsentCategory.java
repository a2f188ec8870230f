/*
 * Describes a consent category with an id, name, year-group flag and optional order, and can be
 * passed between Android components as a Parcelable. Equality and hashing look only at the name.
 * Two categories with the same name but different ids or order therefore count as equal in sets
 * and maps.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsentCategory implements Parcelable {
	public int id;
	public String category_name;
	public boolean is_year_group = false;
	public Integer category_order;

	public ConsentCategory(int id, String category_name, boolean is_year_group, Integer category_order) {
		this.id = id;
		this.category_name = category_name;
		this.is_year_group = is_year_group;
		this.category_order = category_order;
	}

	protected ConsentCategory(Parcel in) {
		id = in.readInt();
		category_name = in.readString();
		is_year_group = in.readByte() != 0;
		// The order is written with writeValue so a null Integer survives the round trip; reads
		// must follow the write order of id, name, flag byte, then order.
		category_order = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Creator<ConsentCategory> CREATOR = new Creator<ConsentCategory>() {
		@Override
		public ConsentCategory createFromParcel(Parcel in) {
			return new ConsentCategory(in);
		}

		@Override
		public ConsentCategory[] newArray(int size) {
			return new ConsentCategory[size];
		}
	};

	@Override
	public int hashCode() {
		if (this.category_name != null) {
			return this.category_name.hashCode();
		}
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;

		if (obj != null && obj instanceof ConsentCategory) {
			if (this.category_name != null && this.category_name.equals(((ConsentCategory)obj).category_name)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Leaves id at its default of 0.
	 */
	public ConsentCategory(String category_name, boolean is_year_group, Integer category_order) {
		this.category_name = category_name;
		this.is_year_group = is_year_group;
		this.category_order = category_order;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(category_name);
		dest.writeByte((byte) (is_year_group ? 1 : 0));
		dest.writeValue(category_order);
	}
}
