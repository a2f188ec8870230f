/*
 * A shop product with its names, description, icon URL, category, subcategory and variants, all
 * parcelled together. writeToParcel and the Parcel constructor go through the fields in the same
 * order. The nested Category objects travel as Parcelables with their class recorded, and the
 * variants as a typed array. Only getters are public, so a Product comes from deserialization or a
 * Parcel and is not changed afterwards.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop product with its category, subcategory and priced variants.
 */
public class Product implements Parcelable {
    private String product_name;
    private String short_name;
    private String description;
    private String icon_url;
    private Category category;
    private Category subcategory;
    private ProductVariant[] variants;

    public Product() {
    }

    protected Product(Parcel in) {
        product_name = in.readString();
        short_name = in.readString();
        description = in.readString();
        icon_url = in.readString();
        // readParcelable needs a class loader that can find Category, because writeParcelable
        // stores the class name. A null category is written and read back as null.
        category = in.readParcelable(Category.class.getClassLoader());
        subcategory = in.readParcelable(Category.class.getClassLoader());
        // createTypedArray rebuilds the array with ProductVariant.CREATOR. A null array written by
        // writeTypedArray comes back as null, not as an empty array.
        variants = in.createTypedArray(ProductVariant.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeString(short_name);
        dest.writeString(description);
        dest.writeString(icon_url);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(subcategory, flags);
        dest.writeTypedArray(variants, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getProductName() {
        return product_name;
    }

    public String getShortName() {
        return short_name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSubcategory() {
        return subcategory;
    }

    public ProductVariant[] getVariants() {
        // Returns the internal array itself, so changes to its elements change this product.
        return variants;
    }
}
