/*
 * Holds one video record that Gson fills from JSON, with created_at parsed by the date adapter,
 * and that Android passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, and CREATOR calls that constructor
 * to rebuild an instance. The two nullable non-string values, video_id and created_at, each get a
 * presence byte so that null survives the round trip instead of turning into 0.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.util.yyyy_MM_dd_HH_mm_ss_DateJsonAdapter;

/**
 * Parcel layout: presence byte, optional long id, nine strings, a typed Category list,
 * video_order, then a presence byte and the optional created_at time in milliseconds.
 */
public class Video implements Parcelable {
    public Long video_id;
    public String id;
    public String thumbnail;
    public String link;
    public String webm_link;
    public String description;
    public String title;
    public String video_life;
    public String video_status;
    public String published_to;
    public List<Category> categories = new ArrayList<>();

    @JsonAdapter(yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date created_at;
    @Expose
    public int video_order;

    public Video() {

    }

    protected Video(Parcel in) {
        // A zero byte means the writer had no id; any other value means a long follows, so a null
        // video_id comes back as null rather than 0L.
        if (in.readByte() == 0) {
            video_id = null;
        } else {
            video_id = in.readLong();
        }
        id = in.readString();
        thumbnail = in.readString();
        link = in.readString();
        webm_link = in.readString();
        description = in.readString();
        title = in.readString();
        video_life = in.readString();
        video_status = in.readString();
        published_to = in.readString();
        // Each element is rebuilt through Category.CREATOR; a null list written by writeTypedList
        // comes back as null, not as the empty list the field starts with.
        categories = in.createTypedArrayList(Category.CREATOR);
        // video_order is read before the created_at presence byte because writeToParcel writes it
        // in that position.
        video_order = in.readInt();
        if (in.readByte() == 0) {
            created_at = null;
        } else {
            // The Date is rebuilt from the epoch milliseconds that getTime() produced on the
            // writing side.
            created_at = new Date(in.readLong());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (video_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(video_id);
        }
        dest.writeString(id);
        dest.writeString(thumbnail);
        dest.writeString(link);
        dest.writeString(webm_link);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(video_life);
        dest.writeString(video_status);
        dest.writeString(published_to);
        // The steps from here to the end must stay in the same order as the reads in the Parcel
        // constructor, or every later field is read from the wrong bytes.
        dest.writeTypedList(categories);
        dest.writeInt(video_order);
        if (created_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(created_at.getTime());
        }
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };


}
