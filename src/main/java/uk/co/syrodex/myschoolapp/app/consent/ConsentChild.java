/*
 * Records one child's status for a consent, along with the child itself and foreign keys to the
 * child and the consent item, and can be parcelled. Only fk_ConsentItem and fk_Child carry Gson's
 * Expose mark, so a Gson instance that requires it serializes just those two keys. Parcelling
 * covers id, status, child and fk_Child, in that order.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ConsentChild implements Parcelable {
	public Long id;
	public String status;
	public Child child;
	@Expose
	public Integer fk_ConsentItem;
	@Expose
	public Integer fk_Child;

	public ConsentChild() {

	}

	public ConsentChild(Long id, String status, Child child, Integer fk_Child) {
		this.id = id;
		this.status = status;
		this.child = child;
		this.fk_Child = fk_Child;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public Integer getFk_Child() {
		return fk_Child;
	}

	public void setFk_Child(Integer fk_Child) {
		this.fk_Child = fk_Child;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeString(this.status);
		dest.writeParcelable(this.child, flags);
		dest.writeValue(this.fk_Child);
	}

	protected ConsentChild(Parcel in) {
		// id and fk_Child go through writeValue and readValue so null boxed values survive the
		// round trip; the read order must match writeToParcel.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.status = in.readString();
		this.child = in.readParcelable(Child.class.getClassLoader());
		this.fk_Child = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Parcelable.Creator<ConsentChild> CREATOR = new Parcelable.Creator<ConsentChild>() {
		@Override
		public ConsentChild createFromParcel(Parcel source) {
			return new ConsentChild(source);
		}

		@Override
		public ConsentChild[] newArray(int size) {
			return new ConsentChild[size];
		}
	};
}
