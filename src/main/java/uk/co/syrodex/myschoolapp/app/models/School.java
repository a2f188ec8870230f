/*
 * Holds one school's branding, links and feature switches, and moves them between Android
 * components through a Parcel. The colour strings are parsed on demand by the colour getters into
 * int colours, which are cached in private Integer fields. Those caches are parcelled too, so a
 * receiver gets the colours already parsed. writeToParcel and the Parcel constructor must visit
 * every field in exactly the same order. Nullable Integers go as a presence byte plus an int,
 * nullable Booleans as one byte (0 null, 1 true, 2 false), and primitive booleans as 0 or 1.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.util.ColorUtils;

/**
 * School DTO.
 */
public class School implements Parcelable {

    /**
     * Nullable id, parcelled as a presence byte (0 for null) followed by the int only when
     * present.
     */
    public Integer school_id;
    public String school_name;
    /**
     * Raw colour strings; the matching getters run each through ColorUtils.updateToHtmlColor and
     * then Color.parseColor, and cache the result.
     */
    public String primary_colour_RGB;
    public String secondary_colour_RGB;
    public String primary_text_colour_RGB;
    public String secondary_text_colour_RGB;
    public String calendar_date_background_colour_RGB;
    public String calendar_date_text_colour_RGB;
    public String school_logo;
    public String menu_page_image;
    public String main_page_image;
    public String splash_image;
    public String facebook_link;
    public String twitter_link;
    public String website;
    public Boolean absence_visible;
    public Boolean gallery_visible;
    public Boolean video_visible;
    public Boolean documents_visible;
    public Boolean consents_visible;
    public Boolean video_enabled;
    public Boolean analytics_enabled;
    public Boolean video_unlimited;
    public Boolean policy_visible;
    public Boolean new_message_functions_enabled;
    /**
     * Unlike its Boolean neighbours this is a primitive, so it has no null state, defaults to
     * false and is parcelled as a plain 0 or 1 byte.
     */
    public boolean school_dictionary_visible;
    public Boolean products_visible;
    public Boolean orders_visible;
    public Boolean useful_links_visible;
    public Boolean local_childcare_visible;
    public Boolean donate_visible;
    public String donate_link;
    public Boolean volunteer_visible;
    public String volunteer_link;
    public Boolean disabled;
    public Boolean translation_active;
    public Boolean translation_flag;
    public Boolean has_entry_password;
    /**
     * Nested parcelables that may be null; writeParcelable/readParcelable carry a null marker, so
     * a null value survives the round trip.
     */
    public Info info;
    public Boolean inspectorate_visible;
    public Inspectorate inspectorate;
    /**
     * These four primitive flags default to false and are parcelled as 0/1 bytes after
     * inspectorate.
     */
    public boolean my_child_enabled;
    public boolean visitors_enabled;
    public boolean self_registered_enabled;
    public boolean invited_enabled;

    /**
     * Colour caches: null means the matching getter has not parsed its string yet. Once set, a
     * cache is returned even if the source string is changed later.
     */
    private Integer primaryColor = null;
    private Integer secondaryColor = null;
    private Integer primaryTextColor = null;
    private Integer secondaryTextColor = null;
    private Integer calendarBackgroundColor = null;
    private Integer calendarTextColor = null;
    /**
     * Held privately and reached only through getUserTypes and setUser_types; stays null unless
     * set or read from a parcel.
     */
    private List<UserType> user_types = null;

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format; any field added or moved must be added or moved at
     * the same point in the Parcel constructor, or every later read is shifted.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Presence byte: 0 means null and no int follows, 1 means an int follows.
        if (school_id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(school_id);
        }
        dest.writeString(this.school_name);
        dest.writeString(this.primary_colour_RGB);
        dest.writeString(this.secondary_colour_RGB);
        dest.writeString(this.primary_text_colour_RGB);
        dest.writeString(this.secondary_text_colour_RGB);
        dest.writeString(this.calendar_date_background_colour_RGB);
        dest.writeString(this.calendar_date_text_colour_RGB);
        dest.writeString(this.school_logo);
        dest.writeString(this.menu_page_image);
        dest.writeString(this.main_page_image);
        dest.writeString(this.splash_image);
        dest.writeString(this.facebook_link);
        dest.writeString(this.twitter_link);
        dest.writeString(this.website);
        // Three-state encoding: null writes 0, true writes 1 and false writes 2. For example,
        // absence_visible = false writes 2, which the reader maps to false because 2 is neither 0
        // nor 1.
        dest.writeByte((byte) (absence_visible == null ? 0x00 : absence_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (gallery_visible == null ? 0x00 : gallery_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (video_visible == null ? 0x00 : video_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (documents_visible == null ? 0x00 : documents_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (consents_visible == null ? 0x00 : consents_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (video_enabled == null ? 0x00 : video_enabled ? 0x01 : 0x02));
        dest.writeByte((byte) (analytics_enabled == null ? 0x00 : analytics_enabled ? 0x01 : 0x02));
        dest.writeByte((byte) (video_unlimited == null ? 0x00 : video_unlimited ? 0x01 : 0x02));
        dest.writeByte((byte) (policy_visible == null ? 0x00 : policy_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (new_message_functions_enabled == null ? 0x00 : new_message_functions_enabled ? 0x01 : 0x02));
        // Primitive field, so only 0 or 1 is written, with no null case.
        dest.writeByte((byte) (this.school_dictionary_visible ? 0x01 : 0x00));
        dest.writeByte((byte) (products_visible == null ? 0x00 : products_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (orders_visible == null ? 0x00 : orders_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (useful_links_visible == null ? 0x00 : useful_links_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (local_childcare_visible == null ? 0x00 : local_childcare_visible ? 0x01 : 0x02));
        dest.writeByte((byte) (donate_visible == null ? 0x00 : donate_visible ? 0x01 : 0x02));
        dest.writeString(this.donate_link);
        dest.writeByte((byte) (volunteer_visible == null ? 0x00 : volunteer_visible ? 0x01 : 0x02));
        dest.writeString(this.volunteer_link);
        dest.writeByte((byte) (disabled == null ? 0x00 : disabled ? 0x01 : 0x02));
        dest.writeByte((byte) (translation_active == null ? 0x00 : translation_active ? 0x01 : 0x02));
        dest.writeByte((byte) (translation_flag == null ? 0x00 : translation_flag ? 0x01 : 0x02));
        dest.writeByte((byte) (has_entry_password == null ? 0x00 : has_entry_password ? 0x01 : 0x02));
        // writeParcelable writes the object's class name before its contents, which is why the
        // reader must pass a class loader that can find Info.
        dest.writeParcelable(this.info, flags);
        dest.writeByte((byte) (inspectorate_visible == null ? 0x00 : inspectorate_visible ? 0x01 : 0x02));
        dest.writeParcelable(this.inspectorate, flags);
        dest.writeByte((byte) (my_child_enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (visitors_enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (self_registered_enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (invited_enabled ? 0x01 : 0x00));
        // The parsed colour caches are written after all the source fields. A colour never
        // requested writes 0 and is parsed lazily on the receiving side.
        if (primaryColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(primaryColor);
        }
        if (secondaryColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(secondaryColor);
        }
        if (primaryTextColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(primaryTextColor);
        }
        if (secondaryTextColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(secondaryTextColor);
        }
        if (calendarBackgroundColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(calendarBackgroundColor);
        }
        if (calendarTextColor == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(calendarTextColor);
        }
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(user_types);
    }

    /**
     * Android uses this factory to rebuild Schools from a Parcel and to allocate arrays of them.
     */
    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override public School[] newArray(int size) {
            return new School[size];
        }
    };

    /**
     * Leaves every field at its default (null, or false for primitives); callers fill the public
     * fields directly.
     */
    public School() {

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, because a Parcel
     * carries no field names.
     */
    protected School(Parcel in) {
        if (in.readByte() == 0) {
            school_id = null;
        } else {
            school_id = in.readInt();
        }
        this.school_name = in.readString();
        this.primary_colour_RGB = in.readString();
        this.secondary_colour_RGB = in.readString();
        this.primary_text_colour_RGB = in.readString();
        this.secondary_text_colour_RGB = in.readString();
        this.calendar_date_background_colour_RGB = in.readString();
        this.calendar_date_text_colour_RGB = in.readString();
        this.school_logo = in.readString();
        this.menu_page_image = in.readString();
        this.main_page_image = in.readString();
        this.splash_image = in.readString();
        this.facebook_link = in.readString();
        this.twitter_link = in.readString();
        this.website = in.readString();
        // Decoding rule for every three-state flag: 0 gives null, 1 gives true, and any other
        // value gives false.
        byte tmpAbsence_visible = in.readByte();
        absence_visible = tmpAbsence_visible == 0 ? null : tmpAbsence_visible == 1;
        byte tmpGallery_visible = in.readByte();
        gallery_visible = tmpGallery_visible == 0 ? null : tmpGallery_visible == 1;
        byte tmpVideo_visible = in.readByte();
        video_visible = tmpVideo_visible == 0 ? null : tmpVideo_visible == 1;
        byte tmpDocuments_visible = in.readByte();
        documents_visible = tmpDocuments_visible == 0 ? null : tmpDocuments_visible == 1;
        byte tmpConsents_visible = in.readByte();
        consents_visible = tmpConsents_visible == 0 ? null : tmpConsents_visible == 1;
        byte tmpVideo_enabled = in.readByte();
        video_enabled = tmpVideo_enabled == 0 ? null : tmpVideo_enabled == 1;
        byte tmpAnalytics_enabled = in.readByte();
        analytics_enabled = tmpAnalytics_enabled == 0 ? null : tmpAnalytics_enabled == 1;
        byte tmpVideo_unlimited = in.readByte();
        video_unlimited = tmpVideo_unlimited == 0 ? null : tmpVideo_unlimited == 1;
        byte tmpPolicy_visible = in.readByte();
        policy_visible = tmpPolicy_visible == 0 ? null : tmpPolicy_visible == 1;
        byte tmpNew_message_functions_enabled = in.readByte();
        new_message_functions_enabled =
                tmpNew_message_functions_enabled == 0 ? null : tmpNew_message_functions_enabled == 1;
        // Any non-zero byte reads as true.
        this.school_dictionary_visible = in.readByte() != 0;
        byte tmpProducts_visible = in.readByte();
        products_visible = tmpProducts_visible == 0 ? null : tmpProducts_visible == 1;
        byte tmpOrders_visible = in.readByte();
        orders_visible = tmpOrders_visible == 0 ? null : tmpOrders_visible == 1;
        byte tmpUseful_links_visible = in.readByte();
        useful_links_visible = tmpUseful_links_visible == 0 ? null : tmpUseful_links_visible == 1;
        byte tmpLocal_childcare_visible = in.readByte();
        local_childcare_visible = tmpLocal_childcare_visible == 0 ? null : tmpLocal_childcare_visible == 1;
        byte tmpDonate_visible = in.readByte();
        donate_visible = tmpDonate_visible == 0 ? null : tmpDonate_visible == 1;
        this.donate_link = in.readString();
        byte tmpVolunteer_visible = in.readByte();
        volunteer_visible = tmpVolunteer_visible == 0 ? null : tmpVolunteer_visible == 1;
        this.volunteer_link = in.readString();
        byte tmpDisabled = in.readByte();
        disabled = tmpDisabled == 0 ? null : tmpDisabled == 1;
        byte tmpTranslation_active = in.readByte();
        translation_active = tmpTranslation_active == 0 ? null : tmpTranslation_active == 1;
        byte tmpTranslation_flag = in.readByte();
        translation_flag = tmpTranslation_flag == 0 ? null : tmpTranslation_flag == 1;
        byte tmpHas_entry_password = in.readByte();
        has_entry_password = tmpHas_entry_password == 0 ? null : tmpHas_entry_password == 1;
        // Uses Info's own class loader so the class name written by writeParcelable can be
        // resolved.
        this.info = in.readParcelable(Info.class.getClassLoader());
        byte tmpInspectorate_visible = in.readByte();
        inspectorate_visible = tmpInspectorate_visible == 0 ? null : tmpInspectorate_visible == 1;
        this.inspectorate = in.readParcelable(Inspectorate.class.getClassLoader());
        this.my_child_enabled = in.readByte() != 0;
        this.visitors_enabled = in.readByte() != 0;
        this.self_registered_enabled = in.readByte() != 0;
        this.invited_enabled = in.readByte() != 0;
        // Restores the colour caches, so colours already parsed by the sender are not parsed
        // again.
        if (in.readByte() == 0) {
            primaryColor = null;
        } else {
            primaryColor = in.readInt();
        }
        if (in.readByte() == 0) {
            secondaryColor = null;
        } else {
            secondaryColor = in.readInt();
        }
        if (in.readByte() == 0) {
            primaryTextColor = null;
        } else {
            primaryTextColor = in.readInt();
        }
        if (in.readByte() == 0) {
            secondaryTextColor = null;
        } else {
            secondaryTextColor = in.readInt();
        }
        if (in.readByte() == 0) {
            calendarBackgroundColor = null;
        } else {
            calendarBackgroundColor = in.readInt();
        }
        if (in.readByte() == 0) {
            calendarTextColor = null;
        } else {
            calendarTextColor = in.readInt();
        }
        // Rebuilds the list with UserType.CREATOR; a count of -1 yields null.
        user_types = in.createTypedArrayList(UserType.CREATOR);
    }

    /**
     * Parses primary_colour_RGB on the first call and caches it. For example, if updateToHtmlColor
     * returns "#FF0000", parseColor yields 0xFFFF0000, which every later call returns. If
     * parseColor throws IllegalArgumentException, the cache stays null and the next call tries
     * again.
     */
    public int getPrimaryColor() {
        if (primaryColor == null) {
            primaryColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.primary_colour_RGB));
        }
        return primaryColor;
    }

    /**
     * Same lazy parse-and-cache pattern as getPrimaryColor, over secondary_colour_RGB.
     */
    public int getSecondaryColor() {
        if (secondaryColor == null) {
            secondaryColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.secondary_colour_RGB));
        }
        return secondaryColor;
    }

    /**
     * Same lazy pattern, over primary_text_colour_RGB.
     */
    public int getPrimaryTextColor() {
        if (primaryTextColor == null) {
            primaryTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.primary_text_colour_RGB));
        }
        return primaryTextColor;
    }

    /**
     * Same lazy pattern, over secondary_text_colour_RGB.
     */
    public int getSecondaryTextColor() {
        if (secondaryTextColor == null) {
            secondaryTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.secondary_text_colour_RGB));
        }
        return secondaryTextColor;
    }

    /**
     * Same lazy pattern, over calendar_date_background_colour_RGB.
     */
    public int getCalendarBackgroundColor() {
        if (calendarBackgroundColor == null) {
            calendarBackgroundColor =
                    Color.parseColor(ColorUtils.updateToHtmlColor(this.calendar_date_background_colour_RGB));
        }
        return calendarBackgroundColor;
    }

    /**
     * Same lazy pattern, over calendar_date_text_colour_RGB.
     */
    public int getCalendarTextColor() {
        if (calendarTextColor == null) {
            calendarTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.calendar_date_text_colour_RGB));
        }
        return calendarTextColor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes are seen by this
     * School; may be null.
     */
    public List<UserType> getUserTypes() {
        return user_types;
    }

    /**
     * Stores the given reference as is; a null list is parcelled and restored as null.
     */
    public void setUser_types(List<UserType> user_types) {
        this.user_types = user_types;
    }

    /**
     * Descriptive text and image for the school, parcelled as four strings in the order image,
     * title, description, story. Its only constructor takes a Parcel.
     */
    public static class Info implements Parcelable {
        public String image;
        public String title;
        public String description;
        public String story;

        @Override public int describeContents() {
            return this.hashCode();
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.image);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.story);
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        /**
         * Reads the four strings in the same order writeToParcel writes them.
         */
        public Info(Parcel parcel) {
            image = parcel.readString();
            title = parcel.readString();
            description = parcel.readString();
            story = parcel.readString();
        }
    }

    /**
     * Inspectorate details parcelled as strings around a nullable int id, in a fixed order.
     */
    public static class Inspectorate implements Parcelable {
        public String logo;
        public Integer id;
        public String name;
        public String website;
        public String description;

        @Override public int describeContents() {
            return this.hashCode();
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.logo);
            // A presence byte before the id, 0 for null, as for school_id.
            if (id == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeInt(id);
            }
            dest.writeString(this.name);
            dest.writeString(this.website);
            dest.writeString(this.description);
        }

        /**
         * Android uses this factory to rebuild an Inspectorate when School's constructor calls
         * readParcelable.
         */
        public static final Creator<Inspectorate> CREATOR = new Creator<Inspectorate>() {
            @Override public Inspectorate createFromParcel(Parcel source) {
                return new Inspectorate(source);
            }

            @Override public Inspectorate[] newArray(int size) {
                return new Inspectorate[size];
            }
        };

        public Inspectorate() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; id is preceded by a
         * presence byte, 0 meaning null.
         */
        public Inspectorate(Parcel parcel) {
            logo = parcel.readString();
            if (parcel.readByte() == 0) {
                id = null;
            } else {
                id = parcel.readInt();
            }
            name = parcel.readString();
            website = parcel.readString();
            description = parcel.readString();
        }
    }
}
