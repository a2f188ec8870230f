/*
 * Holds a policy's name and description, with an HTML form of the description.
 */
package uk.co.syrodex.myschoolapp.app.models;

public class Policy {
     public String policy_description;
     public String policy_description_html;
     public String policy_name;
}
