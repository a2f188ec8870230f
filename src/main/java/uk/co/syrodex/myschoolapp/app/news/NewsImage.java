/*
 * Holds one media item of a news article (caption, image, video) together with the owning
 * article's id and the item's position, and can be passed between components as a Parcelable. The
 * constructor that reads a Parcel and writeToParcel must handle the same fields in the same order.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsImage implements Parcelable {

    public Long id;

    /**
     * Set by updateNews to the row id of the owning article.
     */
    public Long fk_news;

    /**
     * Position in the article's image list, assigned from 0 by updateNews.
     */
    public int item_order;

    public String caption;
    public String image;
    public String video;

    public NewsImage(){
    }

    protected NewsImage(Parcel in) {
        // A marker byte tells whether the nullable Long follows. A 0 means null, and no long is
        // read.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            fk_news = null;
        } else {
            fk_news = in.readLong();
        }
        // Reads must follow writeToParcel's order exactly, or every later field would be read from
        // the wrong bytes.
        item_order = in.readInt();
        caption = in.readString();
        image = in.readString();
        video = in.readString();
    }

    public static final Creator<NewsImage> CREATOR = new Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (fk_news == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(fk_news);
        }
        dest.writeInt(item_order);
        dest.writeString(caption);
        dest.writeString(image);
        dest.writeString(video);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Long getFk_news() {
        return fk_news;
    }

    public void setFk_news(Long fk_news) {
        this.fk_news = fk_news;
    }

    public int getItem_order() {
        return item_order;
    }

    public void setItem_order(int item_order) {
        this.item_order = item_order;
    }
}
