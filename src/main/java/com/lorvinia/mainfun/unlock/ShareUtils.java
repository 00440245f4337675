/*
 * Reads and writes two boolean flags in the unlock preferences file; both are false until set.
 */
package com.lorvinia.mainfun.unlock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 解锁设置：密码锁、指纹锁是否开启。
 */
public class ShareUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("unlock", Context.MODE_PRIVATE);
    }

    public static boolean getIsLock(Context context) {
        return sp(context).getBoolean("isLock", false);
    }

    public static void setIsLock(Context context, boolean isLock) {
        // commit writes synchronously, so the flag is stored before the setter returns.
        sp(context).edit().putBoolean("isLock", isLock).commit();
    }

    public static boolean getIsFingerprintLock(Context context) {
        return sp(context).getBoolean("isFingerprintLock", false);
    }

    public static void setIsFingerprintLock(Context context, boolean isLock) {
        sp(context).edit().putBoolean("isFingerprintLock", isLock).commit();
    }
}
