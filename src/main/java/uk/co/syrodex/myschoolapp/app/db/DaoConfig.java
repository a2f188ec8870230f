/*
 * Stores named settings as rows of a key-value table, with each row keyed by value_name and
 * holding either text in value_str or a number in value_int. The typed getters all run the same
 * value_name query through the inherited loadItemList and take the first match, returning null or
 * a caller default when nothing matches; booleans live in value_int as 1 or 0, and doubles live in
 * value_str as text. Each put method builds a fresh Config, asks existName whether the key is
 * there, and then either inserts through storeData or rewrites through updateData.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordaren.uitoolkit2.db.Dao;
import com.tordaren.uitoolkit2.db.DbUtils;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.Config;

public class DaoConfig extends Dao<Config> {
    /**
     * These are key names passed as value_name to the getters and putters below; the strings
     * themselves are what gets stored in the table.
     */
    public static final String ACCOUNT_IDENT = "AccountIdent";
    public static final String GCM_TOKEN = "GCM_TOKEN";
    public static final String LAST_UPDATE = "LAST_UPDATE";
    public static final String LAST_UPDATE_CALENDAR = "LAST_UPDATE_CALENDAR";
    public static final String LAST_UPDATE_SCHOOL = "LAST_UPDATE_SCHOOL";
    public static final String USER_INITIALIZED = "UserInit";
    public static final String USER_EMAIL = "UserEmail";
    public static final String USER_PASS = "UserPass";
    public static final String SURNAME = "surname";
    public static final String NAME = "name";
    public static final String API_KEY = "API_KEY";

    @Override
    public Config toData(Cursor cursor) {
        // Only _id and the four value columns are read back; any other field of the object keeps
        // the fresh object's default.
        Config Config = new Config();
        Config._id = DbUtils.getValueI("_id", cursor);
        Config.value_id = DbUtils.getValueI("value_id", cursor);
        Config.value_name = DbUtils.getValueS("value_name", cursor);
        Config.value_str = DbUtils.getValueS("value_str", cursor);
        Config.value_int = DbUtils.getValueL("value_int", cursor);

        return Config;
    }

    @Override
    public long storeData(Config object, SQLiteDatabase database) {
        // _id is left out, so the database assigns the row id; SQLiteDatabase.insert returns that
        // id, or -1 on error, which is why the put methods test the result for > 0.
        ContentValues values = new ContentValues();
        values.put("value_id", object.value_id);
        values.put("value_name", object.value_name);
        values.put("value_str", object.value_str);
        values.put("value_int", object.value_int);

        // insert row
        long id = database.insert(getTableName(), null, values);

        return id;
    }

    @Override
    public boolean updateData(Config object, SQLiteDatabase database) {
        long res = 0;
        ContentValues values = new ContentValues();
        values.put("value_name", object.value_name);
        values.put("value_str", object.value_str);
        values.put("value_int", object.value_int);
       // Rows are matched by value_name, not _id, and all three value columns are written from the
       // object, so a put that sets only value_str also overwrites value_int with whatever the
       // fresh object holds, and the reverse.
       res = database.update(getTableName(), values, "value_name=?", new String[]{String.valueOf(object.value_name)});
        return res > -1;
    }

    public boolean deleteVal(String value_name, SQLiteDatabase database) {
        long res;
        // Success means deleteItem reported a positive count, so deleting an absent key returns
        // false.
        res = deleteItem("value_name=?", new String[]{value_name}, database);
        return res > 0;
    }

    public String getValS(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        // A null result from getFirstItem is taken to mean the key is absent, and then the method
        // returns null rather than an empty string.
        config = getFirstItem(list);
        return config != null ? config.value_str : null;
    }

    public Long getValI(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        return config != null ? config.value_int : null;
    }
    public Long getValIDefaultValue(String value_name, SQLiteDatabase database, Long defaultValue) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        return config != null ? config.value_int : defaultValue;
    }
    public Integer getValInt(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        // The key must hold a number: a null value_int throws on intValue(), and a long outside
        // the int range is truncated, e.g. 4294967297 becomes 1.
        return config != null ? config.value_int.intValue() : null;
    }
    public Integer getValIntDefaultValue(String value_name, SQLiteDatabase database, int defaultValue) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        return config != null ? config.value_int.intValue() : defaultValue;
    }

    public Boolean getValB(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        // Comparing the Long with 1 unboxes it, so only exactly 1 gives true, 0 or 2 give false,
        // and a row with a null value_int throws.
        return config != null ? (config.value_int == 1 ? true : false) : null;
    }
    public Boolean getValBDefaultValue(String value_name, SQLiteDatabase database, boolean defaultValue) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        return config != null ? (config.value_int == 1 ? true : false) : defaultValue;
    }

    public Double getValD(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        // This reads the text written by putValD, e.g. 2.5 stored as "2.5" parses back to 2.5;
        // text that is not a number throws NumberFormatException.
        return config != null ? Double.parseDouble(config.value_str) : null;
    }
    public Double getValDDefaultValue(String value_name, SQLiteDatabase database, Double defaultValue) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config;
        config = getFirstItem(list);
        return config != null ? Double.valueOf(config.value_str) : defaultValue;
    }

    public boolean existName(String value_name, SQLiteDatabase database) {
        List<Config> list = loadItemList("value_name=?", new String[]{value_name}, null, database);
        Config config = getFirstItem(list);
        return config != null;
    }

    public boolean putValS(String value_name, String value_str, SQLiteDatabase database) {
        Config Config = new Config();
        Config.value_name = value_name;
        Config.value_str = value_str;
        // Insert or update is chosen by a separate lookup, so each put issues two statements.
        if (!existName(value_name, database)) {
            return storeData(Config, database)  > 0;
        }
        return updateData(Config, database);
    }

    public boolean putValI(String value_name, Long value_int, SQLiteDatabase database) {
        Config Config = new Config();
        Config.value_name = value_name;
        Config.value_int = value_int;
        if (!existName(value_name, database)) {
            return storeData(Config, database)  > 0;
        }
        return updateData(Config, database);
    }

    public boolean putValI(String value_name, int value_int, SQLiteDatabase database) {
        Config Config = new Config();
        Config.value_name = value_name;
        // The int is widened to long, so this overload stores the same value as the Long overload.
        Config.value_int = (long) value_int;
        if (!existName(value_name, database)) {
            return storeData(Config, database)  > 0;
        }
        return updateData(Config, database);
    }

    public boolean putValD(String value_name, Double value_double, SQLiteDatabase database) {
        Config Config = new Config();
        Config.value_name = value_name;
        // String.valueOf on a null Double gives the text "null", which getValD and
        // getValDDefaultValue cannot parse back.
        Config.value_str = String.valueOf(value_double);
        if (!existName(value_name, database)) {
            return storeData(Config, database) > 0;
        }
        return updateData(Config, database);
    }

    public boolean putValB(String value_name, boolean value_bool, SQLiteDatabase database) {
        Config Config = new Config();
        Config.value_name = value_name;
        // true becomes 1 and false becomes 0, which is the encoding getValB reads back.
        Config.value_int = value_bool ? 1L : 0L;
        if (!existName(value_name, database)) {
            return storeData(Config, database)  > 0;
        }
        return updateData(Config, database);
    }

}
