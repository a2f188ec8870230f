/*
 * Process-wide holder for one DatabaseHelper that hands out writable SQLiteDatabase objects under
 * two separate open counters. initializeInstance must run before getInstance or getHelper, or they
 * throw IllegalStateException. Both open methods are synchronized on the manager, while
 * closeDatabase relies on the atomic counter alone.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static final String TAG = "DatabaseManager";

    private static DatabaseManager instance;
    private static DatabaseHelper mDatabaseHelper;

    private AtomicInteger mOpenCounter = new AtomicInteger();
    private AtomicInteger mOpenCounterService = new AtomicInteger();

    private SQLiteDatabase mDatabase;
    private SQLiteDatabase mDatabaseService;

    /**
     * Only the first call has any effect; a helper passed later is ignored.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static DatabaseHelper getHelper() {
        if (mDatabaseHelper == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mDatabaseHelper;
    }

    public synchronized SQLiteDatabase openDatabase(String src) {
        // Only the opener that moves the counter from 0 to 1 asks the helper for the database;
        // later callers reuse the cached field.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase openDatabaseService(String src) {
        // This counts separately from openDatabase, but the helper hands back its own cached
        // connection while it is open, so both fields usually refer to the same object.
        if (mOpenCounterService.incrementAndGet() == 1) {
            mDatabaseService = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabaseService;
    }

    // Only decrements the open counter; the database itself stays open.
    public void closeDatabase(String src) {
        // Guards against going below zero when close is called more often than open.
        if (mOpenCounter.get() == 0) {
            return;
        }
        mOpenCounter.decrementAndGet();
    }
}
