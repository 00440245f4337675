/*
 * Opens a local file in another app by firing an ACTION_VIEW intent whose type is guessed from the
 * file name.
 */
package com.garvira.comm.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvira.PLog;

import java.io.File;
import java.net.URLConnection;

// Intent 工具类
public class SPIntentUtil {
    // 按文件的 MIME 类型用其他应用打开文件
    public static void openFile(Context context, String filepath) {
        String type = URLConnection.guessContentTypeFromName(filepath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filepath)), type == null ? "*/*" : type);
        // NEW_TASK lets a non-Activity context start the intent; if no app handles it, the
        // exception is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PLog.v(e);
        }
    }
}
