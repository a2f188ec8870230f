/*
 * A user type, an int id with a name, that can be parcelled, for example inside a school's data
 * passed between screens.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of user a school offers at registration (for example parent or staff), part of School.
 */
public class UserType implements Parcelable {
    public int id;
    public String name;

    public UserType() {
    }

    /**
     * The int id is read first, then the name, mirroring writeToParcel; a Parcel matches values
     * only by order.
     */
    protected UserType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserType> CREATOR = new Creator<UserType>() {
        @Override
        public UserType createFromParcel(Parcel in) {
            return new UserType(in);
        }

        @Override
        public UserType[] newArray(int size) {
            return new UserType[size];
        }
    };
}
