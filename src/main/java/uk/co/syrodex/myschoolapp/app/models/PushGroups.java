package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordaren.uitoolkit2.Logger;

/**
 * Parcelable push group with nullable flags and order.
 */
public class PushGroups implements Parcelable {

    public String group_id;
    public String group_name;
    public Boolean group_member;
    public Boolean group_is_private;
    public String group_password;
    public Integer group_order;

    public PushGroups() {
    }

    /**
     * Reads group_name before group_id, matching the write order rather than declaration order.
     */
    public PushGroups(Parcel in) {
        group_name = in.readString();
        group_id = in.readString();
        // readSerializable is used so a null Boolean survives the parcel.
        group_member = (Boolean) in.readSerializable();
        group_is_private = (Boolean) in.readSerializable();
        group_password = in.readString();
        // Any group_order written as an int comes back as a non-null value.
        group_order = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns the object hash, not 0; Parcelable reserves this value for content flags.
        return this.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null group_order throws on unboxing in writeInt. It is caught and logged, so the
        // parcel is left with only the fields written so far.
        try {
            dest.writeString(group_name);
            dest.writeString(group_id);
            dest.writeSerializable(group_member);
            dest.writeSerializable(group_is_private);
            dest.writeString(group_password);
            dest.writeInt(group_order);
        } catch (Exception e) {
            Logger.logError("push", e);
        }
    }


    public static final Creator<PushGroups> CREATOR = new Creator<PushGroups>() {
        @Override
        public PushGroups createFromParcel(Parcel in) {
            return new PushGroups(in);
        }

        @Override
        public PushGroups[] newArray(int size) {
            return new PushGroups[size];
        }
    };

}
