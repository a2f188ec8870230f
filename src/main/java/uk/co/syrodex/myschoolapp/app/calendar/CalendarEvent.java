/*
 * Holds one calendar event's data and moves it between Android components as a Parcelable. Dates
 * arrive as strings; getEventDate, getStartDate and getEndDate parse them on first request and
 * cache the results in the Date fields. Those cached dates also travel through the parcel. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them. Equality and
 * hashing use the id when it is set and the object's identity otherwise.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;

public class CalendarEvent implements Parcelable {
	private static final String TAG = CalendarEvent.class.getSimpleName();

	/**
	 * Starts with an empty category list, so callers can add categories without checking for null.
	 */
	public CalendarEvent()
	{
		super();
		categories = new ArrayList<>();
	}

	public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
		@Override
		public CalendarEvent createFromParcel(Parcel in) {
			return new CalendarEvent(in);
		}

		@Override
		public CalendarEvent[] newArray(int size) {
			return new CalendarEvent[size];
		}
	};

	/**
	 * Reads fields in the same order writeToParcel writes them, so a field added to one must be
	 * added at the same position in the other. The nullable Integer, Boolean and Double fields use
	 * readValue so that null survives, and a -1 long stands for a null Date.
	 */
	protected CalendarEvent(Parcel in) {
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		type = in.readString();
		date = in.readString();
		time = in.readString();
		dateStart = in.readString();
		dateEnd = in.readString();
		web_link = in.readString();
		categories = in.createTypedArrayList(Category.CREATOR);
		dateStartReal = in.readString();
		dateEndReal = in.readString();
		isAllDay = in.readByte() != 0;
		description = in.readString();
		detail = in.readString();
		maplink = (Boolean) in.readValue(Boolean.class.getClassLoader());
		location_lat = (Double) in.readValue(Double.class.getClassLoader());
		location_long = (Double) in.readValue(Double.class.getClassLoader());
		key_date = in.readByte() != 0;
		archived = in.readByte() != 0;
		long tmpEventDate = in.readLong();
		eventDate = tmpEventDate == -1 ? null : new Date(tmpEventDate);
		long tmpEventStartDate = in.readLong();
		eventStartDate = tmpEventStartDate == -1 ? null : new Date(tmpEventStartDate);
		long tmpEventEndDate = in.readLong();
		eventEndDate = tmpEventEndDate == -1 ? null : new Date(tmpEventEndDate);
		event_order = in.readInt();
	}

	public List<Category> categories;
	public Integer id;
	public String type; 
	public String date;
	public String time;
	public String dateStart;
	public String dateEnd;
	public String web_link;

	// calendar fields
	public String dateStartReal;
	public String dateEndReal;
	public boolean isAllDay;
	public String description;
	public String detail;
	public Boolean maplink;
	public Double location_lat;
	public Double location_long;
	public boolean key_date;
    public boolean archived;

	public Date eventDate; // date parsed
	public Date eventStartDate;
	public Date eventEndDate;

	@Expose
	public int event_order;

	/**
	 * parse date string
	 * @return date object with date part or null
	 */
	public Date getEventDate() {
		// Parses date as dd/MM/yyyy in the default time zone, so the result is midnight of that
		// day, and caches it. An unparsable string is logged and null is returned. Because the
		// cache stays null after a failure, parsing is tried again on the next call.
		if (this.eventDate == null && this.date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			try {
				this.eventDate = dateFormat.parse(this.date);
			} catch (ParseException e) {
				Log.e(TAG, "Cannot parse event date: "+this.date);
			}
		}
		return eventDate;
	}

	/**
	 * parse date string
	 * @return date object or null
	 */
	public Date getStartDate() {
		// Uses the same caching as getEventDate, but dateStart must match yyyy-MM-dd HH:mm:ss. A
		// date-only string therefore fails, is logged, and gives null.
		if (eventStartDate == null && this.dateStart != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				this.eventStartDate = dateFormat.parse(this.dateStart);
			} catch (ParseException e) {
				Log.e(TAG, "Cannot parse start event date: "+this.dateStart);
			}
		}
		return eventStartDate;
	}

	/**
	 * parse date string
	 * @return date object or null
	 */
	public Date getEndDate() {
		// Works the same way as getStartDate, but for dateEnd and eventEndDate.
		if (eventEndDate == null && this.dateEnd != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				this.eventEndDate = dateFormat.parse(this.dateEnd);
			} catch (ParseException e) {
				Log.e(TAG, "Cannot parse end event date: "+this.dateEnd);
			}
		}
		return eventEndDate;
	}

	/**
	 * Two events are equal when this event's id is non-null and matches the other's id. An event
	 * with a null id equals only itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other != null && other instanceof CalendarEvent && this.id != null) {
			return this.id.equals(((CalendarEvent) other).id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: events with the same non-null id share a hash, and an event
		// without an id falls back to the identity hash, matching the identity-only equality.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the parcel constructor. The raw date strings and the cached Dates
	 * are both written, the Dates as epoch milliseconds or -1 when null. An event whose dates were
	 * never parsed can therefore still parse them after unparcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(type);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(dateStart);
		dest.writeString(dateEnd);
		dest.writeString(web_link);
		dest.writeTypedList(categories);
		dest.writeString(dateStartReal);
		dest.writeString(dateEndReal);
		dest.writeByte((byte) (isAllDay ? 1 : 0));
		dest.writeString(description);
		dest.writeString(detail);
		dest.writeValue(maplink);
		dest.writeValue(location_lat);
		dest.writeValue(location_long);
		dest.writeByte((byte) (key_date ? 1 : 0));
		dest.writeByte((byte) (archived ? 1 : 0));
		dest.writeLong(eventDate != null ? eventDate.getTime() : -1L);
		dest.writeLong(eventStartDate != null ? eventStartDate.getTime() : -1L);
		dest.writeLong(eventEndDate != null ? eventEndDate.getTime() : -1L);
		dest.writeInt(event_order);
	}
}
