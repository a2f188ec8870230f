/*
 * Wraps a page name and a second string value as a Parcelable so it can be passed between Android
 * components; both strings travel as mName then mValue.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsPage implements Parcelable {

    private String mName;
    private String mValue;

    public NewsPage() {
    }

    public NewsPage(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order mName then mValue must match the Parcel constructor; null strings round-trip
        // as null.
        dest.writeString(mName);
        dest.writeString(mValue);
    }

    public static final Creator<NewsPage> CREATOR = new Creator<NewsPage>() {
        @Override
        public NewsPage createFromParcel(Parcel in) {
            return new NewsPage(in);
        }

        @Override
        public NewsPage[] newArray(int size) {
            return new NewsPage[size];
        }
    };

    protected NewsPage(Parcel in) {
        mName = in.readString();
        mValue = in.readString();
    }
}
