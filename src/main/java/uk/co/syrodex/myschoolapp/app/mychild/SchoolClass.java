/*
 * Carries one school class (name, code, description and a teachers string) inside a parcelled
 * child. writeToParcel and the protected constructor handle the four strings in the same order,
 * which they must keep. CREATOR rebuilds instances through that constructor.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolClass implements Parcelable {
    public String name;
    public String code;
    public String description;
    public String teachers;


    public SchoolClass() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(teachers);
    }

    public static final Creator<SchoolClass> CREATOR = new Creator<SchoolClass>() {
        @Override
        public SchoolClass createFromParcel(Parcel in) {
            return new SchoolClass(in);
        }

        @Override
        public SchoolClass[] newArray(int size) {
            return new SchoolClass[size];
        }
    };

    protected SchoolClass(Parcel in) {
        name = in.readString();
        code = in.readString();
        description = in.readString();
        teachers = in.readString();
    }
}
