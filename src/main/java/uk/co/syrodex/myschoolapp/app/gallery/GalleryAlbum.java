/*
 * Parcelable album record holding an id, a date string, a name and the album's images, so an album
 * can be passed between fragments in a Bundle.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

public class GalleryAlbum implements Parcelable {

    public int id;
    public String dateReal;
    public String gallery_name;
    /**
     * Starts as an empty list so readTypedList in the parcel constructor has a list to fill.
     */
    public List<GalleryImage> image_array = new ArrayList<>();

    public GalleryAlbum() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misaligns every later field.
     */
    public GalleryAlbum(Parcel in) {
        id = in.readInt();
        dateReal = in.readString();
        gallery_name = in.readString();
        in.readTypedList(image_array, GalleryImage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(dateReal);
        dest.writeString(gallery_name);
        dest.writeTypedList(image_array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryAlbum> CREATOR = new Creator<GalleryAlbum>() {
        @Override
        public GalleryAlbum createFromParcel(Parcel in) {
            return new GalleryAlbum(in);
        }

        @Override
        public GalleryAlbum[] newArray(int size) {
            return new GalleryAlbum[size];
        }
    };
}
