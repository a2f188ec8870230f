/*
 * Generic base that maps one annotated class to a SQLite table and runs loads, stores and deletes
 * against a database the caller passes in. The constructor captures T from the subclass's generic
 * superclass. The first call to getTableName or getColumnList reflects over T once to build the
 * table name and column list, which the loaders and deletes then use. Row conversion and writes go
 * through toData, storeData and updateData, which here return null, -1 and false; the
 * transactional wrappers and loaders call them for each item or row.
 */
package com.tordaren.uitoolkit2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Dao<T> {
    private static final String TAG = "Dao<T>";
    /**
     * Entity class taken from the subclass's type argument; initDao reflects over it.
     */
    private Class<T> typeOfT;
    /**
     * Guards the one-time init run by the two getters; initDao appends to mColumns, so running it
     * again adds each column a second time.
     */
    private boolean mIsInitialized = false;
    private List<DbColumn> mColumns = new ArrayList<>();
    private String mTableName;
    /**
     * Stays null until initDao finds a non-empty table name; the loaders treat null as not mapped
     * and return null.
     */
    private String[] mColumnList;

    /**
     * Works only when called through a subclass that fixes T, such as class ItemDao extends
     * Dao<Item> or an anonymous new Dao<Item>() {}. A plain new Dao<Item>() has Object as its
     * superclass, which is not a ParameterizedType, so the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public Dao() {
        Type t = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) t;
        typeOfT = (Class<T>) (pt.getActualTypeArguments()[0]);
    }

    public String getTableName() {
        if (!mIsInitialized) {
            init();
            mIsInitialized = true;
        }

        if (!TextUtils.isEmpty(mTableName)) {
            return mTableName;
        }
        return null;
    }

    public String[] getColumnList() {
        if (!mIsInitialized) {
            init();
            mIsInitialized = true;
        }

        if (mColumnList != null) {
            return mColumnList;
        }
        return null;
    }

    public void init() {
        initDao(typeOfT);
    }

    /**
     * Only fields declared on classOfT itself are read, not inherited ones, and column order
     * follows getDeclaredFields, which the JVM does not promise to keep in source order.
     */
    public void initDao(Class<T> classOfT) {
        List<String> columns = new ArrayList<String>();

        Annotation annotation = classOfT.getAnnotation(DbTable.class);
        if (annotation != null && annotation instanceof DbTable) {
            DbTable dbTable = (DbTable) annotation;
            mTableName = dbTable.name();
        }

        for (Field field : classOfT.getDeclaredFields()) {
            Annotation[] annotations = field.getAnnotations();
            // A field with any annotation is mapped only through DbField, so a field carrying some
            // other annotation alone is left out.
            if (annotations != null && annotations.length > 0) {
                for (Annotation ann : annotations) {
                    if (ann instanceof DbField) {
                        DbField dbField = (DbField) ann;
                        if (dbField != null) {
                            String colName = dbField.name();
                            // With isUsed false the field is dropped; for kept fields the
                            // annotation's type text is stored as given.
                            if (dbField.isUsed()) {
                                DbColumn col = new DbColumn();
                                col.mDbName = colName;
                                col.mDbType = dbField.type();
                                col.mIsPrimaryKey = dbField.isPrimaryKey();
                                mColumns.add(col);
                                columns.add(colName);
                            }
                        }
                    }
                }
            } else {
                // Fields without any annotation are mapped by their own name
                String fieldName = field.getName();
                if (!TextUtils.isEmpty(fieldName)) {
                    // Skips static fields, fields whose names begin with "$" and Parcelable's CREATOR constant.
                    if (!fieldName.startsWith("$") && !Modifier.isStatic(field.getModifiers())) {
                        if (!fieldName.equals("CREATOR")) {
                            columns.add(field.getName());

                            DbColumn col = new DbColumn();
                            col.mDbName = fieldName;

                            Class<?> fType = field.getType();

                            // Class.toString gives, for example, int for a primitive and class
                            // java.lang.String for a class, so mDbType holds that text, not a SQL
                            // type.
                            col.mDbType = fType.toString();
                            col.mIsPrimaryKey = false;

                            mColumns.add(col);

                        }
                    }
                }
            }
        }

        // Without a table name the column list stays null even if fields were found, which makes
        // every loader return null.
        if (mTableName != null && mTableName.length() > 0) {
            mColumnList = new String[columns.size()];
            columns.toArray(mColumnList);
        }
    }

    /**
     * Runs storeData in its own transaction. Any exception is swallowed and, because
     * setTransactionSuccessful was not reached, endTransaction rolls the write back. The id
     * storeData returns is not passed on.
     */
    public boolean storeDataItem(T data, SQLiteDatabase db) {
        boolean success = true;
        try {
            db.beginTransaction();

            storeData(data, db);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            success = false;
        } finally {
            db.endTransaction();
        }

        return success;
    }

    public boolean updateDataItem(T data, SQLiteDatabase db) {
        boolean success = true;
        try {
            db.beginTransaction();
            // A false from updateData is returned, but the transaction is still marked successful;
            // only an exception rolls back.
            success = updateData(data, db);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            success = false;
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * All items share one transaction: one failing item rolls back every item stored before it,
     * and a null list also ends in false.
     */
    public boolean storeDataList(List<T> lst, SQLiteDatabase db) {
        boolean success = true;
        try {
            db.beginTransaction();

            for (T item : lst) {
                storeData(item, db);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            success = false;
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Returns -1 here without writing; the wrappers above ignore this value.
     */
    public long storeData(T data, SQLiteDatabase db) {
        return -1;
    }

    public boolean updateData(T data, SQLiteDatabase db) {
        return false;
    }

    /**
     * Maps the cursor's current row to T; it returns null here, and the loaders add whatever it
     * returns, null included.
     */
    public T toData(Cursor c) {
        return null;
    }

    /**
     * Returns null when the class has no table name or column list, and an empty list when no row
     * exists. Query exceptions propagate, but the cursor is closed in every case. orderby is the
     * ORDER BY text without the keywords, or null for the default order.
     */
    public List<T> loadItemList(String orderby, SQLiteDatabase db) {
        List<T> lst = new ArrayList<>();

        String tableName = getTableName();
        String[] cols = getColumnList();
        if (TextUtils.isEmpty(tableName) || cols == null) {
            return null;
        }

        Cursor c = null;
        try {
            c = db.query(tableName, cols, null, null, null, null, orderby);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        T data = toData(c);
                        lst.add(data);
                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return lst;
    }

    /**
     * selection is a WHERE clause without the keyword, and each ? in it is bound in order from
     * selectionArgs; for example, "id = ?" with {"5"}.
     */
    public List<T> loadItemList(String selection, String[] selectionArgs, String orderby, SQLiteDatabase db) {
        List<T> lst = new ArrayList<>();

        String tableName = getTableName();
        String[] cols = getColumnList();
        if (TextUtils.isEmpty(tableName) || cols == null) {
            return null;
        }

        Cursor c = null;
        try {
            c = db.query(tableName, cols, selection, selectionArgs, null, null, orderby);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        T data = toData(c);
                        lst.add(data);
                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return lst;
    }

    /**
     * The table name and columns only act as a gate here; sql alone decides what is read, so
     * toData receives whatever columns the statement selects.
     */
    public List<T> rawItemList(String sql, String[] args, SQLiteDatabase db) {
        List<T> lst = new ArrayList<>();

        String tableName = getTableName();
        String[] cols = getColumnList();
        if (TextUtils.isEmpty(tableName) || cols == null) {
            return null;
        }

        Cursor c = null;
        try {
            db.inTransaction();
            c = db.rawQuery(sql, args);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        T data = toData(c);
                        lst.add(data);
                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return lst;
    }

    /**
     * Returns null for a null or empty list, matching the loaders, which can return either.
     */
    public T getFirstItem(List<T> lst) {
        if (lst != null && lst.size() > 0) {
            return lst.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when no table is mapped, otherwise the number of rows deleted; a null whereClause
     * deletes every row.
     */
    public int deleteItem(String whereClause, String[] whereArgs, SQLiteDatabase db) {
        int ret = 0;
        String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            ret = -1;
        } else {
            ret = db.delete(tableName, whereClause, whereArgs);
        }

        return ret;
    }

    /**
     * Empties the whole table and returns the row count, or -1 without a mapped table.
     */
    public int deleteAllItem(SQLiteDatabase db) {
        int ret = 0;

        String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            ret = -1;
        } else {
            ret = db.delete(tableName, null, null);
        }

        return ret;
    }

    //
    // Date Utils
    //

    /**
     * Returns a Calendar set to the given time
     *
     * @param timeInMillis time in milliseconds
     * @return Calendar with time set to time specified
     */
    public static Calendar getAsCalendar(long timeInMillis) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(timeInMillis);
        return cal;
    }

    /**
     * Returns a Date set to the given time
     *
     * @param timeInMillis time in milliseconds
     * @return Date with time set to time specified
     */
    public static Date getAsDate(long timeInMillis) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(timeInMillis);
        return cal.getTime();
    }

    /**
     * Returns a milliseconds from a date.
     *
     * @param dt date to convert
     * @return milliseconds
     */
    public static long setAsDate(Date dt) {
        // The millisecond value does not depend on the default time zone, so
        // getAsDate(setAsDate(d)) gives back the same instant as d.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(dt);
        return cal.getTimeInMillis();
    }
}
