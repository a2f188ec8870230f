/*
 * Parcelable model for a category tab. Equality and hashing use category_name alone, so two
 * categories with the same name count as the same whatever their id or order. Only the name, the
 * year-group flag and the order travel through a Parcel, and a null order is sent as 1000.
 */
package uk.co.syrodex.myschoolapp.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable{

	public int id;
    public String category_name;
    public boolean is_year_group = false;
    public Integer category_order;
    
    public Category(int id, String category_name, boolean is_year_group, Integer category_order) {
    	this.id = id;
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    /**
     * Here id keeps its default of 0.
     */
    public Category(String category_name, boolean is_year_group, Integer category_order) {
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    

    /**
     * The fields are read in the same order writeToParcel writes them: name, flag, order. id is
     * not in the parcel, so a restored category has id 0.
     */
    public Category(Parcel in) {
        category_name = in.readString();
        is_year_group = (boolean) in.readValue(Boolean.class.getClassLoader());
        category_order = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writing has a side effect: a null category_order is set to 1000 on this object itself,
     * because writeInt needs a primitive.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_name);
        dest.writeValue(is_year_group);
        
        if(category_order == null) {
        	category_order = 1000;
        }
        
        dest.writeInt(category_order);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

    	public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }

    };
    
    /**
     * Consistent with equals: the hash of the name, or the identity hash when the name is null.
     */
    @Override
    public int hashCode() {
    	return category_name != null ? category_name.hashCode() : super.hashCode();

    }
    /**
     * Equal only when this category has a non-null name equal to the other's name. A category with
     * a null name equals nothing, not even itself.
     */
    @Override
    public boolean equals (Object object) {
    	boolean result = false;
        if (object == null || object instanceof Category == false) {
        } else {
            result = category_name == null ? false : category_name.equals(((Category) object).category_name);
        }

        return result;
    }
}
