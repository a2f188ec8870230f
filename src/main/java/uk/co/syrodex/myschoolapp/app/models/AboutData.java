/*
 * Holds a school's about-page details as public string fields: about texts, mail subject and body,
 * postal address, phone, email, website and social links, plus school_contacts; it has no
 * behaviour of its own.
 */
package uk.co.syrodex.myschoolapp.app.models;

public class AboutData {
     public String about_facebook_text;
     public String about_mail_subject;
     public String about_mail_text;
     public String about_text;
     public String about_twitter_text;
     public String address_line_1;
     public String address_line_2;
     public String address_line_3;
     public String county;
     public String facebook_link;
     /**
      * Latitude and longitude are kept as strings, not numbers.
      */
     public String location_lat;
     public String location_long;
     public String main_email_address;
     public String main_phone;
     public String postcode;
     public String school_name;
     public String twitter_link;
     public String website;
     /**
      * Array of Person; stays null when no contacts are supplied.
      */
     public Person[] school_contacts;
}
