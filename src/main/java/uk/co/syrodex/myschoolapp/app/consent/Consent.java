/*
 * Holds one consent's short and long titles, description and granted flag, and can be passed
 * between Android components as a Parcelable. The Parcel constructor must read fields in the order
 * writeToParcel writes them: three strings, then the flag as a serialized Boolean.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Parcel;
import android.os.Parcelable;

public class Consent implements Parcelable {
	private String shortTitle;
	private String longTitle;
	private String description;
	private boolean consentGrated;

	public Consent() {

	}

	public Consent(String shortTitle, String longTitle, String description, boolean consentGrated) {
		super();
		this.shortTitle = shortTitle;
		this.longTitle = longTitle;
		this.description = description;
		this.consentGrated = consentGrated;
	}

	public Consent(Parcel in) {
		shortTitle = in.readString();
		longTitle = in.readString();
		description = in.readString();
		// The flag is read with readSerializable because writeToParcel boxes it with
		// writeSerializable; changing one side alone breaks the cast or the field order.
		consentGrated = (Boolean) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.shortTitle);
		dest.writeString(this.longTitle);
		dest.writeString(this.description);
		dest.writeSerializable(this.consentGrated);
	}

	/**
	 * Android uses this to rebuild Consent objects and arrays from a Parcel; newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<Consent> CREATOR = new Parcelable.Creator<Consent>() {
		public Consent createFromParcel(Parcel in) {
			return new Consent(in);
		}

		public Consent[] newArray(int size) {
			return new Consent[size];
		}
	};

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isConsentGrated() {
		return consentGrated;
	}

	public void setConsentGrated(boolean consentGrated) {
		this.consentGrated = consentGrated;
	}

}
