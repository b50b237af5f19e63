/*
 * Hands out one shared SQLiteDatabase from the DbHelper given to initializeInstance. It counts
 * openDatabase calls so that only the first open creates the connection and the matching last
 * closeDatabase closes it. initializeInstance must run before getInstance, which throws otherwise.
 */
package com.qc.qcloginsdk.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one database connection of DbHelper: openDatabase and closeDatabase are paired, and the connection is
 * closed when the last user closes it.
 */
public class DbManager {
    private static DbManager instance;
    private static DbHelper mDatabaseHelper;
    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * Later calls are ignored, so the first helper stays in use.
     */
    public static synchronized void initializeInstance(DbHelper helper) {
        if (instance == null) {
            instance = new DbManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 fetches the writable database; later opens return the same
        // object.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: two opens and one close leave the count at 1 and the database open; the second
        // close reaches 0 and closes it.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
