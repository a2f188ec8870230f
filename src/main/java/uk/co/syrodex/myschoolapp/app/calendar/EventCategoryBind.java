/*
 * Plain holder of three int fields, all set together by its only constructor.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

public class EventCategoryBind {

    public int id;

    public int fk_Category;

    public int fk_Event;

    public EventCategoryBind(int id, int fk_Category, int fk_Event) {
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_Event = fk_Event;
    }

}
