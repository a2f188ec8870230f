/*
 * Records a user action: a type code from the constants, the id of the item involved, user and
 * school ids, a creation time and a sent flag. Static factories fill in each kind, and the
 * Parcelable part carries all seven fields across Android components.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event implements Parcelable {

    /**
     * Type codes stored in type; 100 marks a read notification, while 1, 2 and 5 are set by the
     * news, calendar and video view factories.
     */
    public static final int EVENT_TYPE_NOTIFICATION_READ = 100;

    public static final int EVENT_TYPE_VIEW = 1;
    public static final int EVENT_TYPE_CALENDAR = 2;
    public static final int EVENT_TYPE_APP_VISITS = 3;
    public static final int EVENT_TYPE_VIDEO = 5;

    /**
     * Nullable, so it is parcelled with writeValue and readValue, which keep null.
     */
    public Long event_id;

    public int id;
    public int type;
    public int user_id;
    public int school_id;
    public long date_add;
    public int sent = 0;

    public Event() {
        // Stamps the creation time in epoch milliseconds for factory-made and directly built
        // events; the Parcel constructor sets it from the stored value instead.
        date_add = new Date().getTime();
    }

    /**
     * Leaves school_id at 0, unlike the view factories, which also take a school id.
     */
    public static Event createNotificationRead(int id, int user_id) {
        Event event = new Event();
        event.user_id = user_id;
        event.id = id;
        event.type = EVENT_TYPE_NOTIFICATION_READ;
        return event;
    }

    public static Event createViewNews(int id, int school_id, int user_id) {
        Event event = new Event();
        event.user_id = user_id;
        event.id = id;
        event.type = EVENT_TYPE_VIEW;
        event.school_id = school_id;
        return event;
    }

    public static Event createViewCalendar(int id, int school_id, int user_id) {
        Event event = new Event();
        event.user_id = user_id;
        event.id = id;
        event.type = EVENT_TYPE_CALENDAR;
        event.school_id = school_id;
        return event;
    }

    public static Event createViewVideo(int id, int school_id, int user_id) {
        Event event = new Event();
        event.user_id = user_id;
        event.id = id;
        event.type = EVENT_TYPE_VIDEO;
        event.school_id = school_id;
        return event;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order: event_id, id, type, user_id, school_id, date_add, sent; the Parcel
        // constructor reads the same sequence.
        parcel.writeValue(event_id);
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(user_id);
        parcel.writeInt(school_id);
        parcel.writeLong(date_add);
        parcel.writeInt(sent);
    }

    protected Event(Parcel in) {
        event_id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readInt();
        type = in.readInt();
        user_id = in.readInt();
        school_id = in.readInt();
        date_add = in.readLong();
        sent = in.readInt();
    }
}
