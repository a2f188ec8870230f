/*
 * Holds one useful-link or childcare entry, with its logo, id, optional order number, name and
 * contact details, and makes it Parcelable so a list of entries can be saved in a Bundle and
 * restored. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always change together.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.os.Parcel;
import android.os.Parcelable;

public class Link implements Parcelable {

    public String logo;
    public int id;
    public Integer order_no;
    public String name;
    public String email;
    public String address;
    public String website;
    public String phone;
    public String description;

    /**
     * Used by the platform to rebuild entries, for example when getParcelableArrayList restores
     * the saved list.
     */
    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public Link() {
    }

    public Link(Parcel in) {
        this.logo = in.readString();
        this.id = in.readInt();
        // order_no is a boxed Integer and may be null, so it goes through writeValue and
        // readValue, which carry a type marker and accept null, rather than writeInt and readInt.
        this.order_no = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.website = in.readString();
        this.phone = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logo);
        dest.writeInt(this.id);
        dest.writeValue(this.order_no);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.website);
        dest.writeString(this.phone);
        dest.writeString(this.description);
    }
}
