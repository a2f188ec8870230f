/*
 * A named category with a description that can be parcelled. Equality and the hash code depend
 * only on these two values, not on object identity. A Category that went through a Parcel is a new
 * object, yet it still equals the one held elsewhere, so lookups and comparisons keep working.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A shop category or subcategory. Equal by name and description, so a parcelled copy still matches
 * the products that carry the original.
 */
public class Category implements Parcelable {
    private String name;
    private String description;

    public Category() {
    }

    protected Category(Parcel in) {
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof Category)) return false;
        Category other = (Category) o;
        // Objects.equals treats two null names, or two null descriptions, as equal.
        return Objects.equals(name, other.name) && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal categories get equal hashes, as
        // HashMap and HashSet keys require.
        return Objects.hash(name, description);
    }
}
