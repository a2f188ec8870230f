/*
 * Models a push message that may point at a calendar event, news item, document, video or consent
 * record, plus text, target and a read flag. Gson fills the @Expose fields from JSON, with
 * created_at parsed by yyyy_MM_dd_HH_mm_ss_DateJsonAdapter; id and read have no @Expose, so a Gson
 * instance limited to exposed fields ignores them. For Parcelable transfer the constructor and
 * writeToParcel share one fixed layout, and nullable numbers are guarded by presence bytes so null
 * survives the round trip.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.Date;

import uk.co.syrodex.myschoolapp.app.util.yyyy_MM_dd_HH_mm_ss_DateJsonAdapter;

public class PushMessageExt implements Parcelable {

    public Long id;

    @Expose
    public Integer calendar_event_id;
    @Expose
    public Integer news_item_id;
    @Expose
    public Integer document_id;
    @Expose
    public Integer video_id;
    @Expose
    public String video_url;
    @Expose
    @JsonAdapter(value = yyyy_MM_dd_HH_mm_ss_DateJsonAdapter.class)
    public Date created_at;
    @Expose
    public String text;
    @Expose
    public String target;
    /**
     * Defaults to false and travels in the parcel as the final byte, 1 for true.
     */
    public boolean read = false;

    @Expose
    public Integer consent_id;

    public PushMessageExt() {

    }

    /**
     * Each nullable number is a presence byte, 0 for null, followed by the value only when
     * present. Order: id, calendar_event_id, news_item_id, document_id, consent_id, video_id,
     * created_at (as its time in milliseconds).
     */
    protected PushMessageExt(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            calendar_event_id = null;
        } else {
            calendar_event_id = in.readInt();
        }
        if (in.readByte() == 0) {
            news_item_id = null;
        } else {
            news_item_id = in.readInt();
        }
        if (in.readByte() == 0) {
            document_id = null;
        } else {
            document_id = in.readInt();
        }
        if (in.readByte() == 0) {
            consent_id = null;
        } else {
            consent_id = in.readInt();
        }
        if (in.readByte() == 0) {
            video_id = null;
        } else {
            video_id = in.readInt();
        }
        if (in.readByte() == 0) {
            created_at = null;
        } else {
            created_at = new Date(in.readLong());
        }
        video_url = in.readString();
        text = in.readString();
        target = in.readString();
        read = (in.readByte() != 0);
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Example: id null and calendar_event_id 7 write byte 0, then byte 1 followed by int 7;
        // the reader sees 0 and leaves id null, then sees 1 and reads 7.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        if (calendar_event_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(calendar_event_id);
        }
        if (news_item_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(news_item_id);
        }
        if (document_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(document_id);
        }
        // consent_id comes before video_id in this layout, unlike the field order; the constructor
        // reads it at the same point.
        if (consent_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(consent_id);
        }
        if (video_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(video_id);
        }
        if (created_at == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            // Only the millisecond time is kept, so the constructor rebuilds an equal Date but not
            // the same object.
            parcel.writeLong(created_at.getTime());
        }
        // Strings need no presence byte, because writeString and readString carry null themselves.
        parcel.writeString(video_url);
        parcel.writeString(text);
        parcel.writeString(target);
        // Written last as 1 or 0; on reading, any non-zero byte gives true.
        parcel.writeByte((byte) (read ? 1 : 0));
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates a typed array
     * of nulls.
     */
    public static final Creator<PushMessageExt> CREATOR = new Creator<PushMessageExt>() {
        @Override
        public PushMessageExt createFromParcel(Parcel in) {
            return new PushMessageExt(in);
        }

        @Override
        public PushMessageExt[] newArray(int size) {
            return new PushMessageExt[size];
        }
    };

    /**
     * Unboxes id, so calling this before an id is set throws NullPointerException; setId boxes the
     * value back into the Long.
     */
    public long getId() {
        return id;
    }
    public void setId(long mId) {
        this.id = mId;
    }

    public Integer getCalendar_event_id() {
        return calendar_event_id;
    }
    public void setCalendar_event_id(Integer mCalendar_event_id) {
        this.calendar_event_id = mCalendar_event_id;
    }

    public Integer getNews_item_id() {
        return news_item_id;
    }
    public void setNews_item_id(Integer mNews_item_id) {
        this.news_item_id = mNews_item_id;
    }

    public Integer getDocument_id() {
        return document_id;
    }
    public void setDocument_id(Integer mDocument_id) {
        this.document_id = mDocument_id;
    }

    public Date getCreated_at() {
        return created_at;
    }
    public void setCreated_at(Date mCreated_at) {
        this.created_at = mCreated_at;
    }

    public String getText() {
        return text;
    }
    public void setText(String mText) {
        this.text = mText;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Integer getVideo_id() {
        return video_id;
    }

    public void setVideo_id(Integer video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
