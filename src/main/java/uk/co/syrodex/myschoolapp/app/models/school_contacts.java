package uk.co.syrodex.myschoolapp.app.models;

/**
 * Holds one named school contact with a position and an email address.
 */
public class school_contacts {


    public String name;
    public String position;
    public String email_address;

}
