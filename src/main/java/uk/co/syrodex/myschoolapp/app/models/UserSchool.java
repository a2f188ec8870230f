/*
 * Links a user to one school, holding a membership id and status string, the school's SchoolBrief
 * and a nullable admin flag, all moved through a Parcel in that order. User.getAllSchools pulls
 * the SchoolBrief out of each entry.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User School DTO.
 */
public class UserSchool implements Parcelable {
    private String id;
    private String status;
    private SchoolBrief school;
    private Boolean is_admin;

    /**
     * Reads in the order writeToParcel writes. The admin byte decodes as 0 to null, 1 to true and
     * any other value to false.
     */
    protected UserSchool(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.school = in.readParcelable(SchoolBrief.class.getClassLoader());
        byte tmpIs_admin = in.readByte();
        this.is_admin = tmpIs_admin == 0 ? null : tmpIs_admin == 1;
    }

    /**
     * A null school goes through writeParcelable as a null marker and comes back from
     * readParcelable as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeParcelable(this.school, flags);
        // Three-state encoding: null writes 0, true writes 1 and false writes 2.
        dest.writeByte((byte) (this.is_admin == null ? 0x00 : this.is_admin ? 0x01 : 0x02));
    }

    @Override public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SchoolBrief getSchool() {
        return school;
    }

    public void setSchool(SchoolBrief school) {
        this.school = school;
    }

    /**
     * Returns the Boolean, which may be null; unboxing it directly in a condition throws
     * NullPointerException, so callers needing a plain boolean must handle null first.
     */
    public Boolean is_admin() {
        return is_admin;
    }

    public void set_is_admin(Boolean is_admin) {
        this.is_admin = is_admin;
    }

    public static final Parcelable.Creator<UserSchool> CREATOR = new Parcelable.Creator<UserSchool>() {
        @Override public UserSchool createFromParcel(Parcel source) {
            return new UserSchool(source);
        }

        @Override public UserSchool[] newArray(int size) {
            return new UserSchool[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserSchool() {
    }
}
