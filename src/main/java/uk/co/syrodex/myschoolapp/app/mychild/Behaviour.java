/*
 * Holds one behaviour incident that Gson fills from explicitly named JSON keys, with incident_date
 * parsed by the date adapter. For parcelling, seven strings are written in a fixed order that
 * differs from the declaration order, followed by the date as epoch milliseconds with -1 standing
 * for null. The Parcel constructor mirrors that order exactly.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import uk.co.syrodex.myschoolapp.app.util.yyyy_MM_dd_HH_mm_ss_DateJsonAdapter;

public class Behaviour implements Parcelable {
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("points")
    @Expose
    public String points;
    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("incident_date")
    @Expose
    @JsonAdapter(yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date incident_date;
    /**
     * The JSON key is "class", which cannot be a Java field name, so it maps to class_.
     */
    @SerializedName("class")
    @Expose
    public String class_;
    @SerializedName("subject")
    @Expose
    public String subject;

    public Behaviour() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel order is type, location, action, subject, class_, points, comment, then the date;
        // the constructor reads in this same sequence.
        parcel.writeString(this.type);
        parcel.writeString(this.location);
        parcel.writeString(this.action);
        parcel.writeString(this.subject);
        parcel.writeString(this.class_);
        parcel.writeString(this.points);
        parcel.writeString(this.comment);
        // A null date is written as -1, so a real timestamp of -1 ms would read back as null.
        parcel.writeLong(this.incident_date != null ? this.incident_date.getTime() : -1);
    }

    protected Behaviour(Parcel in) {
        this.type = in.readString();
        this.location = in.readString();
        this.action = in.readString();
        this.subject = in.readString();
        this.class_ = in.readString();
        this.points = in.readString();
        this.comment = in.readString();
        long tmpIncident_date = in.readLong();
        // Any value other than -1 is treated as epoch milliseconds.
        this.incident_date = tmpIncident_date == -1 ? null : new Date(tmpIncident_date);
    }

    public static final Creator<Behaviour> CREATOR = new Creator<Behaviour>() {
        @Override
        public Behaviour createFromParcel(Parcel source) {
            return new Behaviour(source);
        }

        @Override
        public Behaviour[] newArray(int size) {
            return new Behaviour[size];
        }
    };
}
