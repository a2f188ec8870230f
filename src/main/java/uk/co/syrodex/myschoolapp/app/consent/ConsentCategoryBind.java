/*
 * Links one consent category to one consent by their ids, as a plain record with its own id.
 */
package uk.co.syrodex.myschoolapp.app.consent;

public class ConsentCategoryBind {
    public int id;
    public int fk_Category;
    public int fk_Consent;

    public ConsentCategoryBind(int id, int fk_Category, int fk_Consent) {
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_Consent = fk_Consent;
    }
}
