/*
 * Carries the school's contact details, about-page texts, social links, staff contacts and
 * locations between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. CREATOR is what Parcel uses to rebuild single
 * instances and arrays of them.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.Person;

public class SchoolContacts implements Parcelable {

    public String about_text;
    public String about_twitter_text;
    public String about_facebook_text;
    public String about_mail_text;
    public String about_mail_subject;
    public boolean ofsted_enabled;
    public String school_name;
    public String address_line_1;
    public String address_line_2;
    public String address_line_3;
    public String county;
    public String postcode;
    public String main_phone;
    public String main_email_address;
    public String contact_email_address;
    public String facebook_link;
    public String website;
    public String twitter_link;

    /**
     * Both lists start empty rather than null, and the Parcel constructor depends on it: field
     * initializers run before the constructor body, so readTypedList has a list to fill.
     */
    public List<Person> school_contacts = new ArrayList<>();
    public List<SchoolLocation> school_locations = new ArrayList<>();
    public String governor_email;

    public SchoolContacts() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
     * a field in only one of the two shifts every later read onto the wrong value.
     */
    public SchoolContacts(Parcel in) {
        about_text = in.readString();
        about_twitter_text = in.readString();
        about_facebook_text = in.readString();
        about_mail_text = in.readString();
        about_mail_subject = in.readString();
        // The flag was written with writeSerializable, so it comes back as a Boolean object and
        // the cast unboxes it.
        ofsted_enabled = (boolean) in.readSerializable();
        school_name = in.readString();
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        address_line_3 = in.readString();
        county = in.readString();
        postcode = in.readString();
        main_phone = in.readString();
        main_email_address = in.readString();
        contact_email_address = in.readString();
        facebook_link = in.readString();
        website = in.readString();
        twitter_link = in.readString();
        // readTypedList fills the existing list, rebuilding each element with that type's CREATOR;
        // the matching writeTypedList calls write a count and then each element.
        in.readTypedList(school_contacts, Person.CREATOR);
        in.readTypedList(school_locations, SchoolLocation.CREATOR);
        governor_email = in.readString();
    }

    public static final Creator<SchoolContacts> CREATOR = new Creator<SchoolContacts>() {
        @Override
        public SchoolContacts createFromParcel(Parcel in) {
            return new SchoolContacts(in);
        }

        @Override
        public SchoolContacts[] newArray(int size) {
            return new SchoolContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(about_text);
        dest.writeString(about_twitter_text);
        dest.writeString(about_facebook_text);
        dest.writeString(about_mail_text);
        dest.writeString(about_mail_subject);
        // writeSerializable boxes the boolean; the constructor's readSerializable must stay at the
        // same position in the sequence.
        dest.writeSerializable(ofsted_enabled);
        dest.writeString(school_name);
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(address_line_3);
        dest.writeString(county);
        dest.writeString(postcode);
        dest.writeString(main_phone);
        dest.writeString(main_email_address);
        dest.writeString(contact_email_address);
        dest.writeString(facebook_link);
        dest.writeString(website);
        dest.writeString(twitter_link);
        dest.writeTypedList(school_contacts);
        dest.writeTypedList(school_locations);
        dest.writeString(governor_email);
    }
}
