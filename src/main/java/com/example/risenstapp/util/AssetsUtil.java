/*
 * Reports whether the trimmed fileName equals one of the entries listed under the "font" assets
 * folder, logging every entry it scans. It returns false when nothing matches or when listing
 * throws IOException.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetsUtil {
    public static boolean isFileExists(Context context, String fileName) {
        AssetManager am = context.getAssets();
        try {
            // Only bare entry names come back from list, so a fileName that includes a folder path
            // never matches.
            String[] files = am.list("font");
            for (int i = 0; i < files.length; i++) {
                LogUtil.e(files[i]);
                if (files[i].equals(fileName.trim())) {
                    LogUtil.d(fileName + "存在");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(fileName + "不存在");
            return false;
        }

        LogUtil.d(fileName + "不存在");
        return false;
    }
}
