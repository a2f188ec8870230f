/*
 * Holds one child's profile, parsed by Gson, together with an attendance summary and lists of
 * achievements, behaviours and classes. Parcelling nests the child objects: the summary goes
 * through writeParcelable, and each list goes through writeTypedList, and the Parcel constructor
 * rebuilds them with the matching class loader or CREATOR. The two dates use -1 in place of null,
 * and the order of writes in writeToParcel must match the order of reads in the constructor.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.util.yyyy_MM_dd_HH_mm_ss_DateJsonAdapter;

public class MyChild implements Parcelable {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("forename")
    @Expose
    public String forename;
    @SerializedName("surname")
    @Expose
    public String surname;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("date_of_birth")
    @Expose
    @JsonAdapter(yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date date_of_birth;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("current_nc_year")
    @Expose
    public String current_nc_year;
    @SerializedName("updated_at")
    @Expose
    @JsonAdapter(yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date updated_at;
    @SerializedName("attendance_summary")
    @Expose
    public AttendanceSummary attendance_summary;
    @SerializedName("achievements")
    @Expose
    public List<Achievement> achievements;

    @SerializedName("behaviours")
    @Expose
    public List<Behaviour> behaviours;
    @SerializedName("classes")
    @Expose
    public List<SchoolClass> classes;


    public MyChild() {

    }


    /**
     * Plain string concatenation turns a null part into the text "null", so forename "Sam" with a
     * null surname gives "Sam null".
     */
    public String getName() {
        return this.forename + " " + this.surname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(this.id);
        parcel.writeString(this.forename);
        parcel.writeString(this.surname);
        parcel.writeString(this.gender);
        // Dates are written as epoch milliseconds, with -1 used for null.
        parcel.writeLong(this.date_of_birth != null ? this.date_of_birth.getTime() : -1);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        parcel.writeString(this.current_nc_year);
        parcel.writeLong(this.updated_at != null ? this.updated_at.getTime() : -1);
        // writeParcelable records the object's class and then its contents, which lets
        // readParcelable rebuild an AttendanceSummary, or null if none was written.
        parcel.writeParcelable(this.attendance_summary, flags);
        // These three lists are read back in this same order by their own CREATORs, and a null
        // list is restored as null.
        parcel.writeTypedList(this.achievements);
        parcel.writeTypedList(this.behaviours);
        parcel.writeTypedList(this.classes);
    }

    protected MyChild(Parcel in) {
        this.id = in.readInt();
        this.forename = in.readString();
        this.surname = in.readString();
        this.gender = in.readString();
        long tmpDate_of_birth = in.readLong();
        this.date_of_birth = tmpDate_of_birth == -1 ? null : new Date(tmpDate_of_birth);
        this.email = in.readString();
        this.phone = in.readString();
        this.current_nc_year = in.readString();
        long tmpUpdated_at = in.readLong();
        // -1 is read as "no date", which mirrors the write side.
        this.updated_at = tmpUpdated_at == -1 ? null : new Date(tmpUpdated_at);
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.attendance_summary = in.readParcelable(AttendanceSummary.class.getClassLoader());
        this.achievements = in.createTypedArrayList(Achievement.CREATOR);
        this.behaviours = in.createTypedArrayList(Behaviour.CREATOR);
        // Each SchoolClass element is rebuilt through SchoolClass.CREATOR.
        this.classes = in.createTypedArrayList(SchoolClass.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild a MyChild, and newArray when it needs a typed
     * array of them.
     */
    public static final Creator<MyChild> CREATOR = new Creator<MyChild>() {
        @Override
        public MyChild createFromParcel(Parcel source) {
            return new MyChild(source);
        }

        @Override
        public MyChild[] newArray(int size) {
            return new MyChild[size];
        }
    };
}
