/*
 * Describes one mapped column as built by Dao.initDao: name, type text and primary key flag.
 */
package com.tordaren.uitoolkit2.db;

public class DbColumn {

    public String mDbName;
    public String mDbType;
    public boolean mIsPrimaryKey;
}
