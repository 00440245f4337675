/*
 * Reference-counted holder of one writable database. initializeInstance must run before
 * getInstance, which returns null until then. Later calls to initializeInstance keep the first
 * helper.
 */
package com.lorvinia.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共享一个数据库连接：openDatabase 计数加一，closeDatabase 减一，减到 0 时关闭。
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The database is opened only when the count goes from 0 to 1, and later callers share the
        // same object.
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Each openDatabase needs one closeDatabase; e.g. after two opens the database closes on
        // the second close, not the first.
        if (--openCount == 0) {
            database.close();
        }
    }
}
