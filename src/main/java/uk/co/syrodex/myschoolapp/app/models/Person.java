/*
 * A staff contact made of five strings that can be parcelled: name, position, email address, image
 * and bio.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One school staff contact: name, position, email address, photo and biography.
 */
public class Person implements Parcelable {
    public String name;
    public String position;
    public String email_address;
    public String staff_image;
    public String bio;

    public Person() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. All five are strings, so
     * reordering either side would shift values into the wrong fields with no error.
     */
    protected Person(Parcel in) {
        name = in.readString();
        position = in.readString();
        email_address = in.readString();
        staff_image = in.readString();
        bio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(email_address);
        dest.writeString(staff_image);
        dest.writeString(bio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
