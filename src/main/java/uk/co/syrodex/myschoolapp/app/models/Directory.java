/*
 * Holds a folder name and its files, and can be passed between Android components as a Parcelable.
 * The Parcel constructor reads the name and then the typed file list, in the same order
 * writeToParcel writes them.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named folder of school documents.
 */
public class Directory implements Parcelable {
    public String name;
    /**
     * readTypedList fills an existing list rather than creating one, so the list has to be
     * non-null before the Parcel constructor runs.
     */
    public List<File> files = new ArrayList<>();

    public Directory() {
    }

    protected Directory(Parcel in) {
        name = in.readString();
        in.readTypedList(files, File.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Directory> CREATOR = new Creator<Directory>() {
        @Override
        public Directory createFromParcel(Parcel in) {
            return new Directory(in);
        }

        @Override
        public Directory[] newArray(int size) {
            return new Directory[size];
        }
    };
}
