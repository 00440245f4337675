/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8. Any exception is logged
 * and turned into an empty string, so a caller cannot tell a failure from an empty answer.
 */
package com.lorvinia.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求，须在子线程调用。
 */
public class TCHttpUtil {

    /** GET，返回应答文本；失败时返回空串 */
    public String httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, so a dead server ends in the empty
            // string instead of blocking the calling thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("TCHttpUtil", url + " : " + e);
            return "";
        }
    }
}
