/*
 * Describes a video category by id, name, year-group flag and an optional order, and can be
 * parcelled. Equality and hashing use only category_name, so two instances with different ids but
 * the same name count as one entry in a set or map key.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCategory implements Parcelable {
    public int id;
    public String category_name;
    public boolean is_year_group = false;
    public Integer category_order;

    public VideoCategory(int id, String category_name, boolean is_year_group, Integer category_order) {
        this.id = id;
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    protected VideoCategory(Parcel in) {
        id = in.readInt();
        category_name = in.readString();
        is_year_group = in.readByte() != 0;
        // readValue pairs with writeValue, which stores a type tag, so a null category_order is
        // read back as null.
        category_order = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
        @Override
        public VideoCategory createFromParcel(Parcel in) {
            return new VideoCategory(in);
        }

        @Override
        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };

    /**
     * This constructor leaves id at its default of 0.
     */
    public VideoCategory(String category_name, boolean is_year_group, Integer category_order) {
         this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    @Override
    public int hashCode() {
        // With no name, the identity hash is used, so only the same instance can share a bucket on
        // that basis.
        if (category_name != null)
            return category_name.hashCode();
        else
            return super.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // If this side's name is null the result is false for any argument; otherwise the names
        // are compared with String.equals.
        return other != null && other instanceof VideoCategory && category_name != null && category_name.equals((((VideoCategory) other).category_name));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category_name);
        // A boolean is stored as one byte, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (is_year_group ? 1 : 0));
        dest.writeValue(category_order);
    }
}
