/*
 * Holds one consent form as public fields with matching getters and setters, and flattens it into
 * an Android Parcel so it can travel inside Bundles, as ConsentPagerAdapter.getItem does when it
 * hands each page its item array. writeToParcel and the Parcel constructor must visit the fields
 * in exactly the same order, because a Parcel carries no field names. CREATOR is the entry point
 * Android uses to rebuild single items and arrays of them.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConsentItem implements Parcelable {

    /**
     * Key used during the sync in ConsentListFragment.loadData when category binds and per-child
     * consent rows are tied to this item.
     */
    public int consent_id;

    public int consent_order;

    public String consent_title;

    public String consent_description;

    public int consent_granted;

    public int consent_published;

    /**
     * Written and read with the typed-list Parcel calls, so every element must itself be a
     * Parcelable ConsentChild; a null list comes back as null.
     */
    public List<ConsentChild> consent_children;

    /**
     * During the sync each category here is looked up by name and linked to this item through a
     * bind row.
     */
    public List<ConsentCategory> categories;

    public String consent_final_terms;

    public boolean apply_default_terms;

    public boolean is_valid;

    public ConsentItem() {
    }

    /**
     * Stores every argument as given, lists included by reference, so later changes to a passed
     * list show through this item.
     */
    public ConsentItem(int consent_id, int consent_order, String consent_title, String consent_description, int consent_granted, int consent_published, List<ConsentChild> consent_children, List<ConsentCategory> categories, String consent_final_terms, boolean apply_default_terms, boolean is_valid) {
        this.consent_id = consent_id;
        this.consent_order = consent_order;
        this.consent_title = consent_title;
        this.consent_description = consent_description;
        this.consent_granted = consent_granted;
        this.consent_published = consent_published;
        this.consent_children = consent_children;
        this.categories = categories;
        this.consent_final_terms = consent_final_terms;
        this.apply_default_terms = apply_default_terms;
        this.is_valid = is_valid;
    }

    public int getConsent_id() {
        return consent_id;
    }

    public void setConsent_id(int consent_id) {
        this.consent_id = consent_id;
    }

    public int getConsent_order() {
        return consent_order;
    }

    public void setConsent_order(int consent_order) {
        this.consent_order = consent_order;
    }

    public String getConsent_title() {
        return consent_title;
    }

    public void setConsent_title(String consent_title) {
        this.consent_title = consent_title;
    }

    public String getConsent_description() {
        return consent_description;
    }

    public void setConsent_description(String consent_description) {
        this.consent_description = consent_description;
    }

    public int getConsent_granted() {
        return consent_granted;
    }

    public void setConsent_granted(int consent_granted) {
        this.consent_granted = consent_granted;
    }

    public int getConsent_published() {
        return consent_published;
    }

    public void setConsent_published(int consent_published) {
        this.consent_published = consent_published;
    }

    public List<ConsentChild> getConsent_children() {
        return consent_children;
    }

    public void setConsent_children(List<ConsentChild> consent_children) {
        this.consent_children = consent_children;
    }

    public List<ConsentCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ConsentCategory> categories) {
        this.categories = categories;
    }

    public String getConsent_final_terms() {
        return consent_final_terms;
    }

    public void setConsent_final_terms(String consent_final_terms) {
        this.consent_final_terms = consent_final_terms;
    }

    public boolean isApply_default_terms() {
        return apply_default_terms;
    }

    public void setApply_default_terms(boolean apply_default_terms) {
        this.apply_default_terms = apply_default_terms;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: adding, removing or moving a field here must be matched
        // in the Parcel constructor below.
        dest.writeInt(this.consent_id);
        dest.writeInt(this.consent_order);
        dest.writeString(this.consent_title);
        dest.writeString(this.consent_description);
        dest.writeInt(this.consent_granted);
        dest.writeInt(this.consent_published);
        dest.writeTypedList(this.consent_children);
        dest.writeTypedList(this.categories);
        dest.writeString(this.consent_final_terms);
        // Each flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.apply_default_terms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_valid ? (byte) 1 : (byte) 0);
    }

    protected ConsentItem(Parcel in) {
        this.consent_id = in.readInt();
        this.consent_order = in.readInt();
        this.consent_title = in.readString();
        this.consent_description = in.readString();
        this.consent_granted = in.readInt();
        this.consent_published = in.readInt();
        // createTypedArrayList builds a new ArrayList with the element type's CREATOR, giving null
        // back when null was written.
        this.consent_children = in.createTypedArrayList(ConsentChild.CREATOR);
        this.categories = in.createTypedArrayList(ConsentCategory.CREATOR);
        this.consent_final_terms = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.apply_default_terms = in.readByte() != 0;
        this.is_valid = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConsentItem> CREATOR = new Parcelable.Creator<ConsentItem>() {
        @Override
        public ConsentItem createFromParcel(Parcel source) {
            return new ConsentItem(source);
        }

        @Override
        public ConsentItem[] newArray(int size) {
            // Only allocates the array; the framework fills its slots.
            return new ConsentItem[size];
        }
    };
}
