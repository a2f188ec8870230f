/*
 * Describes a push group: id, name, membership, privacy flag, password and sort order, all
 * nullable. It is Parcelable so groups can move between Android components, with the constructor
 * reading fields in exactly the order writeToParcel writes them.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordaren.uitoolkit2.Logger;

public class PushGroups implements Parcelable {

    public String group_id;
    public String group_name;
    public Boolean group_member;
    public Boolean group_is_private;
    public String group_password;
    public Integer group_order;

    public PushGroups() {
    }

    public PushGroups(Parcel in) {
        // Name is read before id, mirroring writeToParcel; swapping either side would exchange the
        // two values.
        group_name = in.readString();
        group_id = in.readString();
        // readSerializable returns null for a null Boolean written by writeSerializable, so an
        // unset flag stays null.
        group_member = (Boolean) in.readSerializable();
        group_is_private = (Boolean) in.readSerializable();
        group_password = in.readString();
        // readValue gives back null when a null group_order was written.
        group_order = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any exception while writing is logged under the tag "push" instead of reaching the
        // caller.
        try {
            dest.writeString(group_name);
            dest.writeString(group_id);
            dest.writeSerializable(group_member);
            dest.writeSerializable(group_is_private);
            dest.writeString(group_password);
            dest.writeValue(group_order);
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
