package uk.co.syrodex.myschoolapp.app.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.EventCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.Child;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategory;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.ConsentChild;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.NewCategoryBind;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsImage;
import uk.co.syrodex.myschoolapp.app.video.VideoCategoryBind;

/**
 * Room data access for every entity in MSA2Database; Room generates the implementation.
 */
@Dao
public interface MSAStore {

    @Insert
    long insertCategory(Category category);

    @Update
    void updateCategory(Category category);

    @Update
    void updateCategories(List<Category> categories);

    @Query("SELECT * FROM Category ORDER BY name")
    List<Category> selectCategories();

    @Query("SELECT * FROM Category WHERE nextYearGroup = 1 ORDER BY name")
    List<Category> selectCategoryYearGroups();

    @Query("SELECT * FROM Category WHERE nextYearGroup = 0 ORDER BY name")
    List<Category> selectCategoryOthers();

    @Query("SELECT * FROM Category WHERE name = :name")
    Category selectCategoryByName(String name);

    @Delete
    void deleteCategory(Category category);

    @Query("DELETE FROM Category")
    void deleteAllCategories();

    @Insert
    long insertSchoolBrief(SchoolBrief schoolBrief);

    @Insert
    void insertSchoolBriefs(List<SchoolBrief> schoolBriefs);

    @Update
    void updateSchoolBrief(SchoolBrief schoolBrief);

    /**
     * Updates one brief by id without touching other columns; returns the number of rows changed,
     * zero when the id is absent.
     */
    @Query(
            "UPDATE SchoolBrief " +
                    "SET title = :title, " +
                    "summary = :summary, " +
                    "link = :link, " +
                    "imageUrl = :imageUrl, " +
                    "isVisible = :isVisible, " +
                    "isPinned = :isPinned, " +
                    "position = :position " +
                    "WHERE id = :id;"
    )
    int updateSchoolBriefExt(String title, String summary, String link, String imageUrl, Boolean isVisible, Boolean isPinned, int id, int position);

    @Query("SELECT * FROM SchoolBrief ORDER BY position")
    List<SchoolBrief> selectAllSchoolBrief();

    @Query("SELECT * FROM SchoolBrief WHERE id = :id")
    SchoolBrief selectSchoolBriefById(int id);

    /**
     * Returns null when the table is empty, hence the boxed Integer.
     */
    @Query("SELECT MAX(position) AS position FROM SchoolBrief;")
    Integer selectMaxSchoolBrief();

    @Delete
    void deleteSchoolBrief(SchoolBrief schoolBrief);

    @Query("DELETE FROM SchoolBrief")
    void deleteAllSchoolBrief();

    @Insert
    long insertNews(News news);

    @Update
    void updateNews(News news);

    @Query("SELECT * FROM News ORDER BY createdAt DESC")
    List<News> selectNews();

    /**
     * No ORDER BY, so results come in whatever order SQLite produces.
     */
    @Query("SELECT * FROM News JOIN NewCategoryBind ON News.id=NewCategoryBind.newId WHERE NewCategoryBind.categoryId = :categoryId")
    List<News> selectNewsByCategory(int categoryId);

    /**
     * Null on an empty table, like the other MAX queries.
     */
    @Query("SELECT MAX(published_at) AS published_at FROM News;")
    Integer selectMaxNews();

    @Delete
    void deleteNews(News news);

    @Query("DELETE FROM News")
    void deleteAllNews();

    @Insert
    long insertJoin(NewCategoryBind join);

    @Insert
    void insertJoin(List<NewCategoryBind> joines);

    @Query("DELETE FROM NewCategoryBind")
    void deleteAllJoins();

    @Insert
    long insertCalendarEvent(CalendarEvent category);

    @Update
    void updateCalendarEvent(CalendarEvent category);

    /**
     * Repeating events sort by their repeat start, others by their own start.
     */
    @Query("SELECT * FROM CalendarEvent ORDER BY COALESCE(repeat_start_timestamp, start_timestamp)")
    List<CalendarEvent> selectCalendarEvent();

    @Query("SELECT CalendarEvent.* FROM CalendarEvent JOIN EventCategoryBind ON CalendarEvent.id=EventCategoryBind.calendarEventId WHERE EventCategoryBind.categoryId = :categoryId")
    List<CalendarEvent> selectCalendarByCategory(int categoryId);

    @Query("SELECT * FROM CalendarEvent WHERE id = :id")
    CalendarEvent selectCalendarEventById(int id);

    @Query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.key_date = 1")
    List<CalendarEvent> selectCalendarEventKeyDate();

    /**
     * Both bounds are inclusive.
     */
    @Query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.start_timestamp >= :start_timestamp and CalendarEvent.start_timestamp <= :end_timestamp")
    List<CalendarEvent> selectCalendarEventInterval(long start_timestamp, long end_timestamp);

    @Delete
    void deleteCalendarEvent(CalendarEvent category);

    @Query("DELETE FROM CalendarEvent")
    void deleteAllCalendarEvents();

    @Insert
    long insertJoinCalendar(EventCategoryBind join);

    @Insert
    void insertJoinCalendar(List<EventCategoryBind> joins);

    @Query("DELETE FROM EventCategoryBind")
    void deleteAllCalendarJoins();

    /**
     * Matches on ce.localId rather than ce.id, and Room maps only the first column of the first
     * row into the int.
     */
    @Query("SELECT ecb.id, ecb.categoryId, ecb.calendarEventId FROM CalendarEvent ce INNER JOIN EventCategoryBind ecb ON ce.id=ecb.calendarEventId WHERE ecb.categoryId = :categoryId AND ce.localId = :calendarEventId")
    int existJoinCalendar(int categoryId, int calendarEventId);

    /**
     * Null when there are no calendar events.
     */
    @Query("SELECT MAX(order_index) AS order_index FROM CalendarEvent;")
    Integer selectMaxOrderCalendarEvent();

    @Insert
    long insertNewsImage(NewsImage object);

    @Update
    void updateNewsImage(NewsImage object);

    @Query("SELECT * FROM NewsImage WHERE news_id = :newsId")
    List<NewsImage> selectImageNewsByNewsId(long newsId);

    @Query("DELETE FROM NewsImage")
    void deleteAllNewsImages();

    @Insert
    long insertConsentCategory(ConsentCategory consentCategory);

    /**
     * Despite the name, this inserts ConsentCategoryBind rows, not categories.
     */
    @Insert
    void insertConsentCategory(List<ConsentCategoryBind> consentCategoryBinds);

    @Update
    void updateConsentCategory(List<ConsentCategory> consentCategories);

    @Update
    void updateConsentCategory(ConsentCategory consentCategory);

    @Query("SELECT * FROM ConsentCategory ORDER BY name")
    List<ConsentCategory> selectConsentCategory();

    @Query("SELECT * FROM ConsentCategory WHERE nextYearGroup = 1 ORDER BY name")
    List<ConsentCategory> selectConsentCategoryYearGroups();

    @Query("SELECT * FROM ConsentCategory WHERE nextYearGroup = 0 ORDER BY name")
    List<ConsentCategory> selectConsentCategoryOthers();

    @Query("SELECT * FROM ConsentCategory WHERE name = :name")
    ConsentCategory selectConsentCategoryByName(String name);

    @Delete
    void deleteCategory(ConsentCategory consentCategory);

    @Query("DELETE FROM ConsentCategory")
    void deleteAllConsentCategory();

    @Query("DELETE FROM ConsentCategoryBind")
    void deleteAllConsentCategoryBind();

    @Query("DELETE FROM ConsentCategoryBind WHERE id = :id")
    void deleteConsentCategoryBindById(int id);

    @Query("SELECT * FROM ConsentCategoryBind WHERE id = :id")
    ConsentCategoryBind selectConsentCategoryBindById(int id);

    @Update
    void update(ConsentCategoryBind consentCategoryBind);

    @Insert
    long insert(ConsentCategoryBind consentCategoryBind);

    //Child
    @Insert
    long insert(Child child);

    @Update
    void update(Child child);

    @Query("DELETE FROM Child")
    void deleteAllChild();

    @Query("SELECT * FROM Child WHERE id = :id")
    Child selectChildById(int id);

    @Query("SELECT * FROM Child")
    List<Child> selectAllChilds();

    @Query("DELETE FROM Child WHERE id = :id")
    void deleteChildById(int id);

    @Insert
    void insertConsentChild(List<ConsentChild> consentChildren);

    @Update
    void update(ConsentChild consentChild);

    @Insert
    long insert(ConsentChild consentChild);

    @Query("SELECT * FROM ConsentChild WHERE id = :id")
    ConsentChild selectConsentChildById(int id);

    @Query("DELETE FROM ConsentChild WHERE id = :id")
    void deleteConsentChildById(int id);

    @Query("SELECT * FROM ConsentChild WHERE consentId = :consentId")
    List<ConsentChild> selectConsentChildByConsentId(int consentId);

    @Query("SELECT * FROM ConsentChild WHERE consentId = :consentId")
    List<ConsentChild> selectConsentChildsByConsentId(int consentId);

    @Query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.childId WHERE ConsentChild.consentId = :consentId")
    List<Child> selectChildsByConsent(int consentId);

    @Query("SELECT * FROM ConsentChild WHERE consentId = :consentId AND childId = :childId")
    ConsentChild selectConsentChildByChildAndConsent(int childId, int consentId);

    /**
     * The childId parameter is not used by the query; only consentId and the deleted flag filter
     * the rows.
     */
    @Query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.childId WHERE ConsentChild.consentId = :consentId and ConsentChild.deleted = 0")
    List<Child> selectChildsByConsentAndChildId(int consentId, int childId);

    @Query("DELETE FROM ConsentChild")
    void deleteAllConsentChild();

    //Consent Items
    @Insert
    long insert(ConsentItem consentItem);

    @Insert
    void insert(List<ConsentItem> list);

    @Update
    void update(ConsentItem consentItem);

    @Query("DELETE FROM ConsentItem")
    void deleteAllConsentItem();

    @Query("SELECT * FROM ConsentItem WHERE id = :id")
    ConsentItem selectConsentItemById(int id);

    @Query("DELETE FROM ConsentItem WHERE id = :id")
    void deleteConsentItemById(int id);

    @Query("SELECT * FROM ConsentItem WHERE categoryId = :categoryId")
    List<ConsentItem> selectConsentItemByCategory(int categoryId);

    @Query("SELECT * FROM ConsentItem WHERE categoryId IN (SELECT id FROM ConsentCategory WHERE name = :categoryName) ORDER BY position")
    List<ConsentItem> selectConsentItemByCategoryName(String categoryName);

    @Query("SELECT * FROM ConsentItem")
    List<ConsentItem> selectAllConsentItem();

    @Insert
    void insertPushMessages(List<PushMessageExt> list);

    @Insert
    long insertPushMessage(PushMessageExt pushMessage);

    @Update
    long updatePushMessage(PushMessageExt pushMessage);

    /**
     * PushMessageExt is read from the PushMessage table, so its fields must match that table's
     * columns.
     */
    @Query("SELECT * FROM PushMessage")
    List<PushMessageExt> selectPushMessages();

    @Query("DELETE FROM PushMessage")
    void deleteAllPushMessages();

    //Events
    @Insert
    long insertEvent(Event event);

    @Insert
    void insertEvents(List<Event> list);

    @Update
    void updateEvent(Event event);

    @Query("DELETE FROM Event")
    void deleteAllEvents();

    @Query("SELECT * FROM Event WHERE id = :id")
    Event selectEventById(int id);

    @Query("DELETE FROM Event WHERE id = :id")
    void deleteEventById(int id);

    /**
     * Events with sync = 0 are the ones still waiting to be sent.
     */
    @Query("SELECT * FROM Event WHERE sync = 0")
    List<Event> selectAllEventsToSend();

    @Query("SELECT * FROM Event")
    List<Event> selectAllEvents();

    @Insert
    long insert(Video video);

    @Update
    void update(Video video);

    @Query("DELETE FROM Video")
    void deleteAllVideos();

    /**
     * Newest videos first by the publised_at column, named as it is in the table.
     */
    @Query("SELECT v.* FROM Video v, VideoCategoryBind b WHERE v.id=b.videoId AND b.categoryId = :categoryId ORDER BY v.publised_at desc")
    List<Video> selectVideosByCategory(int categoryId);

    @Query("SELECT * FROM Video WHERE id = :id")
    Video selectVideoById(String id);

    @Query("SELECT * FROM Video")
    List<Video> selectAllVideos();

    @Query("DELETE FROM Video WHERE id = :id")
    void deleteVideoById(String id);

    @Insert
    long insertJoin(VideoCategoryBind join);

    @Insert
    void insertVideos(List<Video> videos);

    @Insert
    void insertVideoJoin(List<VideoCategoryBind> joines);

    @Query("DELETE FROM VideoCategoryBind")
    void deleteAllVideoJoins();
}
