/*
 * Keeps a child's id, names and email as a Room row keyed by id, and as a Parcelable whose
 * constructor reads the four fields back in the same order that writeToParcel writes them.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Local copy of a child's identity (from MyChild) that consent answers are stored against.
 */
@Entity
public class Child implements Parcelable {
    @PrimaryKey
    public int id;
    public String forename;
    public String surname;
    public String email;

    public Child() {
    }

    @Ignore
    public Child(int id, String forename, String surname, String email) {
        this.id = id;
        this.forename = forename;
        this.surname = surname;
        this.email = email;
    }

    /**
     * Reads must match writeToParcel in order and type: the int id, then forename, surname and
     * email. Swapping two string reads would put one value in another field.
     */
    protected Child(Parcel in) {
        id = in.readInt();
        forename = in.readString();
        surname = in.readString();
        email = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(forename);
        dest.writeString(surname);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };
}
