/*
 * One variant of a product, holding only its price as a BigDecimal, which can be parcelled.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One purchasable variant of a Product; the list shows the first variant's price.
 */
public class ProductVariant implements Parcelable {
    private BigDecimal price;

    public ProductVariant() {
    }

    protected ProductVariant(Parcel in) {
        // BigDecimal has no Parcel method of its own, so it goes through Java serialization. This
        // keeps the exact decimal value, with no rounding through double.
        price = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
        @Override
        public ProductVariant createFromParcel(Parcel in) {
            return new ProductVariant(in);
        }

        @Override
        public ProductVariant[] newArray(int size) {
            return new ProductVariant[size];
        }
    };

    public BigDecimal getPrice() {
        // Null when no price was set, for example a variant made with the no-argument constructor.
        return price;
    }
}
