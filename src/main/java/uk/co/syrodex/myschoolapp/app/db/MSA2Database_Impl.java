/*
 * Sets up the app's local SQLite database through the AndroidX Room library, with eighteen tables
 * for news, categories, calendar events, consents, children, push messages, events, schools and
 * videos. createOpenHelper wraps a RoomOpenHelper delegate that does four jobs: it creates every
 * table on a fresh database, drops them on a destructive migration, turns on foreign keys and
 * invalidation tracking on each open, and checks the live schema against the expected one after a
 * migration. createInvalidationTracker lists the same tables so observers are told of changes.
 * clearAllTables empties all of them in a single transaction. msa2Store lazily builds one
 * MSAStore_Impl shared by all callers. The table list is repeated in the create, drop, validate,
 * tracker and clear code, so a schema change has to be made in every one of those places.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete MSA2Database wired to Room's open-helper, invalidation and transaction machinery; the
 * warnings are suppressed because the Room APIs used below include deprecated and raw-typed
 * members.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MSA2Database_Impl extends MSA2Database {
  // Lazily created data-access object. It is null until msa2Store first runs. It is volatile so
  // that the unlocked read in msa2Store sees a fully built instance that another thread published
  // inside the synchronized block.
  private volatile MSAStore _mSAStore;

  // Room calls this once while the database is being built. The helper it returns opens the SQLite
  // file lazily, and the delegate callbacks below run at that point.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 26. The two strings after the delegate are the identity
    // hash and the legacy hash. On open, RoomOpenHelper compares them with the hash stored in
    // room_master_table to find out whether the file's schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
      // Runs only when the database file is new, inside the open transaction, before onCreate
      // notifies callbacks. Every statement uses IF NOT EXISTS, so running it twice leaves
      // existing tables and data alone.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id is AUTOINCREMENT, so SQLite assigns ids that never reuse a deleted row's value.
        // news_order is the only NOT NULL data column, so every News insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `story_formatted_html` TEXT, `story_html` TEXT, `type` TEXT, `date` TEXT, `dateReal` TEXT, `time` TEXT, `title` TEXT, `description` TEXT, `story` TEXT, `image` TEXT, `share_url` TEXT, `headline_pdf_file` TEXT, `headline_pdf` TEXT, `webpage_link` TEXT, `event_link` TEXT, `video_url` TEXT, `video_thumbnail` TEXT, `news_order` INTEGER NOT NULL)");
        // Non-unique index on the text date column. onValidateSchema expects exactly this name and
        // column, so renaming it here alone would make validation fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_News_date` ON `News` (`date`)");
        // Category uses the same column layout as ConsentCategory and VideoCategory below.
        // category_order is nullable, while is_year_group must always be set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT, `is_year_group` INTEGER NOT NULL, `category_order` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Category_category_order` ON `Category` (`category_order`)");
        // Join table between News and Category. Both foreign keys use NO ACTION, so while foreign
        // keys are on, deleting a News or Category row that a bind row still points at fails when
        // the check runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_News` INTEGER NOT NULL, FOREIGN KEY(`fk_News`) REFERENCES `News`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Each foreign-key column gets its own index. This lets lookups from either side, and
        // SQLite's parent-delete checks, avoid scanning the whole join table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NewCategoryBind_fk_Category` ON `NewCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NewCategoryBind_fk_News` ON `NewCategoryBind` (`fk_News`)");
        // Config rows are looked up through the value_name index. value_id and valid are NOT NULL,
        // so inserts must always supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value_id` INTEGER NOT NULL, `value_name` TEXT, `value_str` TEXT, `value_int` INTEGER, `createDate` INTEGER, `valid` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Config_value_name` ON `Config` (`value_name`)");
        // Unlike News, CalendarEvent's id is a plain INTEGER primary key without AUTOINCREMENT.
        // Callers supply it, and inserting the same id twice clashes with the existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEvent` (`id` INTEGER NOT NULL, `type` TEXT, `date` TEXT, `time` TEXT, `dateStart` TEXT, `dateEnd` TEXT, `web_link` TEXT, `dateStartReal` TEXT, `dateEndReal` TEXT, `isAllDay` INTEGER NOT NULL, `description` TEXT, `detail` TEXT, `maplink` INTEGER, `location_lat` REAL, `location_long` REAL, `key_date` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `eventDate` INTEGER, `eventStartDate` INTEGER, `eventEndDate` INTEGER, `event_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The three index statements cover the INTEGER date columns eventDate, eventStartDate and
        // eventEndDate, each indexed on its own rather than as a composite.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CalendarEvent_eventDate` ON `CalendarEvent` (`eventDate`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CalendarEvent_eventStartDate` ON `CalendarEvent` (`eventStartDate`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CalendarEvent_eventEndDate` ON `CalendarEvent` (`eventEndDate`)");
        // Join table linking CalendarEvent ids to the shared Category table. Its NO ACTION rules
        // work the same way as in NewCategoryBind.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_Event` INTEGER NOT NULL, FOREIGN KEY(`fk_Event`) REFERENCES `CalendarEvent`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EventCategoryBind_fk_Category` ON `EventCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EventCategoryBind_fk_Event` ON `EventCategoryBind` (`fk_Event`)");
        // SchoolBrief has its own AUTOINCREMENT id and a separate nullable school_id. The index is
        // on school_id, not on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SchoolBrief` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER, `school_name` TEXT, `translation_flag` INTEGER, `has_entry_password` INTEGER, `facebook_link` TEXT, `website` TEXT, `twitter_link` TEXT, `school_order` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_SchoolBrief_school_id` ON `SchoolBrief` (`school_id`)");
        // Consent is keyed by consent_id, which callers supply. It is also the parent that
        // ConsentChild and ConsentCategoryBind point at.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Consent` (`consent_id` INTEGER NOT NULL, `consent_order` INTEGER NOT NULL, `consent_title` TEXT, `consent_description` TEXT, `consent_granted` INTEGER NOT NULL, `consent_published` INTEGER NOT NULL, `consent_final_terms` TEXT, `apply_default_terms` INTEGER NOT NULL, `is_valid` INTEGER NOT NULL, PRIMARY KEY(`consent_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Consent_consent_order` ON `Consent` (`consent_order`)");
        // The only cascading relation: with foreign keys on, deleting a Child or Consent row also
        // deletes its ConsentChild rows. Both key columns are nullable, and a row with a null key
        // is not checked against its parent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentChild` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` TEXT, `fk_Child` INTEGER, `fk_ConsentItem` INTEGER, FOREIGN KEY(`fk_Child`) REFERENCES `Child`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`fk_ConsentItem`) REFERENCES `Consent`(`consent_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConsentChild_fk_Child` ON `ConsentChild` (`fk_Child`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConsentChild_fk_ConsentItem` ON `ConsentChild` (`fk_ConsentItem`)");
        // Child has a caller-supplied id and no indexes. It is the parent table for
        // ConsentChild.fk_Child.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Child` (`id` INTEGER NOT NULL, `forename` TEXT, `surname` TEXT, `email` TEXT, PRIMARY KEY(`id`))");
        // This references ConsentCategory, which is only created three statements later. SQLite
        // does not check the parent table when a table is created, only when the constraint is
        // enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_Consent` INTEGER NOT NULL, FOREIGN KEY(`fk_Consent`) REFERENCES `Consent`(`consent_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `ConsentCategory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConsentCategoryBind_fk_Category` ON `ConsentCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConsentCategoryBind_fk_Consent` ON `ConsentCategoryBind` (`fk_Consent`)");
        // Same layout as Category, but kept as a separate table. ConsentCategoryBind points here
        // rather than at Category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT, `is_year_group` INTEGER NOT NULL, `category_order` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConsentCategory_category_order` ON `ConsentCategory` (`category_order`)");
        // PushMessage has id columns for events, news, documents, consents and videos but declares
        // no foreign keys. Those values are therefore never checked against the other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushMessage` (`id` INTEGER NOT NULL, `calendar_event_id` INTEGER, `news_item_id` INTEGER, `document_id` INTEGER, `consent_id` INTEGER, `video_id` INTEGER, `video_url` TEXT, `created_at` INTEGER, `text` TEXT, `target` TEXT, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // event_id is the AUTOINCREMENT key, while id is an ordinary NOT NULL column. As a result,
        // several Event rows can carry the same id value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`event_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `school_id` INTEGER NOT NULL, `date_add` INTEGER NOT NULL, `sent` INTEGER NOT NULL)");
        // The only index on Event is on date_add, the column that onValidateSchema also expects to
        // be indexed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Event_date_add` ON `Event` (`date_add`)");
        // fk_news is indexed but has no FOREIGN KEY clause. NewsImage rows are not deleted or
        // blocked when their News row goes away.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsImage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_news` INTEGER, `item_order` INTEGER NOT NULL, `caption` TEXT, `image` TEXT, `video` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NewsImage_fk_news` ON `NewsImage` (`fk_news`)");
        // Video's integer key is video_id, and its id column is TEXT. VideoCategoryBind.fk_Video
        // refers to video_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `created_at` INTEGER, `thumbnail` TEXT, `link` TEXT, `webm_link` TEXT, `description` TEXT, `title` TEXT, `video_life` TEXT, `video_status` TEXT, `published_to` TEXT, `video_order` INTEGER NOT NULL)");
        // Third table with the category layout, with its own category_order index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT, `is_year_group` INTEGER NOT NULL, `category_order` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VideoCategory_category_order` ON `VideoCategory` (`category_order`)");
        // fk_Video points at Video.video_id, while fk_Category points at the shared Category
        // table, not at VideoCategory. The validation block for this table states the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_Video` INTEGER NOT NULL, FOREIGN KEY(`fk_Video`) REFERENCES `Video`(`video_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VideoCategoryBind_fk_Category` ON `VideoCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VideoCategoryBind_fk_Video` ON `VideoCategoryBind` (`fk_Video`)");
        // Bookkeeping table for Room. It has to exist before the next line can record the hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash under a fixed key with INSERT OR REPLACE. A re-run
        // overwrites the row instead of adding another. On later opens, RoomOpenHelper reads this
        // row back to compare it with the expected hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '096d60d3d484e9786887ddf8eb07c967')");
      }

      // Used for a destructive migration, when no migration path exists and dropping is allowed.
      // RoomOpenHelper then calls createAllTables to rebuild an empty schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `News`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `NewCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `Config`");
        _db.execSQL("DROP TABLE IF EXISTS `CalendarEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `EventCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `SchoolBrief`");
        _db.execSQL("DROP TABLE IF EXISTS `Consent`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentChild`");
        _db.execSQL("DROP TABLE IF EXISTS `Child`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `PushMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsImage`");
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoCategoryBind`");
        // mCallbacks is inherited from RoomDatabase and can be null when no callback was
        // registered, so it is checked before the loop. The indexed loop calls each callback in
        // registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file. The tables already exist when callbacks
      // get onCreate, so a callback can seed rows here.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored in the inherited mDatabase field first, so the tracker and
        // the callbacks below work against a database that is already set.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so that later writes to the tables
        // listed in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration steps run. DBUtil removes full-text-search sync triggers it
      // finds, so they do not fire while tables are being changed.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // After a migration, Room compares each table's expected shape with what TableInfo.read
      // finds in the file. It stops at the first table that differs, and RoomOpenHelper treats a
      // false result as a failed migration and throws with the message built here.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(19);
        // Column arguments, in order: name, type affinity, NOT NULL flag, position within the
        // primary key (1 for the single key column, 0 for all others) and default value (null
        // here).
        _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("story_formatted_html", new TableInfo.Column("story_formatted_html", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("story_html", new TableInfo.Column("story_html", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("dateReal", new TableInfo.Column("dateReal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("story", new TableInfo.Column("story", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("headline_pdf_file", new TableInfo.Column("headline_pdf_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("headline_pdf", new TableInfo.Column("headline_pdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("webpage_link", new TableInfo.Column("webpage_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("event_link", new TableInfo.Column("event_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNews.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // news_order is the only data column expected to be NOT NULL, which matches the CREATE
        // statement. Making it nullable in one place without the other breaks validation.
        _columnsNews.put("news_order", new TableInfo.Column("news_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected on News. A FOREIGN KEY added to the CREATE statement would
        // also have to be added to this set, or the comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(1);
        // The false flag means the index is not unique. The name, uniqueness and column list all
        // have to match the live index.
        _indicesNews.add(new TableInfo.Index("index_News_date", false, Arrays.asList("date")));
        final TableInfo _infoNews = new TableInfo("News", _columnsNews, _foreignKeysNews, _indicesNews);
        // TableInfo.read collects the live table's columns, foreign keys and indexes from the open
        // database, so the comparison reflects the file as it is after migration.
        final TableInfo _existingNews = TableInfo.read(_db, "News");
        // Equality covers columns, foreign keys and indexes. Example: if a migration left date
        // declared as INTEGER, the affinities differ and the method returns false here, without
        // checking any later table.
        if (! _infoNews.equals(_existingNews)) {
          // The message names the table and its entity class, then prints the expected and found
          // structures one after the other, so the differing part can be seen.
          return new RoomOpenHelper.ValidationResult(false, "News(uk.co.syrodex.myschoolapp.app.news.News).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        // The Category check works like the News one: four columns, no foreign keys and one
        // non-unique index on category_order.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("is_year_group", new TableInfo.Column("is_year_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_order", new TableInfo.Column("category_order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        _indicesCategory.add(new TableInfo.Index("index_Category_category_order", false, Arrays.asList("category_order")));
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "Category(uk.co.syrodex.myschoolapp.app.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // NewCategoryBind is the first table with expected foreign keys. Both key columns are NOT
        // NULL and each has its own index.
        final HashMap<String, TableInfo.Column> _columnsNewCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsNewCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewCategoryBind.put("fk_News", new TableInfo.Column("fk_News", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments, in order: referenced table, ON DELETE action, ON UPDATE action,
        // local columns, referenced columns. Here both actions are NO ACTION.
        _foreignKeysNewCategoryBind.add(new TableInfo.ForeignKey("News", "NO ACTION", "NO ACTION", Arrays.asList("fk_News"), Arrays.asList("id")));
        _foreignKeysNewCategoryBind.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNewCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesNewCategoryBind.add(new TableInfo.Index("index_NewCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesNewCategoryBind.add(new TableInfo.Index("index_NewCategoryBind_fk_News", false, Arrays.asList("fk_News")));
        final TableInfo _infoNewCategoryBind = new TableInfo("NewCategoryBind", _columnsNewCategoryBind, _foreignKeysNewCategoryBind, _indicesNewCategoryBind);
        final TableInfo _existingNewCategoryBind = TableInfo.read(_db, "NewCategoryBind");
        if (! _infoNewCategoryBind.equals(_existingNewCategoryBind)) {
          return new RoomOpenHelper.ValidationResult(false, "NewCategoryBind(uk.co.syrodex.myschoolapp.app.news.NewCategoryBind).\n"
                  + " Expected:\n" + _infoNewCategoryBind + "\n"
                  + " Found:\n" + _existingNewCategoryBind);
        }
        // Config is expected to have seven columns. value_id and valid are the only NOT NULL ones
        // besides the key.
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("value_id", new TableInfo.Column("value_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("value_name", new TableInfo.Column("value_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("value_str", new TableInfo.Column("value_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("value_int", new TableInfo.Column("value_int", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(1);
        _indicesConfig.add(new TableInfo.Index("index_Config_value_name", false, Arrays.asList("value_name")));
        final TableInfo _infoConfig = new TableInfo("Config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final TableInfo _existingConfig = TableInfo.read(_db, "Config");
        if (! _infoConfig.equals(_existingConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "Config(uk.co.syrodex.myschoolapp.app.db.Config).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig);
        }
        // The CalendarEvent check expects 21 columns. Its key has primary-key position 1 even
        // though it is not AUTOINCREMENT, because that keyword is not part of the column info
        // compared here.
        final HashMap<String, TableInfo.Column> _columnsCalendarEvent = new HashMap<String, TableInfo.Column>(21);
        _columnsCalendarEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("dateStart", new TableInfo.Column("dateStart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("dateEnd", new TableInfo.Column("dateEnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("web_link", new TableInfo.Column("web_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("dateStartReal", new TableInfo.Column("dateStartReal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("dateEndReal", new TableInfo.Column("dateEndReal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("isAllDay", new TableInfo.Column("isAllDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("maplink", new TableInfo.Column("maplink", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two location columns are REAL affinity and nullable. A migration that created them
        // as TEXT would fail this comparison.
        _columnsCalendarEvent.put("location_lat", new TableInfo.Column("location_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("location_long", new TableInfo.Column("location_long", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("key_date", new TableInfo.Column("key_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("eventStartDate", new TableInfo.Column("eventStartDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("eventEndDate", new TableInfo.Column("eventEndDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEvent.put("event_order", new TableInfo.Column("event_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEvent = new HashSet<TableInfo.ForeignKey>(0);
        // Three separate single-column indexes are expected. Merging them into one composite index
        // would count as a mismatch.
        final HashSet<TableInfo.Index> _indicesCalendarEvent = new HashSet<TableInfo.Index>(3);
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventDate", false, Arrays.asList("eventDate")));
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventStartDate", false, Arrays.asList("eventStartDate")));
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventEndDate", false, Arrays.asList("eventEndDate")));
        final TableInfo _infoCalendarEvent = new TableInfo("CalendarEvent", _columnsCalendarEvent, _foreignKeysCalendarEvent, _indicesCalendarEvent);
        final TableInfo _existingCalendarEvent = TableInfo.read(_db, "CalendarEvent");
        if (! _infoCalendarEvent.equals(_existingCalendarEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "CalendarEvent(uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent).\n"
                  + " Expected:\n" + _infoCalendarEvent + "\n"
                  + " Found:\n" + _existingCalendarEvent);
        }
        // EventCategoryBind's expected foreign keys point at CalendarEvent.id and Category.id,
        // both with NO ACTION for delete and update.
        final HashMap<String, TableInfo.Column> _columnsEventCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsEventCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventCategoryBind.put("fk_Event", new TableInfo.Column("fk_Event", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysEventCategoryBind.add(new TableInfo.ForeignKey("CalendarEvent", "NO ACTION", "NO ACTION", Arrays.asList("fk_Event"), Arrays.asList("id")));
        _foreignKeysEventCategoryBind.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesEventCategoryBind.add(new TableInfo.Index("index_EventCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesEventCategoryBind.add(new TableInfo.Index("index_EventCategoryBind_fk_Event", false, Arrays.asList("fk_Event")));
        final TableInfo _infoEventCategoryBind = new TableInfo("EventCategoryBind", _columnsEventCategoryBind, _foreignKeysEventCategoryBind, _indicesEventCategoryBind);
        final TableInfo _existingEventCategoryBind = TableInfo.read(_db, "EventCategoryBind");
        if (! _infoEventCategoryBind.equals(_existingEventCategoryBind)) {
          return new RoomOpenHelper.ValidationResult(false, "EventCategoryBind(uk.co.syrodex.myschoolapp.app.calendar.EventCategoryBind).\n"
                  + " Expected:\n" + _infoEventCategoryBind + "\n"
                  + " Found:\n" + _existingEventCategoryBind);
        }
        // SchoolBrief: only school_order is NOT NULL among the data columns, and the index must be
        // on school_id.
        final HashMap<String, TableInfo.Column> _columnsSchoolBrief = new HashMap<String, TableInfo.Column>(9);
        _columnsSchoolBrief.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("school_id", new TableInfo.Column("school_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("school_name", new TableInfo.Column("school_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("translation_flag", new TableInfo.Column("translation_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("has_entry_password", new TableInfo.Column("has_entry_password", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("facebook_link", new TableInfo.Column("facebook_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("twitter_link", new TableInfo.Column("twitter_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBrief.put("school_order", new TableInfo.Column("school_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolBrief = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolBrief = new HashSet<TableInfo.Index>(1);
        _indicesSchoolBrief.add(new TableInfo.Index("index_SchoolBrief_school_id", false, Arrays.asList("school_id")));
        final TableInfo _infoSchoolBrief = new TableInfo("SchoolBrief", _columnsSchoolBrief, _foreignKeysSchoolBrief, _indicesSchoolBrief);
        final TableInfo _existingSchoolBrief = TableInfo.read(_db, "SchoolBrief");
        if (! _infoSchoolBrief.equals(_existingSchoolBrief)) {
          return new RoomOpenHelper.ValidationResult(false, "SchoolBrief(uk.co.syrodex.myschoolapp.app.models.SchoolBrief).\n"
                  + " Expected:\n" + _infoSchoolBrief + "\n"
                  + " Found:\n" + _existingSchoolBrief);
        }
        // Consent's key column is consent_id, not id. Its primary-key position of 1 identifies it
        // as the key column in the comparison.
        final HashMap<String, TableInfo.Column> _columnsConsent = new HashMap<String, TableInfo.Column>(9);
        _columnsConsent.put("consent_id", new TableInfo.Column("consent_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_order", new TableInfo.Column("consent_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_title", new TableInfo.Column("consent_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_description", new TableInfo.Column("consent_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_granted", new TableInfo.Column("consent_granted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_published", new TableInfo.Column("consent_published", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("consent_final_terms", new TableInfo.Column("consent_final_terms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("apply_default_terms", new TableInfo.Column("apply_default_terms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsent.put("is_valid", new TableInfo.Column("is_valid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsent = new HashSet<TableInfo.Index>(1);
        _indicesConsent.add(new TableInfo.Index("index_Consent_consent_order", false, Arrays.asList("consent_order")));
        final TableInfo _infoConsent = new TableInfo("Consent", _columnsConsent, _foreignKeysConsent, _indicesConsent);
        final TableInfo _existingConsent = TableInfo.read(_db, "Consent");
        if (! _infoConsent.equals(_existingConsent)) {
          return new RoomOpenHelper.ValidationResult(false, "Consent(uk.co.syrodex.myschoolapp.app.consent.ConsentItem).\n"
                  + " Expected:\n" + _infoConsent + "\n"
                  + " Found:\n" + _existingConsent);
        }
        // In the ConsentChild check, the key columns are nullable, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsConsentChild = new HashMap<String, TableInfo.Column>(4);
        _columnsConsentChild.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentChild.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentChild.put("fk_Child", new TableInfo.Column("fk_Child", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentChild.put("fk_ConsentItem", new TableInfo.Column("fk_ConsentItem", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentChild = new HashSet<TableInfo.ForeignKey>(2);
        // The second argument, CASCADE, is the ON DELETE action and the third, NO ACTION, is the
        // ON UPDATE action. This mirrors the CREATE clause, so deleting a parent removes its
        // ConsentChild rows.
        _foreignKeysConsentChild.add(new TableInfo.ForeignKey("Child", "CASCADE", "NO ACTION", Arrays.asList("fk_Child"), Arrays.asList("id")));
        _foreignKeysConsentChild.add(new TableInfo.ForeignKey("Consent", "CASCADE", "NO ACTION", Arrays.asList("fk_ConsentItem"), Arrays.asList("consent_id")));
        final HashSet<TableInfo.Index> _indicesConsentChild = new HashSet<TableInfo.Index>(2);
        _indicesConsentChild.add(new TableInfo.Index("index_ConsentChild_fk_Child", false, Arrays.asList("fk_Child")));
        _indicesConsentChild.add(new TableInfo.Index("index_ConsentChild_fk_ConsentItem", false, Arrays.asList("fk_ConsentItem")));
        final TableInfo _infoConsentChild = new TableInfo("ConsentChild", _columnsConsentChild, _foreignKeysConsentChild, _indicesConsentChild);
        final TableInfo _existingConsentChild = TableInfo.read(_db, "ConsentChild");
        if (! _infoConsentChild.equals(_existingConsentChild)) {
          return new RoomOpenHelper.ValidationResult(false, "ConsentChild(uk.co.syrodex.myschoolapp.app.consent.ConsentChild).\n"
                  + " Expected:\n" + _infoConsentChild + "\n"
                  + " Found:\n" + _existingConsentChild);
        }
        // Child has four columns and no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsChild = new HashMap<String, TableInfo.Column>(4);
        _columnsChild.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("forename", new TableInfo.Column("forename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChild = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set is expected, so any index added to Child by a migration would make
        // validation fail.
        final HashSet<TableInfo.Index> _indicesChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChild = new TableInfo("Child", _columnsChild, _foreignKeysChild, _indicesChild);
        final TableInfo _existingChild = TableInfo.read(_db, "Child");
        if (! _infoChild.equals(_existingChild)) {
          return new RoomOpenHelper.ValidationResult(false, "Child(uk.co.syrodex.myschoolapp.app.consent.Child).\n"
                  + " Expected:\n" + _infoChild + "\n"
                  + " Found:\n" + _existingChild);
        }
        // The ConsentCategoryBind check expects foreign keys to Consent.consent_id and
        // ConsentCategory.id, not to the shared Category table.
        final HashMap<String, TableInfo.Column> _columnsConsentCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsConsentCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentCategoryBind.put("fk_Consent", new TableInfo.Column("fk_Consent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysConsentCategoryBind.add(new TableInfo.ForeignKey("Consent", "NO ACTION", "NO ACTION", Arrays.asList("fk_Consent"), Arrays.asList("consent_id")));
        _foreignKeysConsentCategoryBind.add(new TableInfo.ForeignKey("ConsentCategory", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesConsentCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesConsentCategoryBind.add(new TableInfo.Index("index_ConsentCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesConsentCategoryBind.add(new TableInfo.Index("index_ConsentCategoryBind_fk_Consent", false, Arrays.asList("fk_Consent")));
        final TableInfo _infoConsentCategoryBind = new TableInfo("ConsentCategoryBind", _columnsConsentCategoryBind, _foreignKeysConsentCategoryBind, _indicesConsentCategoryBind);
        final TableInfo _existingConsentCategoryBind = TableInfo.read(_db, "ConsentCategoryBind");
        if (! _infoConsentCategoryBind.equals(_existingConsentCategoryBind)) {
          return new RoomOpenHelper.ValidationResult(false, "ConsentCategoryBind(uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind).\n"
                  + " Expected:\n" + _infoConsentCategoryBind + "\n"
                  + " Found:\n" + _existingConsentCategoryBind);
        }
        // ConsentCategory repeats the Category column checks under its own table and index names.
        final HashMap<String, TableInfo.Column> _columnsConsentCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsConsentCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentCategory.put("is_year_group", new TableInfo.Column("is_year_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsentCategory.put("category_order", new TableInfo.Column("category_order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsentCategory = new HashSet<TableInfo.Index>(1);
        _indicesConsentCategory.add(new TableInfo.Index("index_ConsentCategory_category_order", false, Arrays.asList("category_order")));
        final TableInfo _infoConsentCategory = new TableInfo("ConsentCategory", _columnsConsentCategory, _foreignKeysConsentCategory, _indicesConsentCategory);
        final TableInfo _existingConsentCategory = TableInfo.read(_db, "ConsentCategory");
        if (! _infoConsentCategory.equals(_existingConsentCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "ConsentCategory(uk.co.syrodex.myschoolapp.app.consent.ConsentCategory).\n"
                  + " Expected:\n" + _infoConsentCategory + "\n"
                  + " Found:\n" + _existingConsentCategory);
        }
        // PushMessage expects eleven columns, no foreign keys and no indexes. read, whose NOT NULL
        // flag is true, is the only required data column.
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("calendar_event_id", new TableInfo.Column("calendar_event_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("news_item_id", new TableInfo.Column("news_item_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("consent_id", new TableInfo.Column("consent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("video_id", new TableInfo.Column("video_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("target", new TableInfo.Column("target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessage = new TableInfo("PushMessage", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "PushMessage");
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "PushMessage(uk.co.syrodex.myschoolapp.app.models.PushMessageExt).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        // In the Event check every column is NOT NULL, and event_id, not id, holds primary-key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(7);
        _columnsEvent.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("date_add", new TableInfo.Column("date_add", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(1);
        _indicesEvent.add(new TableInfo.Index("index_Event_date_add", false, Arrays.asList("date_add")));
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        if (! _infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "Event(uk.co.syrodex.myschoolapp.app.models.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // NewsImage: fk_news is expected to be indexed but to have no foreign key, so the
        // foreign-key set stays empty.
        final HashMap<String, TableInfo.Column> _columnsNewsImage = new HashMap<String, TableInfo.Column>(6);
        _columnsNewsImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsImage.put("fk_news", new TableInfo.Column("fk_news", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsImage.put("item_order", new TableInfo.Column("item_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsImage.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsImage.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsImage.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsImage = new HashSet<TableInfo.Index>(1);
        _indicesNewsImage.add(new TableInfo.Index("index_NewsImage_fk_news", false, Arrays.asList("fk_news")));
        final TableInfo _infoNewsImage = new TableInfo("NewsImage", _columnsNewsImage, _foreignKeysNewsImage, _indicesNewsImage);
        final TableInfo _existingNewsImage = TableInfo.read(_db, "NewsImage");
        if (! _infoNewsImage.equals(_existingNewsImage)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsImage(uk.co.syrodex.myschoolapp.app.news.NewsImage).\n"
                  + " Expected:\n" + _infoNewsImage + "\n"
                  + " Found:\n" + _existingNewsImage);
        }
        // In the Video check, video_id is the integer key and id is expected to have TEXT
        // affinity.
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(12);
        _columnsVideo.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("webm_link", new TableInfo.Column("webm_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("video_life", new TableInfo.Column("video_life", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("video_status", new TableInfo.Column("video_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("published_to", new TableInfo.Column("published_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("video_order", new TableInfo.Column("video_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(_db, "Video");
        if (! _infoVideo.equals(_existingVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "Video(uk.co.syrodex.myschoolapp.app.models.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        // VideoCategory has the same four-column layout as Category, with its own index name.
        final HashMap<String, TableInfo.Column> _columnsVideoCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCategory.put("is_year_group", new TableInfo.Column("is_year_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCategory.put("category_order", new TableInfo.Column("category_order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoCategory = new HashSet<TableInfo.Index>(1);
        _indicesVideoCategory.add(new TableInfo.Index("index_VideoCategory_category_order", false, Arrays.asList("category_order")));
        final TableInfo _infoVideoCategory = new TableInfo("VideoCategory", _columnsVideoCategory, _foreignKeysVideoCategory, _indicesVideoCategory);
        final TableInfo _existingVideoCategory = TableInfo.read(_db, "VideoCategory");
        if (! _infoVideoCategory.equals(_existingVideoCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoCategory(uk.co.syrodex.myschoolapp.app.models.VideoCategory).\n"
                  + " Expected:\n" + _infoVideoCategory + "\n"
                  + " Found:\n" + _existingVideoCategory);
        }
        // VideoCategoryBind is the last table checked. Its category foreign key is expected to
        // name the Category table.
        final HashMap<String, TableInfo.Column> _columnsVideoCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCategoryBind.put("fk_Video", new TableInfo.Column("fk_Video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        // fk_Video is expected to reference video_id. Pointing it at Video's TEXT id column would
        // be reported as a mismatch.
        _foreignKeysVideoCategoryBind.add(new TableInfo.ForeignKey("Video", "NO ACTION", "NO ACTION", Arrays.asList("fk_Video"), Arrays.asList("video_id")));
        _foreignKeysVideoCategoryBind.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideoCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesVideoCategoryBind.add(new TableInfo.Index("index_VideoCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesVideoCategoryBind.add(new TableInfo.Index("index_VideoCategoryBind_fk_Video", false, Arrays.asList("fk_Video")));
        final TableInfo _infoVideoCategoryBind = new TableInfo("VideoCategoryBind", _columnsVideoCategoryBind, _foreignKeysVideoCategoryBind, _indicesVideoCategoryBind);
        final TableInfo _existingVideoCategoryBind = TableInfo.read(_db, "VideoCategoryBind");
        if (! _infoVideoCategoryBind.equals(_existingVideoCategoryBind)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoCategoryBind(uk.co.syrodex.myschoolapp.app.video.VideoCategoryBind).\n"
                  + " Expected:\n" + _infoVideoCategoryBind + "\n"
                  + " Found:\n" + _existingVideoCategoryBind);
        }
        // Reached only when all eighteen tables match, so the open can go on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "096d60d3d484e9786887ddf8eb07c967", "b39d95c6e99754876c2f9a601d782fde");
    // Passes the database name and the RoomOpenHelper callback into the open-helper configuration.
    // Whatever name Room was configured with, including none for an in-memory database, is passed
    // through unchanged.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the actual SQLite helper implementation is
    // chosen where the database is built, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the tracker which tables it may watch. Observers can only be notified about tables named
  // in this list.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no full-text-search shadow tables and no database views need to be
    // mapped to underlying tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "News","Category","NewCategoryBind","Config","CalendarEvent","EventCategoryBind","SchoolBrief","Consent","ConsentChild","Child","ConsentCategoryBind","ConsentCategory","PushMessage","Event","NewsImage","Video","VideoCategory","VideoCategoryBind");
  }

  // Deletes every row from every table but keeps the schema.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, the checkpoint and VACUUM can take
    // a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Defers foreign-key checks until commit, so rows can be deleted in any order inside the
        // transaction. By commit every table is empty, so no reference is left to break.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Join rows are removed before their parents. For example, NewCategoryBind goes before News,
      // and EventCategoryBind before Category.
      _db.execSQL("DELETE FROM `NewCategoryBind`");
      _db.execSQL("DELETE FROM `News`");
      _db.execSQL("DELETE FROM `EventCategoryBind`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `Config`");
      _db.execSQL("DELETE FROM `CalendarEvent`");
      _db.execSQL("DELETE FROM `SchoolBrief`");
      // While foreign keys are enforced, deleting Consent rows cascades to matching ConsentChild
      // rows. The next statement then clears any rows left, such as ones with a null key.
      _db.execSQL("DELETE FROM `Consent`");
      _db.execSQL("DELETE FROM `ConsentChild`");
      _db.execSQL("DELETE FROM `Child`");
      _db.execSQL("DELETE FROM `ConsentCategoryBind`");
      _db.execSQL("DELETE FROM `ConsentCategory`");
      _db.execSQL("DELETE FROM `PushMessage`");
      _db.execSQL("DELETE FROM `Event`");
      _db.execSQL("DELETE FROM `NewsImage`");
      // VideoCategoryBind is cleared before Video and before the categories it refers to, like the
      // other join tables.
      _db.execSQL("DELETE FROM `VideoCategoryBind`");
      _db.execSQL("DELETE FROM `Video`");
      _db.execSQL("DELETE FROM `VideoCategory`");
      // Marks the transaction as successful. Without this, endTransaction would roll back all the
      // deletes.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in the finally block, so the transaction is closed even if a DELETE
      // throws. It commits only if setTransactionSuccessful was reached.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room, for each DAO class, which type-converter classes it needs. MSAStore's list comes
  // from MSAStore_Impl, so Room can check that those converters were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MSAStore.class, MSAStore_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation. The first null check avoids locking once the DAO exists, and the
  // second check, made under the lock on this database, stops two threads that both saw null from
  // creating two instances.
  @Override
  public MSAStore msa2Store() {
    if (_mSAStore != null) {
      return _mSAStore;
    } else {
      synchronized(this) {
        if(_mSAStore == null) {
          // The DAO is built against this database instance, so all its queries go through this
          // open helper and invalidation tracker.
          _mSAStore = new MSAStore_Impl(this);
        }
        return _mSAStore;
      }
    }
  }
}
