/*
 * An image path with its caption, able to travel in a Parcel, for example between screens.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a gallery album: the image path on the server and its caption.
 */
public class GalleryImage implements Parcelable {
    public String image;
    public String caption;

    public GalleryImage() {
    }

    /**
     * The image is read before the caption, the order writeToParcel writes them. Both are strings,
     * so a wrong order would swap them without any error.
     */
    protected GalleryImage(Parcel in) {
        image = in.readString();
        caption = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(caption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
