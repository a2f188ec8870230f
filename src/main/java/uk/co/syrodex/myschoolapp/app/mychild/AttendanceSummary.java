/*
 * Holds ten integer attendance counters that Gson fills from JSON, and it travels inside a
 * parcelled MyChild through writeParcelable. writeToParcel writes the counters as ten ints in
 * declaration order, and the Parcel constructor reads them back in that same order, so adding or
 * moving a counter means changing both methods together. Counters missing from the JSON keep
 * Java's default of 0.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AttendanceSummary implements Parcelable {
    @Expose
    public int authorised_absences;
    @Expose
    public int unauthorized_absences;
    @Expose
    public int unexplained_absences;
    @Expose
    public int late_before_registration;
    @Expose
    public int late_after_registration;
    @Expose
    public int possible_marks;
    @Expose
    public int missing_marks;
    @Expose
    public int attendance_not_required;
    @Expose
    public int present;
    @Expose
    public int approved_education_activity;

    public AttendanceSummary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Ten ints with no presence flags, because int fields cannot be null.
        parcel.writeInt(authorised_absences);
        parcel.writeInt(unauthorized_absences);
        parcel.writeInt(unexplained_absences);
        parcel.writeInt(late_before_registration);
        parcel.writeInt(late_after_registration);
        parcel.writeInt(possible_marks);
        parcel.writeInt(missing_marks);
        parcel.writeInt(attendance_not_required);
        parcel.writeInt(present);
        parcel.writeInt(approved_education_activity);

    }

    /**
     * The read sequence must match writeToParcel one for one, since ints carry no names in the
     * parcel.
     */
    protected AttendanceSummary(Parcel in) {
        this.authorised_absences = in.readInt();
        this.unauthorized_absences = in.readInt();
        this.unexplained_absences = in.readInt();
        this.late_before_registration = in.readInt();
        this.late_after_registration = in.readInt();
        this.possible_marks = in.readInt();
        this.missing_marks = in.readInt();
        this.attendance_not_required = in.readInt();
        this.present = in.readInt();
        this.approved_education_activity = in.readInt();
    }

    /**
     * MyChild rebuilds this object through readParcelable, which locates this CREATOR.
     */
    public static final Parcelable.Creator<AttendanceSummary> CREATOR = new Parcelable.Creator<AttendanceSummary>() {
        @Override
        public AttendanceSummary createFromParcel(Parcel source) {
            return new AttendanceSummary(source);
        }

        @Override
        public AttendanceSummary[] newArray(int size) {
            return new AttendanceSummary[size];
        }
    };
}
