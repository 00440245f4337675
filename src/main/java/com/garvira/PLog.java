/*
 * Logs a throwable at verbose or info level under the tag PLog, with its toString as the message
 * and the stack trace attached.
 */
package com.garvira;

import android.util.Log;

/** 安全库日志：异常写入 Android 日志。 */
public class PLog {
    private static final String TAG = "PLog";

    public static void v(Throwable e) {
        Log.v(TAG, String.valueOf(e), e);
    }

    public static void i(Throwable e) {
        Log.i(TAG, String.valueOf(e), e);
    }
}
