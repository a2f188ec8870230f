/*
 * Converts between lists and typed arrays of the app's model classes, passing null through as null
 * in both directions.
 */
package uk.co.syrodex.myschoolapp.app.util;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.models.File;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.shop.Product;

public class Convert {

    /**
     * Passing an array of exactly lst.size() lets toArray fill it in place, so the returned array
     * is that same instance; an empty list gives a zero-length array.
     */
    public static News[] toArrayNews(List<News> lst) {
        if (lst == null)
            return null;
        News[] arr = new News[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    /**
     * Returns null for a null array, not an empty list; elements, null entries included, are
     * copied in order into a new ArrayList.
     */
    public static List<News> toListNews(News[] arr) {
        List<News> lst = new ArrayList<>();
        if (arr == null)
            return null;
        for (News entry : arr)
            lst.add(entry);
        return lst;
    }

    /**
     * Same contents as toArrayExtCalendarEvent; both size the array to the list.
     */
    public static CalendarEvent[] toArrayCalendarEvent(List<CalendarEvent> lst) {
        if (lst == null)
            return null;
        CalendarEvent[] arr = new CalendarEvent[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    /**
     * Each toArrayExt method below follows the pattern of toArrayNews for its own element type.
     */
    public static Product[] toArrayExtProduct(List<Product> lst) {
        if (lst == null)
            return null;
        Product[] arr = new Product[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    public static Person[] toArrayExtPerson(List<Person> lst) {
        if (lst == null)
            return null;
        Person[] arr = new Person[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    public static CalendarEvent[] toArrayExtCalendarEvent(List<CalendarEvent> lst) {
        if (lst == null)
            return null;
        CalendarEvent[] arr = new CalendarEvent[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    public static ConsentItem[] toArrayExtConsentItem(List<ConsentItem> lst) {
        if (lst == null)
            return null;
        ConsentItem[] arr = new ConsentItem[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    public static File[] toArrayExtFile(List<File> lst) {
        if (lst == null)
            return null;
        File[] arr = new File[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    public static GalleryImage[] toArrayExtGalleryImage(List<GalleryImage> lst) {
        if (lst == null)
            return null;
        GalleryImage[] arr = new GalleryImage[lst.size()];
        lst.toArray(arr);
        return arr;
    }

    /**
     * Generic form of toListNews: null in gives null out, otherwise a new mutable ArrayList in
     * array order that later writes to the array do not reach.
     */
    public static <T> List<T> toListExt(T[] arr) {
        List<T> lst = new ArrayList<>();
        if (arr == null)
            return null;
        for (T entry : arr)
            lst.add(entry);
        return lst;
    }
}
