/*
 * Holds a short summary of one school (ids, name, translation and entry-password flags, web and
 * social links, order) and moves it through a Parcel. Nullable wrapper fields go through
 * writeValue/readValue, which tag each value with its type so null survives the trip. The
 * primitive id and school_order go as plain ints. Instances are nested inside UserSchool and
 * gathered by User.getAllSchools.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Short school DTO.
 */
public class SchoolBrief implements Parcelable {
    /**
     * id and school_order have no accessors and are not set by the seven-argument constructor, so
     * they stay 0 unless assigned directly or read from a parcel.
     */
    public int id;
    public Integer school_id;
    public String school_name;
    public Boolean translation_flag;
    public Boolean has_entry_password;
    public String facebook_link;
    public String website;
    public String twitter_link;
    public int school_order;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Returns the name alone, which may be null, so any code that turns this object into text
     * shows just the school name.
     */
    @Override public String toString() {
        return this.school_name;
    }

    public Integer getSchool_id() {
        return school_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public Boolean getTranslation_flag() {
        return translation_flag;
    }

    public void setTranslation_flag(Boolean translation_flag) {
        this.translation_flag = translation_flag;
    }

    public Boolean getHas_entry_password() {
        return has_entry_password;
    }

    public void setHas_entry_password(Boolean has_entry_password) {
        this.has_entry_password = has_entry_password;
    }

    public String getFacebook_link() {
        return facebook_link;
    }

    public void setFacebook_link(String facebook_link) {
        this.facebook_link = facebook_link;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTwitter_link() {
        return twitter_link;
    }

    public void setTwitter_link(String twitter_link) {
        this.twitter_link = twitter_link;
    }

    public SchoolBrief() {

    }

    /**
     * Sets only the seven given fields; id and school_order keep their default of 0.
     */
    public SchoolBrief(Integer school_id, String school_name, Boolean translation_flag, Boolean has_entry_password,
            String facebook_link, String website, String twitter_link) {
        this.school_id = school_id;
        this.school_name = school_name;
        this.translation_flag = translation_flag;
        this.has_entry_password = has_entry_password;
        this.facebook_link = facebook_link;
        this.website = website;
        this.twitter_link = twitter_link;
    }

    /**
     * Android uses this factory to rebuild instances, including when UserSchool reads its nested
     * school.
     */
    public static final Parcelable.Creator<SchoolBrief> CREATOR = new Parcelable.Creator<SchoolBrief>() {
        @Override public SchoolBrief createFromParcel(Parcel source) {
            return new SchoolBrief(source);
        }

        @Override public SchoolBrief[] newArray(int size) {
            return new SchoolBrief[size];
        }
    };

    /**
     * Fixed order: id, school_id, name, the two flags, the three links, then school_order.
     * writeValue writes a type tag before each wrapper value, and a null tag when the value is
     * null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeValue(this.school_id);
        dest.writeString(this.school_name);
        dest.writeValue(this.translation_flag);
        dest.writeValue(this.has_entry_password);
        dest.writeString(this.facebook_link);
        dest.writeString(this.website);
        dest.writeString(this.twitter_link);
        dest.writeInt(this.school_order);
    }

    /**
     * Mirrors the write order. The casts hold because only an Integer, a Boolean or null was
     * written at those positions, and readValue returns null for a null tag.
     */
    protected SchoolBrief(Parcel in) {
        this.id = in.readInt();
        this.school_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.school_name = in.readString();
        this.translation_flag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.has_entry_password = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.facebook_link = in.readString();
        this.website = in.readString();
        this.twitter_link = in.readString();
        this.school_order = in.readInt();
    }
}
