/*
 * Implements MSAStore over one RoomDatabase by routing each public method to a small set of
 * private helpers. Writes use insert, delete and update adapters and shared statements that are
 * built once in the constructor. Each write runs in its own transaction, which commits only when
 * the statement completes. Reads take a pooled RoomSQLiteQuery with its arguments bound, run it
 * through DBUtil, and map each row with a reader that finds columns by name. Java values are
 * turned into SQLite values in one place, __bindAll, and the typed cursor getters at the end do
 * the reverse.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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
 * Room's implementation of MSAStore, hand-written in the form room-compiler 2.6.1 generates (the
 * entities carry no Room annotations, so no processor can run) against the schema that
 * MSA2Database_Impl creates. The per-method boilerplate Room repeats is kept in a few private
 * helpers at the end. Date fields are stored as epoch millis; List fields are not columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MSAStore_Impl implements MSAStore {
    // The database that every adapter, shared statement and query in this class runs against.
    private final RoomDatabase __db;

    // There is one insert adapter per entity, each made from an INSERT OR ABORT statement and a
    // Columns function. The same adapter serves single inserts that return the row id and list
    // inserts.
    private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;
    private final EntityInsertionAdapter<SchoolBrief> __insertionAdapterOfSchoolBrief;
    private final EntityInsertionAdapter<News> __insertionAdapterOfNews;
    private final EntityInsertionAdapter<NewCategoryBind> __insertionAdapterOfNewCategoryBind;
    private final EntityInsertionAdapter<CalendarEvent> __insertionAdapterOfCalendarEvent;
    private final EntityInsertionAdapter<EventCategoryBind> __insertionAdapterOfEventCategoryBind;
    private final EntityInsertionAdapter<NewsImage> __insertionAdapterOfNewsImage;
    private final EntityInsertionAdapter<ConsentCategory> __insertionAdapterOfConsentCategory;
    private final EntityInsertionAdapter<ConsentCategoryBind> __insertionAdapterOfConsentCategoryBind;
    private final EntityInsertionAdapter<Child> __insertionAdapterOfChild;
    private final EntityInsertionAdapter<ConsentChild> __insertionAdapterOfConsentChild;
    private final EntityInsertionAdapter<ConsentItem> __insertionAdapterOfConsentItem;
    private final EntityInsertionAdapter<PushMessageExt> __insertionAdapterOfPushMessageExt;
    private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;
    private final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;
    private final EntityInsertionAdapter<VideoCategoryBind> __insertionAdapterOfVideoCategoryBind;

    // Delete adapters bind only the key and delete by it. Only these five entities have one; other
    // rows are removed through the by-id or delete-all statements below.
    private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;
    private final EntityDeletionOrUpdateAdapter<SchoolBrief> __deletionAdapterOfSchoolBrief;
    private final EntityDeletionOrUpdateAdapter<News> __deletionAdapterOfNews;
    private final EntityDeletionOrUpdateAdapter<CalendarEvent> __deletionAdapterOfCalendarEvent;
    private final EntityDeletionOrUpdateAdapter<ConsentCategory> __deletionAdapterOfConsentCategory;

    // Update adapters set every column, key included, and find the row by that same key, which
    // __with appends as the last bound value.
    private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;
    private final EntityDeletionOrUpdateAdapter<SchoolBrief> __updateAdapterOfSchoolBrief;
    private final EntityDeletionOrUpdateAdapter<News> __updateAdapterOfNews;
    private final EntityDeletionOrUpdateAdapter<CalendarEvent> __updateAdapterOfCalendarEvent;
    private final EntityDeletionOrUpdateAdapter<NewsImage> __updateAdapterOfNewsImage;
    private final EntityDeletionOrUpdateAdapter<ConsentCategory> __updateAdapterOfConsentCategory;
    private final EntityDeletionOrUpdateAdapter<ConsentCategoryBind> __updateAdapterOfConsentCategoryBind;
    private final EntityDeletionOrUpdateAdapter<Child> __updateAdapterOfChild;
    private final EntityDeletionOrUpdateAdapter<ConsentChild> __updateAdapterOfConsentChild;
    private final EntityDeletionOrUpdateAdapter<ConsentItem> __updateAdapterOfConsentItem;
    private final EntityDeletionOrUpdateAdapter<PushMessageExt> __updateAdapterOfPushMessageExt;
    private final EntityDeletionOrUpdateAdapter<Event> __updateAdapterOfEvent;
    private final EntityDeletionOrUpdateAdapter<Video> __updateAdapterOfVideo;

    // Fixed statements for bulk deletes, deletes by id and the partial SchoolBrief update. Each is
    // reused across calls through acquire and release in __execute.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSchoolBriefExt;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllSchoolBrief;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNews;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllJoins;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendarEvents;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendarJoins;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNewsImages;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentCategory;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentCategoryBind;
    private final SharedSQLiteStatement __preparedStmtOfDeleteConsentCategoryBindById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllChild;
    private final SharedSQLiteStatement __preparedStmtOfDeleteChildById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteConsentChildById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentChild;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentItem;
    private final SharedSQLiteStatement __preparedStmtOfDeleteConsentItemById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPushMessages;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;
    private final SharedSQLiteStatement __preparedStmtOfDeleteEventById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideos;
    private final SharedSQLiteStatement __preparedStmtOfDeleteVideoById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoJoins;

    public MSAStore_Impl(@NonNull final RoomDatabase __db) {
        // This must come before the adapter fields below. __insertion, __deletionOrUpdate and
        // __shared pass the current __db into each adapter's constructor, so a later assignment
        // would hand them null.
        this.__db = __db;
        // Autogenerated keys held in primitives bind 0 as NULL (nullif), so SQLite assigns them.
        this.__insertionAdapterOfCategory = __insertion("INSERT OR ABORT INTO `Category` (`id`,`category_name`,`is_year_group`,`category_order`) VALUES (nullif(?, 0),?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfSchoolBrief = __insertion("INSERT OR ABORT INTO `SchoolBrief` (`id`,`school_id`,`school_name`,`translation_flag`,`has_entry_password`,`facebook_link`,`website`,`twitter_link`,`school_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        // Unlike Category, the id here is bound as given with no nullif, so the caller supplies
        // it. An id of 0 is stored as 0.
        this.__insertionAdapterOfNews = __insertion("INSERT OR ABORT INTO `News` (`id`,`story_formatted_html`,`story_html`,`type`,`date`,`dateReal`,`time`,`title`,`description`,`story`,`image`,`share_url`,`headline_pdf_file`,`headline_pdf`,`webpage_link`,`event_link`,`video_url`,`video_thumbnail`,`news_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        // This bind table lists its three fields inline instead of through a __columnsOf overload.
        // An id of 0 again becomes NULL, so SQLite numbers the row.
        this.__insertionAdapterOfNewCategoryBind = __insertion("INSERT OR ABORT INTO `NewCategoryBind` (`id`,`fk_Category`,`fk_News`) VALUES (nullif(?, 0),?,?)", e -> new Object[] {e.id, e.fk_Category, e.fk_News});
        this.__insertionAdapterOfCalendarEvent = __insertion("INSERT OR ABORT INTO `CalendarEvent` (`id`,`type`,`date`,`time`,`dateStart`,`dateEnd`,`web_link`,`dateStartReal`,`dateEndReal`,`isAllDay`,`description`,`detail`,`maplink`,`location_lat`,`location_long`,`key_date`,`archived`,`eventDate`,`eventStartDate`,`eventEndDate`,`event_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfEventCategoryBind = __insertion("INSERT OR ABORT INTO `EventCategoryBind` (`id`,`fk_Category`,`fk_Event`) VALUES (nullif(?, 0),?,?)", e -> new Object[] {e.id, e.fk_Category, e.fk_Event});
        this.__insertionAdapterOfNewsImage = __insertion("INSERT OR ABORT INTO `NewsImage` (`id`,`fk_news`,`item_order`,`caption`,`image`,`video`) VALUES (?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfConsentCategory = __insertion("INSERT OR ABORT INTO `ConsentCategory` (`id`,`category_name`,`is_year_group`,`category_order`) VALUES (nullif(?, 0),?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfConsentCategoryBind = __insertion("INSERT OR ABORT INTO `ConsentCategoryBind` (`id`,`fk_Category`,`fk_Consent`) VALUES (nullif(?, 0),?,?)", MSAStore_Impl::__columnsOf);
        // Child ids come from the caller and are the @PrimaryKey. Inserting an id that is already
        // present breaks the key, and OR ABORT makes the insert throw.
        this.__insertionAdapterOfChild = __insertion("INSERT OR ABORT INTO `Child` (`id`,`forename`,`surname`,`email`) VALUES (?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfConsentChild = __insertion("INSERT OR ABORT INTO `ConsentChild` (`id`,`status`,`fk_Child`,`fk_ConsentItem`) VALUES (?,?,?,?)", MSAStore_Impl::__columnsOf);
        // ConsentItem rows go into the Consent table, with consent_id bound as given as the first
        // column.
        this.__insertionAdapterOfConsentItem = __insertion("INSERT OR ABORT INTO `Consent` (`consent_id`,`consent_order`,`consent_title`,`consent_description`,`consent_granted`,`consent_published`,`consent_final_terms`,`apply_default_terms`,`is_valid`) VALUES (?,?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfPushMessageExt = __insertion("INSERT OR ABORT INTO `PushMessage` (`id`,`calendar_event_id`,`news_item_id`,`document_id`,`consent_id`,`video_id`,`video_url`,`created_at`,`text`,`target`,`read`) VALUES (?,?,?,?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        // event_id leads the column list and is the key the update adapter uses. selectEventById
        // and deleteEventById filter on the separate id column instead.
        this.__insertionAdapterOfEvent = __insertion("INSERT OR ABORT INTO `Event` (`event_id`,`id`,`type`,`user_id`,`school_id`,`date_add`,`sent`) VALUES (?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfVideo = __insertion("INSERT OR ABORT INTO `Video` (`video_id`,`id`,`created_at`,`thumbnail`,`link`,`webm_link`,`description`,`title`,`video_life`,`video_status`,`published_to`,`video_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", MSAStore_Impl::__columnsOf);
        this.__insertionAdapterOfVideoCategoryBind = __insertion("INSERT OR ABORT INTO `VideoCategoryBind` (`id`,`fk_Category`,`fk_Video`) VALUES (nullif(?, 0),?,?)", e -> new Object[] {e.id, e.fk_Category, e.fk_Video});

        // Each delete binds only the key read from the entity, so the passed object's other fields
        // do not matter. A key with no row deletes nothing.
        this.__deletionAdapterOfCategory = __deletionOrUpdate("DELETE FROM `Category` WHERE `id` = ?", e -> new Object[] {e.id});
        this.__deletionAdapterOfSchoolBrief = __deletionOrUpdate("DELETE FROM `SchoolBrief` WHERE `id` = ?", e -> new Object[] {e.id});
        this.__deletionAdapterOfNews = __deletionOrUpdate("DELETE FROM `News` WHERE `id` = ?", e -> new Object[] {e.id});
        this.__deletionAdapterOfCalendarEvent = __deletionOrUpdate("DELETE FROM `CalendarEvent` WHERE `id` = ?", e -> new Object[] {e.id});
        this.__deletionAdapterOfConsentCategory = __deletionOrUpdate("DELETE FROM `ConsentCategory` WHERE `id` = ?", e -> new Object[] {e.id});

        // Binds the four column values and then the id again for the WHERE. For example,
        // Category(3, "Art", true, 2) binds 3, "Art", 1, 2, 3, so the key is set to the value it
        // is matched on and stays unchanged.
        this.__updateAdapterOfCategory = __deletionOrUpdate("UPDATE OR ABORT `Category` SET `id` = ?,`category_name` = ?,`is_year_group` = ?,`category_order` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfSchoolBrief = __deletionOrUpdate("UPDATE OR ABORT `SchoolBrief` SET `id` = ?,`school_id` = ?,`school_name` = ?,`translation_flag` = ?,`has_entry_password` = ?,`facebook_link` = ?,`website` = ?,`twitter_link` = ?,`school_order` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfNews = __deletionOrUpdate("UPDATE OR ABORT `News` SET `id` = ?,`story_formatted_html` = ?,`story_html` = ?,`type` = ?,`date` = ?,`dateReal` = ?,`time` = ?,`title` = ?,`description` = ?,`story` = ?,`image` = ?,`share_url` = ?,`headline_pdf_file` = ?,`headline_pdf` = ?,`webpage_link` = ?,`event_link` = ?,`video_url` = ?,`video_thumbnail` = ?,`news_order` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfCalendarEvent = __deletionOrUpdate("UPDATE OR ABORT `CalendarEvent` SET `id` = ?,`type` = ?,`date` = ?,`time` = ?,`dateStart` = ?,`dateEnd` = ?,`web_link` = ?,`dateStartReal` = ?,`dateEndReal` = ?,`isAllDay` = ?,`description` = ?,`detail` = ?,`maplink` = ?,`location_lat` = ?,`location_long` = ?,`key_date` = ?,`archived` = ?,`eventDate` = ?,`eventStartDate` = ?,`eventEndDate` = ?,`event_order` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfNewsImage = __deletionOrUpdate("UPDATE OR ABORT `NewsImage` SET `id` = ?,`fk_news` = ?,`item_order` = ?,`caption` = ?,`image` = ?,`video` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfConsentCategory = __deletionOrUpdate("UPDATE OR ABORT `ConsentCategory` SET `id` = ?,`category_name` = ?,`is_year_group` = ?,`category_order` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfConsentCategoryBind = __deletionOrUpdate("UPDATE OR ABORT `ConsentCategoryBind` SET `id` = ?,`fk_Category` = ?,`fk_Consent` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfChild = __deletionOrUpdate("UPDATE OR ABORT `Child` SET `id` = ?,`forename` = ?,`surname` = ?,`email` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfConsentChild = __deletionOrUpdate("UPDATE OR ABORT `ConsentChild` SET `id` = ?,`status` = ?,`fk_Child` = ?,`fk_ConsentItem` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        // ConsentItem rows are matched on consent_id, not an id column. Event and Video below
        // likewise match on event_id and video_id.
        this.__updateAdapterOfConsentItem = __deletionOrUpdate("UPDATE OR ABORT `Consent` SET `consent_id` = ?,`consent_order` = ?,`consent_title` = ?,`consent_description` = ?,`consent_granted` = ?,`consent_published` = ?,`consent_final_terms` = ?,`apply_default_terms` = ?,`is_valid` = ? WHERE `consent_id` = ?", e -> __with(__columnsOf(e), e.consent_id));
        this.__updateAdapterOfPushMessageExt = __deletionOrUpdate("UPDATE OR ABORT `PushMessage` SET `id` = ?,`calendar_event_id` = ?,`news_item_id` = ?,`document_id` = ?,`consent_id` = ?,`video_id` = ?,`video_url` = ?,`created_at` = ?,`text` = ?,`target` = ?,`read` = ? WHERE `id` = ?", e -> __with(__columnsOf(e), e.id));
        this.__updateAdapterOfEvent = __deletionOrUpdate("UPDATE OR ABORT `Event` SET `event_id` = ?,`id` = ?,`type` = ?,`user_id` = ?,`school_id` = ?,`date_add` = ?,`sent` = ? WHERE `event_id` = ?", e -> __with(__columnsOf(e), e.event_id));
        this.__updateAdapterOfVideo = __deletionOrUpdate("UPDATE OR ABORT `Video` SET `video_id` = ?,`id` = ?,`created_at` = ?,`thumbnail` = ?,`link` = ?,`webm_link` = ?,`description` = ?,`title` = ?,`video_life` = ?,`video_status` = ?,`published_to` = ?,`video_order` = ? WHERE `video_id` = ?", e -> __with(__columnsOf(e), e.video_id));

        this.__preparedStmtOfDeleteAllCategories = __shared("DELETE FROM Category");
        // Matches on school_id rather than the id key and changes every row with that school_id.
        // The eight arguments bind in placeholder order, with school_id last.
        this.__preparedStmtOfUpdateSchoolBriefExt = __shared("UPDATE SchoolBrief SET school_name = ?, facebook_link = ?, website = ?, twitter_link = ?, translation_flag = ?, has_entry_password = ?, school_order = ? WHERE school_id = ?;");
        this.__preparedStmtOfDeleteAllSchoolBrief = __shared("DELETE FROM SchoolBrief");
        this.__preparedStmtOfDeleteAllNews = __shared("DELETE FROM News");
        this.__preparedStmtOfDeleteAllJoins = __shared("DELETE FROM NewCategoryBind");
        this.__preparedStmtOfDeleteAllCalendarEvents = __shared("DELETE FROM CalendarEvent");
        this.__preparedStmtOfDeleteAllCalendarJoins = __shared("DELETE FROM EventCategoryBind");
        this.__preparedStmtOfDeleteAllNewsImages = __shared("DELETE FROM NewsImage");
        this.__preparedStmtOfDeleteAllConsentCategory = __shared("DELETE FROM ConsentCategory");
        this.__preparedStmtOfDeleteAllConsentCategoryBind = __shared("DELETE FROM ConsentCategoryBind");
        this.__preparedStmtOfDeleteConsentCategoryBindById = __shared("DELETE FROM ConsentCategoryBind WHERE id = ?");
        this.__preparedStmtOfDeleteAllChild = __shared("DELETE FROM Child");
        this.__preparedStmtOfDeleteChildById = __shared("DELETE FROM Child WHERE id = ?");
        this.__preparedStmtOfDeleteConsentChildById = __shared("DELETE FROM ConsentChild WHERE id = ?");
        this.__preparedStmtOfDeleteAllConsentChild = __shared("DELETE FROM ConsentChild");
        this.__preparedStmtOfDeleteAllConsentItem = __shared("DELETE FROM Consent");
        this.__preparedStmtOfDeleteConsentItemById = __shared("DELETE FROM Consent WHERE consent_id = ?");
        this.__preparedStmtOfDeleteAllPushMessages = __shared("DELETE FROM PushMessage");
        this.__preparedStmtOfDeleteAllEvents = __shared("DELETE FROM Event");
        this.__preparedStmtOfDeleteEventById = __shared("DELETE FROM Event WHERE id = ?");
        this.__preparedStmtOfDeleteAllVideos = __shared("DELETE FROM Video");
        this.__preparedStmtOfDeleteVideoById = __shared("DELETE FROM Video WHERE id = ?");
        this.__preparedStmtOfDeleteAllVideoJoins = __shared("DELETE FROM VideoCategoryBind");
    }

    // Category

    @Override
    public long insertCategory(final Category category) {
        // Returns the row id of the new row. With an id of 0, nullif lets SQLite choose it, and
        // the returned value is that chosen id.
        return __insertAndReturnId(__insertionAdapterOfCategory, category);
    }

    @Override
    public void updateCategory(final Category category) {
        __handle(__updateAdapterOfCategory, category);
    }

    @Override
    public void updateCategories(final List<Category> categories) {
        // All updates run in one transaction, so if any element fails, none of the list stays
        // updated.
        __handleMultiple(__updateAdapterOfCategory, categories);
    }

    @Override
    public List<Category> selectCategories() {
        return __list(__query("SELECT * FROM Category ORDER BY category_name"), MSAStore_Impl::__readCategory);
    }

    @Override
    public List<Category> selectCategoryYearGroups() {
        // is_year_group is written as 1 or 0 by __bindAll, so this filter and the one in
        // selectCategoryOthers split the table between them.
        return __list(__query("SELECT * FROM Category WHERE is_year_group = 1 ORDER BY category_name"), MSAStore_Impl::__readCategory);
    }

    @Override
    public List<Category> selectCategoryOthers() {
        return __list(__query("SELECT * FROM Category WHERE is_year_group = 0 ORDER BY category_name"), MSAStore_Impl::__readCategory);
    }

    @Override
    public Category selectCategoryByName(final String name) {
        // Returns the first row whose name matches exactly, or null when none does. With duplicate
        // names, which row comes first is not fixed, because there is no ORDER BY.
        return __first(__query("SELECT * FROM Category WHERE category_name = ?", name), MSAStore_Impl::__readCategory);
    }

    @Override
    public void deleteCategory(final Category category) {
        // Only the category's id is bound, so the row with that id is deleted whatever the other
        // fields hold.
        __handle(__deletionAdapterOfCategory, category);
    }

    @Override
    public void deleteAllCategories() {
        __execute(__preparedStmtOfDeleteAllCategories);
    }

    // SchoolBrief

    @Override
    public long insertSchoolBrief(final SchoolBrief schoolBrief) {
        return __insertAndReturnId(__insertionAdapterOfSchoolBrief, schoolBrief);
    }

    @Override
    public void insertSchoolBriefs(final List<SchoolBrief> schoolBriefs) {
        // The whole list is inserted in one transaction. If one row aborts, none of the list is
        // kept.
        __insert(__insertionAdapterOfSchoolBrief, schoolBriefs);
    }

    @Override
    public void updateSchoolBrief(final SchoolBrief schoolBrief) {
        __handle(__updateAdapterOfSchoolBrief, schoolBrief);
    }

    @Override
    public int updateSchoolBriefExt(final String school_name, final String facebook_link, final String website,
            final String twitter_link, final Boolean translation_flag, final Boolean has_entry_password,
            final int school_order, final int school_id) {
        // The Boolean flags bind as 1, 0 or NULL, and school_id goes to the last placeholder. The
        // result counts the rows changed, and is 0 when no school has that school_id.
        return __execute(__preparedStmtOfUpdateSchoolBriefExt, school_name, facebook_link, website, twitter_link,
                translation_flag, has_entry_password, school_order, school_id);
    }

    @Override
    public List<SchoolBrief> selectAllSchoolBrief() {
        return __list(__query("SELECT * FROM SchoolBrief ORDER BY school_order"), MSAStore_Impl::__readSchoolBrief);
    }

    @Override
    public SchoolBrief selectSchoolBriefById(final int id) {
        // Looks up by school_id, not by the id key that update and delete use.
        return __first(__query("SELECT * FROM SchoolBrief WHERE school_id = ?", id), MSAStore_Impl::__readSchoolBrief);
    }

    @Override
    public Integer selectMaxSchoolBrief() {
        // MAX over an empty table still yields one row holding NULL, so this returns null rather
        // than 0.
        return __first(__query("SELECT MAX(school_order) AS school_order FROM SchoolBrief;"), MSAStore_Impl::__readInteger);
    }

    @Override
    public void deleteSchoolBrief(final SchoolBrief schoolBrief) {
        __handle(__deletionAdapterOfSchoolBrief, schoolBrief);
    }

    @Override
    public void deleteAllSchoolBrief() {
        __execute(__preparedStmtOfDeleteAllSchoolBrief);
    }

    // News

    @Override
    public long insertNews(final News news) {
        return __insertAndReturnId(__insertionAdapterOfNews, news);
    }

    @Override
    public void updateNews(final News news) {
        __handle(__updateAdapterOfNews, news);
    }

    @Override
    public List<News> selectNews() {
        // dateReal is read back as text, so newest-first here means descending string comparison
        // of the stored values.
        return __list(__query("SELECT * FROM News ORDER BY dateReal DESC"), MSAStore_Impl::__readNews);
    }

    @Override
    public List<News> selectNewsByCategory(final int categoryId) {
        // Joins through NewCategoryBind, so a story bound twice to the same category appears
        // twice. The rows come in no defined order.
        return __list(__query("SELECT News.* FROM News JOIN NewCategoryBind ON News.id=NewCategoryBind.fk_News WHERE NewCategoryBind.fk_Category = ?", categoryId), MSAStore_Impl::__readNews);
    }

    @Override
    public Integer selectMaxNews() {
        return __first(__query("SELECT MAX(news_order) AS news_order FROM News;"), MSAStore_Impl::__readInteger);
    }

    @Override
    public void deleteNews(final News news) {
        __handle(__deletionAdapterOfNews, news);
    }

    @Override
    public void deleteAllNews() {
        __execute(__preparedStmtOfDeleteAllNews);
    }

    @Override
    public long insertJoin(final NewCategoryBind join) {
        // Returns the new bind row's id. An id of 0 becomes NULL in the insert, so SQLite assigns
        // it.
        return __insertAndReturnId(__insertionAdapterOfNewCategoryBind, join);
    }

    @Override
    public void insertJoin(final List<NewCategoryBind> joines) {
        __insert(__insertionAdapterOfNewCategoryBind, joines);
    }

    @Override
    public void deleteAllJoins() {
        __execute(__preparedStmtOfDeleteAllJoins);
    }

    // CalendarEvent

    @Override
    public long insertCalendarEvent(final CalendarEvent calendarEvent) {
        return __insertAndReturnId(__insertionAdapterOfCalendarEvent, calendarEvent);
    }

    @Override
    public void updateCalendarEvent(final CalendarEvent calendarEvent) {
        __handle(__updateAdapterOfCalendarEvent, calendarEvent);
    }

    @Override
    public List<CalendarEvent> selectCalendarEvent() {
        // Dates are stored as epoch millis, so this sorts by start date in time order and falls
        // back to eventDate when the start is NULL. Rows where both are NULL sort first, since
        // SQLite orders NULL below any number.
        return __list(__query("SELECT * FROM CalendarEvent ORDER BY COALESCE(eventStartDate, eventDate)"), MSAStore_Impl::__readCalendarEvent);
    }

    @Override
    public List<CalendarEvent> selectCalendarByCategory(final int categoryId) {
        // Matches events to the category through EventCategoryBind.fk_Event. An event bound twice
        // to the category is listed twice.
        return __list(__query("SELECT CalendarEvent.* FROM CalendarEvent JOIN EventCategoryBind ON CalendarEvent.id=EventCategoryBind.fk_Event WHERE EventCategoryBind.fk_Category = ?", categoryId), MSAStore_Impl::__readCalendarEvent);
    }

    @Override
    public CalendarEvent selectCalendarEventById(final int id) {
        return __first(__query("SELECT * FROM CalendarEvent WHERE id = ?", id), MSAStore_Impl::__readCalendarEvent);
    }

    @Override
    public List<CalendarEvent> selectCalendarEventKeyDate() {
        // key_date is written as 1 for true by __bindAll, so this returns only the flagged events.
        return __list(__query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.key_date = 1"), MSAStore_Impl::__readCalendarEvent);
    }

    @Override
    public List<CalendarEvent> selectCalendarEventInterval(final long start_timestamp, final long end_timestamp) {
        // Both bounds are inclusive epoch millis compared with eventStartDate. With 1000 and 2000,
        // an event starting at 2000 is included. An event whose start is NULL is not, because a
        // comparison with NULL is never true.
        return __list(__query("SELECT CalendarEvent.* FROM CalendarEvent WHERE CalendarEvent.eventStartDate >= ? and CalendarEvent.eventStartDate <= ?", start_timestamp, end_timestamp), MSAStore_Impl::__readCalendarEvent);
    }

    @Override
    public void deleteCalendarEvent(final CalendarEvent calendarEvent) {
        __handle(__deletionAdapterOfCalendarEvent, calendarEvent);
    }

    @Override
    public void deleteAllCalendarEvents() {
        __execute(__preparedStmtOfDeleteAllCalendarEvents);
    }

    @Override
    public long insertJoinCalendar(final EventCategoryBind join) {
        return __insertAndReturnId(__insertionAdapterOfEventCategoryBind, join);
    }

    @Override
    public void insertJoinCalendar(final List<EventCategoryBind> joins) {
        __insert(__insertionAdapterOfEventCategoryBind, joins);
    }

    @Override
    public void deleteAllCalendarJoins() {
        __execute(__preparedStmtOfDeleteAllCalendarJoins);
    }

    @Override
    public int existJoinCalendar(final int categoryId, final int calendarEventId) {
        // Reads column 0, the bind row's id, from the first match. With no match, __first returns
        // null and the method returns 0. For example, with category 4 and event 9 linked by bind
        // row 12, the result is 12.
        final Integer _result = __first(__query("SELECT ecb.id, ecb.fk_Category, ecb.fk_Event FROM CalendarEvent ce INNER JOIN EventCategoryBind ecb ON ce.id=ecb.fk_Event WHERE ecb.fk_Category = ? AND ce.id = ?", categoryId, calendarEventId), _cursor -> _cursor.getInt(0));
        return _result == null ? 0 : _result;
    }

    @Override
    public Integer selectMaxOrderCalendarEvent() {
        return __first(__query("SELECT MAX(event_order) AS event_order FROM CalendarEvent;"), MSAStore_Impl::__readInteger);
    }

    // NewsImage

    @Override
    public long insertNewsImage(final NewsImage object) {
        // NewsImage ids are bound as given, with no nullif, so the caller supplies them.
        return __insertAndReturnId(__insertionAdapterOfNewsImage, object);
    }

    @Override
    public void updateNewsImage(final NewsImage object) {
        __handle(__updateAdapterOfNewsImage, object);
    }

    @Override
    public List<NewsImage> selectImageNewsByNewsId(final long newsId) {
        // The long newsId binds through bindLong and matches images whose fk_news equals it.
        return __list(__query("SELECT * FROM NewsImage WHERE fk_news = ?", newsId), MSAStore_Impl::__readNewsImage);
    }

    @Override
    public void deleteAllNewsImages() {
        __execute(__preparedStmtOfDeleteAllNewsImages);
    }

    // ConsentCategory

    @Override
    public long insertConsentCategory(final ConsentCategory consentCategory) {
        return __insertAndReturnId(__insertionAdapterOfConsentCategory, consentCategory);
    }

    @Override
    public void insertConsentCategory(final List<ConsentCategoryBind> consentCategoryBinds) {
        // Despite the method name, this inserts ConsentCategoryBind rows, all in one transaction.
        __insert(__insertionAdapterOfConsentCategoryBind, consentCategoryBinds);
    }

    @Override
    public void updateConsentCategory(final List<ConsentCategory> consentCategories) {
        __handleMultiple(__updateAdapterOfConsentCategory, consentCategories);
    }

    @Override
    public void updateConsentCategory(final ConsentCategory consentCategory) {
        __handle(__updateAdapterOfConsentCategory, consentCategory);
    }

    @Override
    public List<ConsentCategory> selectConsentCategory() {
        return __list(__query("SELECT * FROM ConsentCategory ORDER BY category_name"), MSAStore_Impl::__readConsentCategory);
    }

    @Override
    public List<ConsentCategory> selectConsentCategoryYearGroups() {
        return __list(__query("SELECT * FROM ConsentCategory WHERE is_year_group = 1 ORDER BY category_name"), MSAStore_Impl::__readConsentCategory);
    }

    @Override
    public List<ConsentCategory> selectConsentCategoryOthers() {
        return __list(__query("SELECT * FROM ConsentCategory WHERE is_year_group = 0 ORDER BY category_name"), MSAStore_Impl::__readConsentCategory);
    }

    @Override
    public ConsentCategory selectConsentCategoryByName(final String name) {
        return __first(__query("SELECT * FROM ConsentCategory WHERE category_name = ?", name), MSAStore_Impl::__readConsentCategory);
    }

    @Override
    public void deleteCategory(final ConsentCategory consentCategory) {
        // This overload of deleteCategory deletes from ConsentCategory by the passed category's
        // id.
        __handle(__deletionAdapterOfConsentCategory, consentCategory);
    }

    @Override
    public void deleteAllConsentCategory() {
        __execute(__preparedStmtOfDeleteAllConsentCategory);
    }

    @Override
    public void deleteAllConsentCategoryBind() {
        __execute(__preparedStmtOfDeleteAllConsentCategoryBind);
    }

    @Override
    public void deleteConsentCategoryBindById(final int id) {
        __execute(__preparedStmtOfDeleteConsentCategoryBindById, id);
    }

    @Override
    public ConsentCategoryBind selectConsentCategoryBindById(final int id) {
        // Builds the bind through its three-argument constructor from the id and both foreign
        // keys, and returns null when no row has that id.
        return __first(__query("SELECT * FROM ConsentCategoryBind WHERE id = ?", id), _cursor -> new ConsentCategoryBind(
                __int(_cursor, "id"), __int(_cursor, "fk_Category"), __int(_cursor, "fk_Consent")));
    }

    @Override
    public void update(final ConsentCategoryBind consentCategoryBind) {
        // Matches on the bind's id and rewrites all three columns.
        __handle(__updateAdapterOfConsentCategoryBind, consentCategoryBind);
    }

    @Override
    public long insert(final ConsentCategoryBind consentCategoryBind) {
        return __insertAndReturnId(__insertionAdapterOfConsentCategoryBind, consentCategoryBind);
    }

    // Child

    @Override
    public long insert(final Child child) {
        // Returns the row id SQLite reports for the new Child, which is the caller-supplied id.
        return __insertAndReturnId(__insertionAdapterOfChild, child);
    }

    @Override
    public void update(final Child child) {
        __handle(__updateAdapterOfChild, child);
    }

    @Override
    public void deleteAllChild() {
        __execute(__preparedStmtOfDeleteAllChild);
    }

    @Override
    public Child selectChildById(final int id) {
        return __first(__query("SELECT * FROM Child WHERE id = ?", id), MSAStore_Impl::__readChild);
    }

    @Override
    public List<Child> selectAllChilds() {
        // The result has no ORDER BY, so row order is not fixed.
        return __list(__query("SELECT * FROM Child"), MSAStore_Impl::__readChild);
    }

    @Override
    public void deleteChildById(final int id) {
        // Removes only the Child row. ConsentChild rows that point at it through fk_Child are left
        // as they are.
        __execute(__preparedStmtOfDeleteChildById, id);
    }

    // ConsentChild

    @Override
    public void insertConsentChild(final List<ConsentChild> consentChildren) {
        // All the answers in the list are inserted in one transaction, or none are.
        __insert(__insertionAdapterOfConsentChild, consentChildren);
    }

    @Override
    public void update(final ConsentChild consentChild) {
        __handle(__updateAdapterOfConsentChild, consentChild);
    }

    @Override
    public long insert(final ConsentChild consentChild) {
        return __insertAndReturnId(__insertionAdapterOfConsentChild, consentChild);
    }

    @Override
    public ConsentChild selectConsentChildById(final int id) {
        return __first(__query("SELECT * FROM ConsentChild WHERE id = ?", id), MSAStore_Impl::__readConsentChild);
    }

    @Override
    public void deleteConsentChildById(final int id) {
        __execute(__preparedStmtOfDeleteConsentChildById, id);
    }

    @Override
    public List<ConsentChild> selectConsentChildByConsentId(final int consentId) {
        // Returns every answer row for the consent item. selectConsentChildsByConsentId runs the
        // same query.
        return __list(__query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = ?", consentId), MSAStore_Impl::__readConsentChild);
    }

    @Override
    public List<ConsentChild> selectConsentChildsByConsentId(final int consentId) {
        return __list(__query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = ?", consentId), MSAStore_Impl::__readConsentChild);
    }

    @Override
    public List<Child> selectChildsByConsent(final int consentId) {
        // Children are found through their ConsentChild rows, so a child with two rows for the
        // same consent is listed twice.
        return __list(__query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.fk_Child WHERE ConsentChild.fk_ConsentItem = ?", consentId), MSAStore_Impl::__readChild);
    }

    @Override
    public ConsentChild selectConsentChildByChildAndConsent(final int childId, final int consentId) {
        // The consent id binds first because fk_ConsentItem comes first in the WHERE clause, the
        // reverse of the parameter order. Returns the first match or null.
        return __first(__query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = ? AND fk_Child = ?", consentId, childId), MSAStore_Impl::__readConsentChild);
    }

    @Override
    public List<Child> selectChildsByConsentAndChildId(final int consentId, final int childId) {
        // Lists the child once for each ConsentChild row that links it to the consent. The result
        // is empty when there is no link and repeats the child when there are several.
        return __list(__query("SELECT Child.* FROM Child INNER JOIN ConsentChild ON Child.id=ConsentChild.fk_Child WHERE ConsentChild.fk_ConsentItem = ? AND ConsentChild.fk_Child = ?", consentId, childId), MSAStore_Impl::__readChild);
    }

    @Override
    public void deleteAllConsentChild() {
        __execute(__preparedStmtOfDeleteAllConsentChild);
    }

    // ConsentItem (table Consent)

    @Override
    public long insert(final ConsentItem consentItem) {
        // consent_id is bound as given, so the caller supplies the key.
        return __insertAndReturnId(__insertionAdapterOfConsentItem, consentItem);
    }

    @Override
    public void insert(final List<ConsentItem> list) {
        __insert(__insertionAdapterOfConsentItem, list);
    }

    @Override
    public void update(final ConsentItem consentItem) {
        // Finds the row by consent_id and rewrites every column of Consent.
        __handle(__updateAdapterOfConsentItem, consentItem);
    }

    @Override
    public void deleteAllConsentItem() {
        __execute(__preparedStmtOfDeleteAllConsentItem);
    }

    @Override
    public ConsentItem selectConsentItemById(final int id) {
        return __first(__query("SELECT * FROM Consent WHERE consent_id = ?", id), MSAStore_Impl::__readConsentItem);
    }

    @Override
    public void deleteConsentItemById(final int id) {
        __execute(__preparedStmtOfDeleteConsentItemById, id);
    }

    @Override
    public List<ConsentItem> selectConsentItemByCategory(final int categoryId) {
        // The IN subquery gives each item once even when it is bound to the category several
        // times. There is no ORDER BY.
        return __list(__query("SELECT * FROM Consent WHERE consent_id IN (SELECT fk_Consent FROM ConsentCategoryBind WHERE fk_Category = ?)", categoryId), MSAStore_Impl::__readConsentItem);
    }

    @Override
    public List<ConsentItem> selectConsentItemByCategoryName(final String categoryName) {
        // Collects the items bound to any ConsentCategory with exactly this name, ordered by
        // consent_order. IN keeps each item once even if several categories share the name.
        return __list(__query("SELECT * FROM Consent WHERE consent_id IN (SELECT fk_Consent FROM ConsentCategoryBind WHERE fk_Category IN (SELECT id FROM ConsentCategory WHERE category_name = ?)) ORDER BY consent_order", categoryName), MSAStore_Impl::__readConsentItem);
    }

    @Override
    public List<ConsentItem> selectAllConsentItem() {
        return __list(__query("SELECT * FROM Consent"), MSAStore_Impl::__readConsentItem);
    }

    // PushMessageExt (table PushMessage)

    @Override
    public void insertPushMessages(final List<PushMessageExt> list) {
        __insert(__insertionAdapterOfPushMessageExt, list);
    }

    @Override
    public long insertPushMessage(final PushMessageExt pushMessage) {
        return __insertAndReturnId(__insertionAdapterOfPushMessageExt, pushMessage);
    }

    @Override
    public int updatePushMessage(final PushMessageExt pushMessage) {
        // Returns the number of rows updated: 1 when a message with that id exists, 0 when none
        // does, and then nothing is written.
        return __handle(__updateAdapterOfPushMessageExt, pushMessage);
    }

    @Override
    public List<PushMessageExt> selectPushMessages() {
        return __list(__query("SELECT * FROM PushMessage"), MSAStore_Impl::__readPushMessageExt);
    }

    @Override
    public void deleteAllPushMessages() {
        __execute(__preparedStmtOfDeleteAllPushMessages);
    }

    // Event

    @Override
    public long insertEvent(final Event event) {
        return __insertAndReturnId(__insertionAdapterOfEvent, event);
    }

    @Override
    public void insertEvents(final List<Event> list) {
        __insert(__insertionAdapterOfEvent, list);
    }

    @Override
    public void updateEvent(final Event event) {
        __handle(__updateAdapterOfEvent, event);
    }

    @Override
    public void deleteAllEvents() {
        __execute(__preparedStmtOfDeleteAllEvents);
    }

    @Override
    public Event selectEventById(final int id) {
        // Filters on the id column, not on event_id, which the update adapter matches on. Returns
        // the first row with that id, or null.
        return __first(__query("SELECT * FROM Event WHERE id = ?", id), MSAStore_Impl::__readEvent);
    }

    @Override
    public void deleteEventById(final int id) {
        // Deletes every row whose id column matches, which can be more than one Event if id values
        // repeat.
        __execute(__preparedStmtOfDeleteEventById, id);
    }

    @Override
    public List<Event> selectAllEventsToSend() {
        // Returns events whose sent column is exactly 0. Any other value, not just 1, keeps a row
        // out.
        return __list(__query("SELECT * FROM Event WHERE sent = 0"), MSAStore_Impl::__readEvent);
    }

    @Override
    public List<Event> selectAllEvents() {
        return __list(__query("SELECT * FROM Event"), MSAStore_Impl::__readEvent);
    }

    // Video

    @Override
    public long insert(final Video video) {
        return __insertAndReturnId(__insertionAdapterOfVideo, video);
    }

    @Override
    public void update(final Video video) {
        __handle(__updateAdapterOfVideo, video);
    }

    @Override
    public void deleteAllVideos() {
        __execute(__preparedStmtOfDeleteAllVideos);
    }

    @Override
    public List<Video> selectVideosByCategory(final int categoryId) {
        // The join is made by v.video_id = b.fk_Video. created_at holds epoch millis, so the
        // newest videos come first.
        return __list(__query("SELECT v.* FROM Video v, VideoCategoryBind b WHERE v.video_id=b.fk_Video AND b.fk_Category = ? ORDER BY v.created_at desc", categoryId), MSAStore_Impl::__readVideo);
    }

    @Override
    public Video selectVideoById(final String id) {
        // Video ids here are strings and match the id column, not the numeric video_id key used by
        // update.
        return __first(__query("SELECT * FROM Video WHERE id = ?", id), MSAStore_Impl::__readVideo);
    }

    @Override
    public List<Video> selectAllVideos() {
        return __list(__query("SELECT * FROM Video"), MSAStore_Impl::__readVideo);
    }

    @Override
    public void deleteVideoById(final String id) {
        // Deletes every Video whose string id matches.
        __execute(__preparedStmtOfDeleteVideoById, id);
    }

    @Override
    public long insertJoin(final VideoCategoryBind join) {
        return __insertAndReturnId(__insertionAdapterOfVideoCategoryBind, join);
    }

    @Override
    public void insertVideos(final List<Video> videos) {
        __insert(__insertionAdapterOfVideo, videos);
    }

    @Override
    public void insertVideoJoin(final List<VideoCategoryBind> joines) {
        __insert(__insertionAdapterOfVideoCategoryBind, joines);
    }

    @Override
    public void deleteAllVideoJoins() {
        __execute(__preparedStmtOfDeleteAllVideoJoins);
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are listed because Date and Boolean values are converted by __bindAll
        // on write and by __date and __boolean on read.
        return Collections.emptyList();
    }

    // Column values of each entity, in the order of its CREATE TABLE.

    private static Object[] __columnsOf(final Category e) {
        // Positions must match the placeholders of both the insert and the update statement. The
        // update also gets the id once more at the end through __with.
        return new Object[] {e.id, e.category_name, e.is_year_group, e.category_order};
    }

    private static Object[] __columnsOf(final SchoolBrief e) {
        // The two flags are Booleans and bind as 1, 0 or NULL. This order must match both
        // SchoolBrief statements.
        return new Object[] {e.id, e.school_id, e.school_name, e.translation_flag, e.has_entry_password,
                e.facebook_link, e.website, e.twitter_link, e.school_order};
    }

    private static Object[] __columnsOf(final News e) {
        // Nineteen values for the nineteen placeholders of the News insert and update, with id
        // first.
        return new Object[] {e.id, e.story_formatted_html, e.story_html, e.type, e.date, e.dateReal, e.time,
                e.title, e.description, e.story, e.image, e.share_url, e.headline_pdf_file, e.headline_pdf,
                e.webpage_link, e.event_link, e.video_url, e.video_thumbnail, e.news_order};
    }

    private static Object[] __columnsOf(final CalendarEvent e) {
        // Twenty-one values. Date fields bind as epoch millis, the coordinates as doubles, and the
        // boolean flags as 1 or 0.
        return new Object[] {e.id, e.type, e.date, e.time, e.dateStart, e.dateEnd, e.web_link, e.dateStartReal,
                e.dateEndReal, e.isAllDay, e.description, e.detail, e.maplink, e.location_lat, e.location_long,
                e.key_date, e.archived, e.eventDate, e.eventStartDate, e.eventEndDate, e.event_order};
    }

    private static Object[] __columnsOf(final NewsImage e) {
        return new Object[] {e.id, e.fk_news, e.item_order, e.caption, e.image, e.video};
    }

    private static Object[] __columnsOf(final ConsentCategory e) {
        return new Object[] {e.id, e.category_name, e.is_year_group, e.category_order};
    }

    private static Object[] __columnsOf(final ConsentCategoryBind e) {
        return new Object[] {e.id, e.fk_Category, e.fk_Consent};
    }

    private static Object[] __columnsOf(final Child e) {
        // Order must match both Child statements: id, forename, surname, email.
        return new Object[] {e.id, e.forename, e.surname, e.email};
    }

    private static Object[] __columnsOf(final ConsentChild e) {
        return new Object[] {e.id, e.status, e.fk_Child, e.fk_ConsentItem};
    }

    private static Object[] __columnsOf(final ConsentItem e) {
        // consent_id comes first because the update statement also sets it first before matching
        // on it.
        return new Object[] {e.consent_id, e.consent_order, e.consent_title, e.consent_description,
                e.consent_granted, e.consent_published, e.consent_final_terms, e.apply_default_terms, e.is_valid};
    }

    private static Object[] __columnsOf(final PushMessageExt e) {
        return new Object[] {e.id, e.calendar_event_id, e.news_item_id, e.document_id, e.consent_id, e.video_id,
                e.video_url, e.created_at, e.text, e.target, e.read};
    }

    private static Object[] __columnsOf(final Event e) {
        // event_id comes first because both Event statements list it first.
        return new Object[] {e.event_id, e.id, e.type, e.user_id, e.school_id, e.date_add, e.sent};
    }

    private static Object[] __columnsOf(final Video e) {
        return new Object[] {e.video_id, e.id, e.created_at, e.thumbnail, e.link, e.webm_link, e.description,
                e.title, e.video_life, e.video_status, e.published_to, e.video_order};
    }

    // Entity cursor converters; each reads the columns by name.

    private static Category __readCategory(final Cursor _cursor) {
        // A nonzero is_year_group reads as true. category_order stays null for a NULL column
        // because it goes through __integer.
        return new Category(__int(_cursor, "id"), __string(_cursor, "category_name"),
                __int(_cursor, "is_year_group") != 0, __integer(_cursor, "category_order"));
    }

    private static SchoolBrief __readSchoolBrief(final Cursor _cursor) {
        // school_id and both flags keep a NULL as null, while id and school_order are read as
        // primitives.
        final SchoolBrief _item = new SchoolBrief();
        _item.id = __int(_cursor, "id");
        _item.school_id = __integer(_cursor, "school_id");
        _item.school_name = __string(_cursor, "school_name");
        _item.translation_flag = __boolean(_cursor, "translation_flag");
        _item.has_entry_password = __boolean(_cursor, "has_entry_password");
        _item.facebook_link = __string(_cursor, "facebook_link");
        _item.website = __string(_cursor, "website");
        _item.twitter_link = __string(_cursor, "twitter_link");
        _item.school_order = __int(_cursor, "school_order");
        return _item;
    }

    private static News __readNews(final Cursor _cursor) {
        final News _item = new News();
        // The id is read as a nullable Long.
        _item.id = __long(_cursor, "id");
        _item.story_formatted_html = __string(_cursor, "story_formatted_html");
        _item.story_html = __string(_cursor, "story_html");
        _item.type = __string(_cursor, "type");
        _item.date = __string(_cursor, "date");
        _item.dateReal = __string(_cursor, "dateReal");
        _item.time = __string(_cursor, "time");
        _item.title = __string(_cursor, "title");
        _item.description = __string(_cursor, "description");
        _item.story = __string(_cursor, "story");
        _item.image = __string(_cursor, "image");
        _item.share_url = __string(_cursor, "share_url");
        _item.headline_pdf_file = __string(_cursor, "headline_pdf_file");
        _item.headline_pdf = __string(_cursor, "headline_pdf");
        _item.webpage_link = __string(_cursor, "webpage_link");
        _item.event_link = __string(_cursor, "event_link");
        _item.video_url = __string(_cursor, "video_url");
        _item.video_thumbnail = __string(_cursor, "video_thumbnail");
        _item.news_order = __int(_cursor, "news_order");
        return _item;
    }

    private static CalendarEvent __readCalendarEvent(final Cursor _cursor) {
        final CalendarEvent _item = new CalendarEvent();
        // The id goes through __integer, so a NULL id stays null.
        _item.id = __integer(_cursor, "id");
        _item.type = __string(_cursor, "type");
        _item.date = __string(_cursor, "date");
        _item.time = __string(_cursor, "time");
        _item.dateStart = __string(_cursor, "dateStart");
        _item.dateEnd = __string(_cursor, "dateEnd");
        _item.web_link = __string(_cursor, "web_link");
        _item.dateStartReal = __string(_cursor, "dateStartReal");
        _item.dateEndReal = __string(_cursor, "dateEndReal");
        _item.isAllDay = __int(_cursor, "isAllDay") != 0;
        _item.description = __string(_cursor, "description");
        _item.detail = __string(_cursor, "detail");
        // maplink is read as a nullable Boolean, unlike the other flags, which are read as
        // primitives compared with 0.
        _item.maplink = __boolean(_cursor, "maplink");
        // The coordinates are doubles and keep NULL as null.
        _item.location_lat = __double(_cursor, "location_lat");
        _item.location_long = __double(_cursor, "location_long");
        _item.key_date = __int(_cursor, "key_date") != 0;
        _item.archived = __int(_cursor, "archived") != 0;
        // The three dates come back from epoch millis, or null when the column is NULL.
        _item.eventDate = __date(_cursor, "eventDate");
        _item.eventStartDate = __date(_cursor, "eventStartDate");
        _item.eventEndDate = __date(_cursor, "eventEndDate");
        _item.event_order = __int(_cursor, "event_order");
        return _item;
    }

    private static NewsImage __readNewsImage(final Cursor _cursor) {
        final NewsImage _item = new NewsImage();
        _item.id = __long(_cursor, "id");
        _item.fk_news = __long(_cursor, "fk_news");
        _item.item_order = __int(_cursor, "item_order");
        _item.caption = __string(_cursor, "caption");
        _item.image = __string(_cursor, "image");
        _item.video = __string(_cursor, "video");
        return _item;
    }

    private static ConsentCategory __readConsentCategory(final Cursor _cursor) {
        return new ConsentCategory(__int(_cursor, "id"), __string(_cursor, "category_name"),
                __int(_cursor, "is_year_group") != 0, __integer(_cursor, "category_order"));
    }

    private static Child __readChild(final Cursor _cursor) {
        final Child _item = new Child();
        _item.id = __int(_cursor, "id");
        _item.forename = __string(_cursor, "forename");
        _item.surname = __string(_cursor, "surname");
        _item.email = __string(_cursor, "email");
        return _item;
    }

    private static ConsentChild __readConsentChild(final Cursor _cursor) {
        final ConsentChild _item = new ConsentChild();
        // The id is read as a nullable Long, and both foreign keys as nullable Integers.
        _item.id = __long(_cursor, "id");
        _item.status = __string(_cursor, "status");
        _item.fk_Child = __integer(_cursor, "fk_Child");
        _item.fk_ConsentItem = __integer(_cursor, "fk_ConsentItem");
        return _item;
    }

    private static ConsentItem __readConsentItem(final Cursor _cursor) {
        final ConsentItem _item = new ConsentItem();
        _item.consent_id = __int(_cursor, "consent_id");
        _item.consent_order = __int(_cursor, "consent_order");
        _item.consent_title = __string(_cursor, "consent_title");
        _item.consent_description = __string(_cursor, "consent_description");
        // consent_granted and consent_published stay ints, while the two flags below become
        // booleans by comparing with 0.
        _item.consent_granted = __int(_cursor, "consent_granted");
        _item.consent_published = __int(_cursor, "consent_published");
        _item.consent_final_terms = __string(_cursor, "consent_final_terms");
        _item.apply_default_terms = __int(_cursor, "apply_default_terms") != 0;
        _item.is_valid = __int(_cursor, "is_valid") != 0;
        return _item;
    }

    private static PushMessageExt __readPushMessageExt(final Cursor _cursor) {
        final PushMessageExt _item = new PushMessageExt();
        _item.id = __long(_cursor, "id");
        _item.calendar_event_id = __integer(_cursor, "calendar_event_id");
        _item.news_item_id = __integer(_cursor, "news_item_id");
        _item.document_id = __integer(_cursor, "document_id");
        _item.consent_id = __integer(_cursor, "consent_id");
        _item.video_id = __integer(_cursor, "video_id");
        _item.video_url = __string(_cursor, "video_url");
        // created_at comes back from epoch millis, as __bindAll writes it.
        _item.created_at = __date(_cursor, "created_at");
        _item.text = __string(_cursor, "text");
        _item.target = __string(_cursor, "target");
        _item.read = __int(_cursor, "read") != 0;
        return _item;
    }

    private static Event __readEvent(final Cursor _cursor) {
        final Event _item = new Event();
        _item.event_id = __long(_cursor, "event_id");
        _item.id = __int(_cursor, "id");
        _item.type = __int(_cursor, "type");
        _item.user_id = __int(_cursor, "user_id");
        _item.school_id = __int(_cursor, "school_id");
        // Read directly as a primitive long, so a NULL is not told apart from a stored value.
        _item.date_add = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date_add"));
        _item.sent = __int(_cursor, "sent");
        return _item;
    }

    private static Video __readVideo(final Cursor _cursor) {
        final Video _item = new Video();
        _item.video_id = __long(_cursor, "video_id");
        // The id is read as text, matching the String argument of selectVideoById and
        // deleteVideoById.
        _item.id = __string(_cursor, "id");
        _item.created_at = __date(_cursor, "created_at");
        _item.thumbnail = __string(_cursor, "thumbnail");
        _item.link = __string(_cursor, "link");
        _item.webm_link = __string(_cursor, "webm_link");
        _item.description = __string(_cursor, "description");
        _item.title = __string(_cursor, "title");
        _item.video_life = __string(_cursor, "video_life");
        _item.video_status = __string(_cursor, "video_status");
        _item.published_to = __string(_cursor, "published_to");
        _item.video_order = __int(_cursor, "video_order");
        return _item;
    }

    // A MAX(...) row: null when the table is empty.
    private static Integer __readInteger(final Cursor _cursor) {
        // Column 0 is the only column of the MAX row. Checking isNull first stops an empty table
        // from reading as 0.
        return _cursor.isNull(0) ? null : _cursor.getInt(0);
    }

    // Room's generated boilerplate, shared by the methods above.

    private interface Columns<T> {
        /**
         * Returns an entity's values in the order its statement's placeholders expect. It serves
         * the insert adapters and, through __with, the update adapters.
         */
        Object[] of(T entity);
    }

    private interface Reader<T> {
        /**
         * Maps the cursor's current row. It must not move the cursor, because __list advances it.
         */
        T read(Cursor cursor);
    }

    // Wraps a fixed SQL string and a Columns function as Room's insert adapter. Room takes the SQL
    // from createQuery and calls bind once per entity before running it.
    private <T> EntityInsertionAdapter<T> __insertion(final String query, final Columns<T> columns) {
        return new EntityInsertionAdapter<T>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return query;
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final T entity) {
                __bindAll(statement, columns.of(entity));
            }
        };
    }

    // One adapter type serves both delete and update. Only the SQL differs, and for updates the
    // Columns function appends the key.
    private <T> EntityDeletionOrUpdateAdapter<T> __deletionOrUpdate(final String query, final Columns<T> columns) {
        return new EntityDeletionOrUpdateAdapter<T>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return query;
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final T entity) {
                __bindAll(statement, columns.of(entity));
            }
        };
    }

    // A shared statement hands out its compiled SQL through acquire so it can be reused. __execute
    // gives it back with release.
    private SharedSQLiteStatement __shared(final String query) {
        return new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return query;
            }
        };
    }

    private <T> long __insertAndReturnId(final EntityInsertionAdapter<T> adapter, final T entity) {
        // Room's check that the call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = adapter.insertAndReturnId(entity);
            // Marking success before endTransaction makes the insert commit. If insertAndReturnId
            // throws, this line is skipped and endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    private <T> void __insert(final EntityInsertionAdapter<T> adapter, final List<T> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list runs in this one transaction, so one failing row undoes all of them.
            // An empty list commits nothing.
            adapter.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private <T> int __handle(final EntityDeletionOrUpdateAdapter<T> adapter, final T entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of rows the delete or update changed, which is 0 when no row has the
            // entity's key.
            final int _total = adapter.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    private <T> void __handleMultiple(final EntityDeletionOrUpdateAdapter<T> adapter, final List<T> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every entity runs in this transaction, so a failure part way through rolls back the
            // ones already done.
            adapter.handleMultiple(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Binds the arguments in order to placeholders from 1 up. With none, the statement runs as it
    // is. Returns the number of rows changed, for example 0 after deleteChildById on an absent id.
    private int __execute(final SharedSQLiteStatement statement, final Object... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        // Binding happens before the transaction begins. The outer finally returns the statement
        // through release whether execution succeeded or threw.
        __bindAll(_stmt, args);
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            statement.release(_stmt);
        }
    }

    // Takes a pooled query sized for the argument count and binds every argument. The caller must
    // release it, which __list and __first do in their finally blocks.
    private static RoomSQLiteQuery __query(final String sql, final Object... args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        __bindAll(_statement, args);
        return _statement;
    }

    private <T> List<T> __list(final RoomSQLiteQuery _statement, final Reader<T> reader) {
        __db.assertNotSuspendingTransaction();
        // The cursor is used directly, with no copy and no cancellation signal, so it must stay
        // open until every row has been read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount sizes the list up front. An empty result gives an empty list, never null.
            final List<T> _result = new ArrayList<T>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(reader.read(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a reader throws. The
            // query must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    private <T> T __first(final RoomSQLiteQuery _statement, final Reader<T> reader) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first row is read. An empty result gives null, which is why single-row
            // lookups can return null.
            return _cursor.moveToFirst() ? reader.read(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Copies the column values and adds the key as the final WHERE-clause argument of an update
    // statement. Four values plus the key make five bound values.
    private static Object[] __with(final Object[] values, final Object key) {
        final Object[] _all = Arrays.copyOf(values, values.length + 1);
        _all[values.length] = key;
        return _all;
    }

    // Binds as Room's default column affinities do: booleans and dates as INTEGER.
    private static void __bindAll(final SupportSQLiteProgram program, final Object[] values) {
        // Placeholders start at 1, so value i binds to placeholder i + 1. For example, {5, "Art",
        // true, null} binds long 5, string "Art", long 1 and NULL.
        for (int _i = 0; _i < values.length; _i++) {
            final Object _value = values[_i];
            final int _argIndex = _i + 1;
            // Null is checked first, so a null of any type binds as NULL.
            if (_value == null) {
                program.bindNull(_argIndex);
            } else if (_value instanceof String) {
                program.bindString(_argIndex, (String) _value);
            } else if (_value instanceof Boolean) {
                program.bindLong(_argIndex, ((Boolean) _value) ? 1 : 0);
            } else if (_value instanceof Date) {
                program.bindLong(_argIndex, ((Date) _value).getTime());
            } else if (_value instanceof Double || _value instanceof Float) {
                program.bindDouble(_argIndex, ((Number) _value).doubleValue());
            } else {
                program.bindLong(_argIndex, ((Number) _value).longValue());
            }
        }
    }

    // Columns are looked up by name, so a column missing from the result throws instead of reading
    // another one. There is no NULL check; use __integer where NULL must stay null.
    private static int __int(final Cursor _cursor, final String column) {
        return _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, column));
    }

    private static Integer __integer(final Cursor _cursor, final String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getInt(_index);
    }

    private static Long __long(final Cursor _cursor, final String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getLong(_index);
    }

    private static Double __double(final Cursor _cursor, final String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getDouble(_index);
    }

    private static Boolean __boolean(final Cursor _cursor, final String column) {
        // Any nonzero integer reads as true, so 2 gives true, and NULL gives null.
        final Integer _value = __integer(_cursor, column);
        return _value == null ? null : _value != 0;
    }

    private static Date __date(final Cursor _cursor, final String column) {
        // The stored value is epoch millis, as __bindAll writes it. 0 gives the Date at the epoch,
        // and NULL gives null.
        final Long _value = __long(_cursor, column);
        return _value == null ? null : new Date(_value);
    }

    private static String __string(final Cursor _cursor, final String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        // A NULL column becomes null here rather than being passed through getString.
        return _cursor.isNull(_index) ? null : _cursor.getString(_index);
    }
}
