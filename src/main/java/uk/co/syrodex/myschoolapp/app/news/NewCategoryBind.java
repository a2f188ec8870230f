/*
 * Plain holder linking one category key to one news key under its own id; the constructor sets all
 * three public fields.
 */
package uk.co.syrodex.myschoolapp.app.news;

public class NewCategoryBind {
        public int id;
        public int fk_Category;
        public int fk_News;
        public NewCategoryBind(
            int id,
            int fk_Category,
            int fk_News
        ) {
            this.id = id;
            this.fk_Category = fk_Category;
            this.fk_News = fk_News;
        }
    }
