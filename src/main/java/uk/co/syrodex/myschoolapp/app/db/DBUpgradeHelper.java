/*
 * Applies schema changes one version at a time to bring an SQLite database from an older version
 * to a newer one, logging the start and the end.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUpgradeHelper {
    public static final String TAG = "DBUpgradeHelper";

    public static void upgrade(SQLiteDatabase db, int from, int to) {
        Log.i(TAG, "Requested upgrade from version " + from + " to " + to);
        // Each version after from, up to and including to, gets its own step, and only 2 has one:
        // going from 1 to 3 runs upgradeToV2 once, starting from 2 or above runs nothing, and from
        // >= to skips the loop entirely.
        for (int upgradeTo = from + 1; upgradeTo <= to; upgradeTo++) {
            switch (upgradeTo) {
                case 2:
                    upgradeToV2(db);
                    break;
            }
        }
        Log.i(TAG, "Upgrade DB from version " + from + " to " + to + " successfuly finished");
    }

    /**
     * These are plain CREATE TABLE statements without IF NOT EXISTS, so execSQL throws if any of
     * these tables already exists.
     */
    private static void upgradeToV2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE read_message ( id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE school ( id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY NOT " +
                "NULL ,calendar_event_id INTEGER,news_item_id INTEGER,created_at TEXT,text TEXT," +
                "target TEXT,read INTEGER NOT NULL );");
    }
}
