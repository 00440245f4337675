/*
 * Opens tcchat.db at schema version 1 and creates the UserMember table on the first open.
 */
package com.lorvinia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：UserMember 保存当前用户所在各群的成员。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "tcchat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table UserMember(groupId text, userId text, userName text, userType text, avatarid text)");
    }

    /**
     * Empty, so raising the version leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
