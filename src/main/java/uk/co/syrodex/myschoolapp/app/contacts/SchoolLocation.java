/*
 * Holds one school site's address, coordinates and phone number as a Parcelable, so SchoolContacts
 * can write and read a list of them through writeTypedList, readTypedList and CREATOR.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolLocation implements Parcelable {

    public String address_line_1;
    public String address_line_2;
    public String address_line_3;
    public String county;
    public String postcode;
    /**
     * Primitive doubles, so an instance made with the empty constructor holds 0.0 for both until
     * they are set.
     */
    public double location_lat;
    public double location_long;
    public String phone_number;

    public SchoolLocation() {

    }

    /**
     * Reads in the same order writeToParcel writes; the two doubles sit between postcode and
     * phone_number, and any mismatch misreads every field after it.
     */
    public SchoolLocation(Parcel in) {
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        address_line_3 = in.readString();
        county = in.readString();
        postcode = in.readString();
        location_lat = in.readDouble();
        location_long = in.readDouble();
        phone_number = in.readString();
    }

    public static final Creator<SchoolLocation> CREATOR = new Creator<SchoolLocation>() {
        @Override
        public SchoolLocation createFromParcel(Parcel in) {
            return new SchoolLocation(in);
        }

        @Override
        public SchoolLocation[] newArray(int size) {
            return new SchoolLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(address_line_3);
        dest.writeString(county);
        dest.writeString(postcode);
        dest.writeDouble(location_lat);
        dest.writeDouble(location_long);
        dest.writeString(phone_number);
    }
}
