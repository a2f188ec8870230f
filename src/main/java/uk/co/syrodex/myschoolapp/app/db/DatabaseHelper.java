/*
 * Defines the local SQLite file through SQLiteOpenHelper. onCreate builds the settings table with
 * its two indexes plus four more tables, and onUpgrade drops every one of them and calls onCreate
 * again, so any stored data is lost whenever DATABASE_VERSION is raised.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String TAG = "DatabaseHelper";
    // Database Version
    private static final int DATABASE_VERSION = 7;
    // Database Name
    private static final String DATABASE_NAME = "myschool";

    /**
     * No file is touched here; SQLiteOpenHelper opens or creates it on the first
     * getWritableDatabase or getReadableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL("CREATE TABLE Config ( _id INTEGER PRIMARY KEY, value_id INTEGER, value_name TEXT, " +
                "value_str TEXT, value_int INTEGER, createDate INTEGER, valid INTEGER);");
        // These indexes speed up the lookups by value_id and value_name.
        db.execSQL("CREATE INDEX Config_id_idx0 ON Config(value_id)");
        db.execSQL("CREATE INDEX Config_id_idx1 ON Config(value_name)");
        db.execSQL("CREATE TABLE read_message ( id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE school ( id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY NOT " +
                "NULL ,calendar_event_id INTEGER,news_item_id INTEGER,created_at TEXT,text TEXT," +
                "target TEXT,read INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE groups ( id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL, position INTEGER NOT NULL)");
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION, e.g. going from 6 to 7; it does
     * no per-version migration and simply rebuilds the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP INDEX IF EXISTS Config_id_idx0");
        db.execSQL("DROP INDEX IF EXISTS Config_id_idx1");
        db.execSQL("DROP TABLE IF EXISTS Config");
        db.execSQL("DROP TABLE IF EXISTS read_message");
        db.execSQL("DROP TABLE IF EXISTS school");
        db.execSQL("DROP TABLE IF EXISTS message");
        db.execSQL("DROP TABLE IF EXISTS groups");

        // create new tables
        onCreate(db);
    }
}
