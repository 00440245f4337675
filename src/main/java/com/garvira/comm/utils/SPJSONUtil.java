/*
 * Wraps JSONObject.put so that callers need not handle the checked JSONException, which is logged
 * through PLog instead.
 */
package com.garvira.comm.utils;

import com.garvira.PLog;

import org.json.JSONException;
import org.json.JSONObject;

// JSON 工具类
public class SPJSONUtil {
    // 写入键值，出错只记日志
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            PLog.v(e);
        }
    }
}
