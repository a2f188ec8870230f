/*
 * Plain row that links one video to one category by their ids, stored in batches per video.
 */
package uk.co.syrodex.myschoolapp.app.video;

public class VideoCategoryBind
{
    public int id;
    public int fk_Category;
    public int fk_Video;

    public VideoCategoryBind(int id, int fk_Category, int fk_Video)
    {
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_Video = fk_Video;
    }

}
