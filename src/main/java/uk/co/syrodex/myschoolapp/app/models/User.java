/*
 * Holds a user's account details and turns the user's school memberships into an array of their
 * SchoolBrief summaries.
 */
package uk.co.syrodex.myschoolapp.app.models;

/**
 * User DTO.
 */
public class User {
    public int user_id;
    public String user_pin;
    public String name;
    public UserSchool[] schools;
    public String forename;
    public String surname;
    public String contact_number;
    public Boolean should_update_notification_groups;
    public Boolean has_confirmed_terms;
    public Boolean has_verified_email;
    /**
     * Returns an array the same length and order as schools, each slot holding that membership's
     * SchoolBrief (null where it has none). A null schools array gives an empty array, never null.
     */
    public SchoolBrief[] getAllSchools() {
        int length = schools != null ? schools.length : 0;
        SchoolBrief[] allSchools = new SchoolBrief[length];

        if (schools != null) {
            int index = 0;

            for (UserSchool school : schools) {
                allSchools[index++] = school.getSchool();
            }
        }

        return allSchools;
    }
}
