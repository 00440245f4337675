package com.example.risenstapp.util;

import android.content.Context;

/**
 * One shared instance. Every newinstance call replaces the stored context, even when the instance
 * already exists.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler crashHandler;

    private static Context mContext;

    // The handler in place when this one is made, i.e. the one it replaces.
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {

    }

    public static CrashHandler newinstance(Context context) {
        mContext = context;
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    /**
     * Logs the message and prints the stack trace, then hands the exception on to the handler this
     * one replaced.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.d("全局异常捕捉", "UnHandledException: " + ex.getMessage());
        String message = ex.getMessage();
        if (message != null && !message.contains("com.google.gson.stream") && !message.contains("NullPointerException")) {
            message.contains("org.apache.http.conn.ConnectTimeoutException");
        }
        ex.printStackTrace();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
