/*
 * Data model for one news story, parsed into public fields and passed between screens as a
 * Parcelable. The parcel constructor and writeToParcel must read and write the fields in exactly
 * the same order, with a presence byte ahead of the nullable id and the two typed lists placed
 * around news_order. That parcel order differs from the declaration order, so a new field must be
 * added at the same position in both methods. Two stories are equal only when both have the same
 * non-null id; a story with a null id equals nothing, not even itself.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;

public class News implements Parcelable  {

    public Long id;
    public String story_formatted_html;
    public String story_html;
    public String type;
    public String date;
    public String dateReal;
    public String time;
    public String title;
    public String description;
    public String story;
    public String image;
    public String share_url;
    public String headline_pdf_file;
    public String headline_pdf;
    public String webpage_link;
    public String event_link;
    public String video_url;
    public String video_thumbnail;
    /**
     * Starts empty so callers can add images without a null check; the parcel constructor replaces
     * it with the list read back.
     */
    public List<NewsImage> image_array = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();

    /**
     * Gson's Expose annotation only matters to a Gson instance configured to honour it.
     */
    @Expose
    public int news_order;

    public News() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected News(Parcel in) {
        // A zero byte is the marker writeToParcel uses for a null id; any other value means the
        // long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        story_formatted_html = in.readString();
        story_html = in.readString();
        type = in.readString();
        date = in.readString();
        dateReal = in.readString();
        time = in.readString();
        title = in.readString();
        description = in.readString();
        story = in.readString();
        image = in.readString();
        share_url = in.readString();
        headline_pdf_file = in.readString();
        headline_pdf = in.readString();
        webpage_link = in.readString();
        event_link = in.readString();
        video_url = in.readString();
        video_thumbnail = in.readString();
        // Read between video_thumbnail and news_order to mirror writeToParcel, not in declaration
        // order.
        image_array = in.createTypedArrayList(NewsImage.CREATOR);
        news_order = in.readInt();
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    /**
     * Used by Bundle.getParcelable and by typed-list reads to rebuild stories from a parcel.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: id 42 writes byte 1 and then the long 42; a null id writes only byte 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(story_formatted_html);
        dest.writeString(story_html);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(dateReal);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(story);
        dest.writeString(image);
        dest.writeString(share_url);
        dest.writeString(headline_pdf_file);
        dest.writeString(headline_pdf);
        dest.writeString(webpage_link);
        dest.writeString(event_link);
        dest.writeString(video_url);
        dest.writeString(video_thumbnail);
        // writeTypedList records a null list as such, and createTypedArrayList then gives back
        // null rather than an empty list.
        dest.writeTypedList(image_array);
        dest.writeInt(news_order);
        dest.writeTypedList(categories);
    }

    @Override
    public boolean equals(Object o) {
        // Example: two stories with id 7 are equal even if every other field differs.
        return o != null && o instanceof News && id != null && id.equals(((News) o).id);
    }
}
