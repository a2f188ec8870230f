/*
 * Room query interface for the app's cached school content: categories, school summaries, news
 * with images, calendar events, consent items with children, push messages, outgoing events and
 * videos. Room generates the implementation, binds each :name placeholder to the parameter of the
 * same name, and maps result columns onto entity fields. Items link to categories through separate
 * bind tables (NewCategoryBind, EventCategoryBind, ConsentCategoryBind, VideoCategoryBind), which
 * the category queries join on. Insert methods that return long give the new row id, and the
 * DELETE FROM queries without a WHERE clause empty a whole table.
 */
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

@Dao
public interface MSAStore {

    /**
     * Returns the row id that SQLite assigned to the new row.
     */
    @Insert
    long insertCategory(Category category);

    @Update
    void updateCategory(Category category);

    /**
     * Rows are matched by primary key; an object whose key matches no row is skipped without
     * error.
     */
    @Update
    void updateCategories(List<Category> categories);

    @Query("SELECT * FROM Category ORDER BY category_name")
    List<Category> selectCategories();

    /**
     * is_year_group splits categories into two sets, year groups with 1 and the rest with 0, each
     * sorted by name.
     */
    @Query("SELECT * FROM Category WHERE is_year_group = 1 ORDER BY category_name")
    List<Category> selectCategoryYearGroups();

    @Query("SELECT * FROM Category WHERE is_year_group = 0 ORDER BY category_name")
    List<Category> selectCategoryOthers();

    /**
     * Returns null when no category has that name, and the first row if several do.
     */
    @Query("SELECT * FROM Category WHERE category_name = :name")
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
     * Rewrites every descriptive column of the school with the given school_id and returns the
     * number of rows changed, which is 0 when no such school exists; the Boolean flags are stored
     * as 1 or 0.
     */
    @Query(
            "UPDATE SchoolBrief " +
                    "SET school_name = :school_name, " +
                    "facebook_link = :facebook_link, " +
                    "website = :website, " +
                    "twitter_link = :twitter_link, " +
                    "translation_flag = :translation_flag, " +
                    "has_entry_password = :has_entry_password, " +
                    "school_order = :school_order " +
                    "WHERE school_id = :school_id;"
    )
    int updateSchoolBriefExt(String school_name, String facebook_link, String website, String twitter_link, Boolean translation_flag, Boolean has_entry_password, int school_order, int school_id);

    @Query("SELECT * FROM SchoolBrief ORDER BY school_order")
    List<SchoolBrief> selectAllSchoolBrief();

    @Query("SELECT * FROM SchoolBrief WHERE school_id = :id")
    SchoolBrief selectSchoolBriefById(int id);

    /**
     * MAX over an empty table still yields one row holding NULL, so this returns null rather than
     * 0; with orders 1 and 3 it returns 3.
     */
    @Query("SELECT MAX(school_order) AS school_order FROM SchoolBrief;")
    Integer selectMaxSchoolBrief();

    @Delete
    void deleteSchoolBrief(SchoolBrief schoolBrief);

    @Query("DELETE FROM SchoolBrief")
    void deleteAllSchoolBrief();

    @Insert
    long insertNews(News news);

    @Update
    void updateNews(News news);

    @Query("SELECT * FROM News ORDER BY dateReal DESC")
    List<News> selectNews();

    /**
     * Returns only news bound to the category through NewCategoryBind, in no guaranteed order; a
     * news row bound twice to the same category appears twice.
     */
    @Query("SELECT News.* FROM News JOIN NewCategoryBind ON News.id=NewCategoryBind.fk_News WHERE NewCategoryBind.fk_Category = :categoryId")
    List<News> selectNewsByCategory(int categoryId);

    @Query("SELECT MAX(news_order) AS news_order FROM News;")
    Integer selectMaxNews();

    @Delete
    void deleteNews(News news);

    @Query("DELETE FROM News")
    void deleteAllNews();

    /**
     * insertJoin is overloaded for a single NewCategoryBind, a list of them, and
     * VideoCategoryBind, so the argument type picks the table.
     */
    @Insert
    long insertJoin(NewCategoryBind join);

    @Insert
    void insertJoin(List<NewCategoryBind> joines);

    @Query("DELETE FROM NewCategoryBind")
    void deleteAllJoins();

    @Insert
    long insertCalendarEvent(CalendarEvent calendarEvent);

    @Update
    void updateCalendarEvent(CalendarEvent calendarEvent);

    /**
     * Events sort by their start, or by their day when the start is unknown.
     */
    @Query("SELECT * FROM CalendarEvent ORDER BY COALESCE(eventStartDate, eventDate)")
    List<CalendarEvent> selectCalendarEvent();

    /**
     * Uses the same join pattern as selectNewsByCategory, over EventCategoryBind and again without
     * ORDER BY.
     */
    @Query("SELECT CalendarEvent.* FROM CalendarEvent JOIN EventCategoryBind ON CalendarEvent.id=EventCategoryBind.fk_Event WHERE EventCategoryBind.fk_Category = :categoryId")
    List<CalendarEvent> selectCalendarByCategory(int categoryId);

    /**
     * Returns null when no event has that id.
     */
    @Query("SELECT * FROM CalendarEvent WHERE id = :id")
    CalendarEvent selectCalendarEventById(int id);

    @Query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.key_date = 1")
    List<CalendarEvent> selectCalendarEventKeyDate();

    /**
     * Both bounds are inclusive, and an event whose eventStartDate is NULL never matches, because
     * a comparison with NULL is not true.
     */
    @Query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.eventStartDate >= :start_timestamp and CalendarEvent.eventStartDate <= :end_timestamp")
    List<CalendarEvent> selectCalendarEventInterval(long start_timestamp, long end_timestamp);

    @Delete
    void deleteCalendarEvent(CalendarEvent calendarEvent);

    @Query("DELETE FROM CalendarEvent")
    void deleteAllCalendarEvents();

    @Insert
    long insertJoinCalendar(EventCategoryBind join);

    @Insert
    void insertJoinCalendar(List<EventCategoryBind> joins);

    @Query("DELETE FROM EventCategoryBind")
    void deleteAllCalendarJoins();

    /**
     * Room maps only the first column of the first row into the int (0 when there is no row).
     */
    @Query("SELECT ecb.id, ecb.fk_Category, ecb.fk_Event FROM CalendarEvent ce INNER JOIN EventCategoryBind ecb ON ce.id=ecb.fk_Event WHERE ecb.fk_Category = :categoryId AND ce.id = :calendarEventId")
    int existJoinCalendar(int categoryId, int calendarEventId);

    /**
     * Like selectMaxSchoolBrief, this returns null on an empty table.
     */
    @Query("SELECT MAX(event_order) AS event_order FROM CalendarEvent;")
    Integer selectMaxOrderCalendarEvent();

    @Insert
    long insertNewsImage(NewsImage object);

    @Update
    void updateNewsImage(NewsImage object);

    @Query("SELECT * FROM NewsImage WHERE fk_news = :newsId")
    List<NewsImage> selectImageNewsByNewsId(long newsId);

    @Query("DELETE FROM NewsImage")
    void deleteAllNewsImages();

    @Insert
    long insertConsentCategory(ConsentCategory consentCategory);

    /**
     * Despite its name, this overload inserts ConsentCategoryBind rows, not ConsentCategory rows;
     * Room picks the table from the element type.
     */
    @Insert
    void insertConsentCategory(List<ConsentCategoryBind> consentCategoryBinds);

    @Update
    void updateConsentCategory(List<ConsentCategory> consentCategories);

    @Update
    void updateConsentCategory(ConsentCategory consentCategory);

    @Query("SELECT * FROM ConsentCategory ORDER BY category_name")
    List<ConsentCategory> selectConsentCategory();

    @Query("SELECT * FROM ConsentCategory WHERE is_year_group = 1 ORDER BY category_name")
    List<ConsentCategory> selectConsentCategoryYearGroups();

    @Query("SELECT * FROM ConsentCategory WHERE is_year_group = 0 ORDER BY category_name")
    List<ConsentCategory> selectConsentCategoryOthers();

    @Query("SELECT * FROM ConsentCategory WHERE category_name = :name")
    ConsentCategory selectConsentCategoryByName(String name);

    /**
     * This overloads deleteCategory(Category); the ConsentCategory argument makes Room delete from
     * the ConsentCategory table.
     */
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

    /**
     * update and insert are overloaded across ConsentCategoryBind, Child, ConsentChild,
     * ConsentItem and Video, and the entity type of the argument decides the table.
     */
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

    @Query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = :consentId")
    List<ConsentChild> selectConsentChildByConsentId(int consentId);

    /**
     * Runs the same query as selectConsentChildByConsentId.
     */
    @Query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = :consentId")
    List<ConsentChild> selectConsentChildsByConsentId(int consentId);

    @Query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.fk_Child WHERE ConsentChild.fk_ConsentItem = :consentId")
    List<Child> selectChildsByConsent(int consentId);

    /**
     * Placeholders bind by name, so the SQL is right either way, but callers must pass childId
     * first here, while selectChildsByConsentAndChildId takes consentId first.
     */
    @Query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = :consentId AND fk_Child = :childId")
    ConsentChild selectConsentChildByChildAndConsent(int childId, int consentId);

    @Query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.fk_Child WHERE ConsentChild.fk_ConsentItem = :consentId AND ConsentChild.fk_Child = :childId")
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

    /**
     * ConsentItem rows live in a table named Consent, whose key column is consent_id.
     */
    @Query("DELETE FROM Consent")
    void deleteAllConsentItem();

    @Query("SELECT * FROM Consent WHERE consent_id = :id")
    ConsentItem selectConsentItemById(int id);

    @Query("DELETE FROM Consent WHERE consent_id = :id")
    void deleteConsentItemById(int id);

    /**
     * Returns consent items linked to a category through ConsentCategoryBind.fk_Consent; the IN
     * subquery returns each item once even if it is bound to the category more than once.
     */
    @Query("SELECT * FROM Consent WHERE consent_id IN (SELECT fk_Consent FROM ConsentCategoryBind WHERE fk_Category = :categoryId)")
    List<ConsentItem> selectConsentItemByCategory(int categoryId);

    /**
     * The name is resolved to ConsentCategory ids first, so every category sharing that name
     * counts, and the items are sorted by consent_order.
     */
    @Query("SELECT * FROM Consent WHERE consent_id IN (SELECT fk_Consent FROM ConsentCategoryBind WHERE fk_Category IN (SELECT id FROM ConsentCategory WHERE category_name = :categoryName)) ORDER BY consent_order")
    List<ConsentItem> selectConsentItemByCategoryName(String categoryName);

    @Query("SELECT * FROM Consent")
    List<ConsentItem> selectAllConsentItem();

    @Insert
    void insertPushMessages(List<PushMessageExt> list);

    @Insert
    long insertPushMessage(PushMessageExt pushMessage);

    /**
     * Returns how many rows were updated, which is 0 when the message's key matches no row.
     */
    @Update
    int updatePushMessage(PushMessageExt pushMessage);

    /**
     * PushMessageExt rows are stored in a table named PushMessage.
     */
    @Query("SELECT * FROM PushMessage")
    List<PushMessageExt> selectPushMessages();

    @Query("DELETE FROM PushMessage")
    void deleteAllPushMessages();

    //Events
    @Insert
    long insertEvent(Event event);

    /**
     * Room runs a list insert inside one transaction, so a failing row rolls back the whole list.
     */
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
     * Events with sent = 0 are the ones still waiting to be sent.
     */
    @Query("SELECT * FROM Event WHERE sent = 0")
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
     * Newest videos first by created_at.
     */
    @Query("SELECT v.* FROM Video v, VideoCategoryBind b WHERE v.video_id=b.fk_Video AND b.fk_Category = :categoryId ORDER BY v.created_at desc")
    List<Video> selectVideosByCategory(int categoryId);

    /**
     * Video ids are strings, and this query matches on id, while selectVideosByCategory joins on
     * video_id.
     */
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
