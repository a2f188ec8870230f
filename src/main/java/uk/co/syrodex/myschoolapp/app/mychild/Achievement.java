/*
 * Holds one achievement entry, which Gson fills from its @Expose fields, with achievement_date
 * parsed by the date adapter. For parcelling, the six strings are written in a fixed order,
 * followed by the date as epoch milliseconds, and the Parcel constructor reads them back in that
 * same order. A missing date is encoded as -1.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.Date;

import uk.co.syrodex.myschoolapp.app.util.yyyy_MM_dd_HH_mm_ss_DateJsonAdapter;

public class Achievement implements Parcelable {
    @Expose
    public String type;
    @Expose
    public String action;
    @Expose
    public String points;
    @Expose
    public String subject;
    @Expose
    public String comment;
    @Expose
    @JsonAdapter(yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date achievement_date;
    @Expose
    public String class_;


    public Achievement() {
    }

    /**
     * The read order (subject and class_ before points) differs from the declaration order, but it
     * matches writeToParcel, which is what matters.
     */
    protected Achievement(Parcel in) {
        this.type = in.readString();
        this.action = in.readString();
        this.subject = in.readString();
        this.class_ = in.readString();
        this.points = in.readString();
        this.comment = in.readString();
        long tmpAchievement_date = in.readLong();
        // -1 stands for null, so a real date exactly 1 ms before the epoch would also come back as
        // null.
        this.achievement_date = tmpAchievement_date == -1 ? null : new Date(tmpAchievement_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeString(this.action);
        parcel.writeString(this.subject);
        parcel.writeString(this.class_);
        parcel.writeString(this.points);
        parcel.writeString(this.comment);
        // Must stay the last write, matching the final readLong in the Parcel constructor.
        parcel.writeLong(this.achievement_date != null ? this.achievement_date.getTime() : -1);
    }

    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
