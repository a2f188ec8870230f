/*
 * Plain value holder for one configuration entry, carrying an id, a numeric key, a name, a text
 * value, a whole-number value, a creation time and a validity flag, so it can be passed between
 * Android components as a Parcelable. writeToParcel flattens the fields into a Parcel, and the
 * protected Parcel constructor, reached through CREATOR, rebuilds them by reading in exactly the
 * same order, so the two must always be edited together. The getters and setters are plain field
 * access, and the public fields can also be read or written directly.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Config implements Parcelable {

    /**
     * Boxed so it may be null; writeValue and readValue keep that null across a parcel round trip,
     * as they do for value_int.
     */
    public Long id;

    public int value_id;

    public String value_name;

    public String value_str;

    public Long value_int;

    public Date createDate;

    public boolean valid;

    public Config(Long id, int value_id, String value_name, String value_str, Long value_int, Date createDate, boolean valid) {
        this.id = id;
        this.value_id = value_id;
        this.value_name = value_name;
        this.value_str = value_str;
        this.value_int = value_int;
        this.createDate = createDate;
        this.valid = valid;
    }

    public int getValue_id() {
        return value_id;
    }

    public void setValue_id(int value_id) {
        this.value_id = value_id;
    }

    public String getValue_name() {
        return value_name;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public String getValue_str() {
        return value_str;
    }

    public void setValue_str(String value_str) {
        this.value_str = value_str;
    }

    public Long getValue_int() {
        return value_int;
    }

    public void setValue_int(Long value_int) {
        this.value_int = value_int;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.value_id);
        dest.writeString(this.value_name);
        dest.writeString(this.value_str);
        dest.writeValue(this.value_int);
        // A null date travels as -1 and the reading side turns -1 back into null, so a date whose
        // getTime() is exactly -1 also comes back as null.
        dest.writeLong(this.createDate != null ? this.createDate.getTime() : -1);
        // The flag is written as a byte, and any nonzero byte reads back as true.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
    }

    protected Config(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.value_id = in.readInt();
        this.value_name = in.readString();
        this.value_str = in.readString();
        this.value_int = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreateDate = in.readLong();
        this.createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
        this.valid = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling a Config; newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
