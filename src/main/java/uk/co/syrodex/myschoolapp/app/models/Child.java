/*
 * Carries one child's school details (name, year, class, teacher) and six integer counters, and
 * lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must list fields in the same order and types, since a Parcel stores no field names;
 * CREATOR is what the platform uses to rebuild instances.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Child implements Parcelable {

    public String name;
    public String year;
    public String school_class;
    public String teacher;

    public int attendance;
    public int achievenmnts;
    public int authorised;
    public int behaviour;
    public int unauthorised;
    public int lateAfterRegistration;


    public Child() {
    }

    protected Child(Parcel in) {
        name = in.readString();
        year = in.readString();
        school_class = in.readString();
        teacher = in.readString();
        // Parcel order differs from declaration order: attendance, authorised, unauthorised,
        // lateAfterRegistration, achievenmnts, behaviour; keep it matched to writeToParcel.
        attendance = in.readInt();
        authorised = in.readInt();
        unauthorised = in.readInt();
        lateAfterRegistration = in.readInt();
        achievenmnts = in.readInt();
        behaviour = in.readInt();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(year);
        parcel.writeString(school_class);
        parcel.writeString(teacher);
        parcel.writeInt(attendance);
        parcel.writeInt(authorised);
        parcel.writeInt(unauthorised);
        parcel.writeInt(lateAfterRegistration);
        parcel.writeInt(achievenmnts);
        parcel.writeInt(behaviour);
    }
}
