/*
 * Turns two server answers into local data. parenJson replaces every row of the UserMember table
 * with the answer's data array, adding a domain suffix to each groupId and userId, all inside one
 * transaction. parenActAndOrg maps the data array onto a list of ActAndXiHUOrg with Gson. Before
 * each openDatabase, DatabaseManager.initializeInstance is called with a fresh DBOpenHelper, and
 * the finally block closes the database again.
 */
package com.lorvinia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.model.ActAndXiHUOrg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析服务端应答：群和成员写入 UserMember 表，通讯录解析为 ActAndXiHUOrg 列表。
 */
public class JsonUtile {
    private final Context context;

    public JsonUtile(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // helper or by the DBOpenHelper built from it.
        this.context = context.getApplicationContext();
    }

    /** getGroupsAndUsers 的应答（data：每个群的每个成员一行）替换本地的全部群成员 */
    public void parenJson(String json) throws JSONException {
        JSONArray rows = new JSONObject(json).getJSONArray("data");
        DatabaseManager.initializeInstance(new DBOpenHelper(context));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The delete and the inserts share one transaction. If getString throws on a row without
        // groupId or userId, setTransactionSuccessful is never reached and endTransaction rolls
        // everything back, so the old members stay.
        db.beginTransaction();
        try {
            db.delete("UserMember", null, null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                db.execSQL("insert into UserMember(groupId, userId, userName, userType, avatarid) values(?, ?, ?, ?, ?)",
                        new Object[]{o.getString("groupId") + "@linktimegroup.yiwu", o.getString("userId") + "@yiwu",
                                o.optString("userName"), o.optString("userType"), o.optString("avatarid")});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** 通讯录应答的 data 数组 */
    public static List<ActAndXiHUOrg> parenActAndOrg(String json) {
        // Throws if the text is not a JSON object. A missing data key makes get return null, and
        // Gson then returns null instead of a list.
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                new TypeToken<List<ActAndXiHUOrg>>() {
                }.getType());
    }
}
