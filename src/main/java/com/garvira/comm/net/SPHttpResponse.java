/*
 * Carries one request's open connection, status code and values read from its headers.
 * SPHttpDownloadTask reads code, conn, filename and contentLength after SPHttpClient.download.
 */
package com.garvira.comm.net;

import java.net.HttpURLConnection;

// HTTP 响应信息
public class SPHttpResponse {
    public String url;
    public HttpURLConnection conn;
    public int code;
    public long lastModified;
    public long contentLength;
    public String charset;
    public String filename;

    // 200 或（断点续传的）206
    public boolean isOK() {
        return code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL;
    }
}
