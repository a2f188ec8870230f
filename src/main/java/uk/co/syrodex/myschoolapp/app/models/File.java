/*
 * A document record that can be parcelled: id, name, file path and link.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One school document: its name and either an uploaded file path or an external link.
 */
public class File implements Parcelable {
    public int id;
    public String name;
    public String file;
    public String link;

    public File() {
    }

    /**
     * A Parcel carries no field names, so reads must follow writeToParcel exactly: the int id,
     * then name, file and link. Swapping two strings would silently swap their values.
     */
    protected File(Parcel in) {
        id = in.readInt();
        name = in.readString();
        file = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(file);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<File> CREATOR = new Creator<File>() {
        @Override
        public File createFromParcel(Parcel in) {
            return new File(in);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };
}
