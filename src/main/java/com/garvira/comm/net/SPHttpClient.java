/*
 * Opens HTTP connections for downloads, posts and page fetches, routing them through a local proxy
 * whose port comes from the native bridge. pretreatmentConn builds and configures each connection,
 * including TLS for https. parseResponseHeader copies status, length, modification time, charset
 * and a Content-Disposition file name into the SPHttpResponse that download returns. getPage reads
 * a download's body into a string, while post sends a body and then closes the connection.
 */
package com.garvira.comm.net;

import android.annotation.SuppressLint;
import android.os.Build;

import com.garvira.PLog;
import com.garvira.comm.app.SPApplication;
import com.garvira.comm.utils.SPJSONUtil;
import com.garvira.comm.utils.SPStringUtil;
import com.garvira.sportal.jni.SPLibBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class SPHttpClient {
    /**
     * Both timeouts are in milliseconds and applied to every connection by pretreatmentConn.
     */
    public static final int TIMEOUT_CONN = 8000;
    public static final int TIMEOUT_READ = 8000;

    // HTTP 服务器 IP 与 Cookie对应部
    private static Map<String, String> cookies =
            Collections.synchronizedMap(new HashMap<String, String>());

    // 下载指定地址的文件
    public static SPHttpResponse download(String url, long lastModified, long offset, long length) {
        SPHttpResponse resp = new SPHttpResponse();
        resp.url = url;
        try {
            pretreatmentConn(resp, url);
            // A Range header is sent only for a positive offset, with length used as the end byte:
            // offset 100 and length 499 give bytes=100-499.
            if (offset > 0) {
                String property = "bytes=" + offset + "-" + length;
                resp.conn.setRequestProperty("Range", property);
            }
            if (lastModified > 0)
                resp.conn.setIfModifiedSince(lastModified);
            resp.conn.connect();
            // Any exception is swallowed and the partly filled response is returned, possibly with
            // a null conn.
            return parseResponseHeader(resp, resp.conn);
        } catch (Exception e1) {
        }
        return resp;
    }

    // Post数据到指定页面
    public static void post(String url, String content) {
        SPHttpResponse resp = new SPHttpResponse();
        resp.url = url;
        try {
            pretreatmentConn(resp, url);
            resp.conn.setRequestMethod("POST");
            resp.conn.setDoOutput(true);
            // The connection is opened before the body is written; the response header is read to
            // finish the exchange, and the connection is closed on success and on failure.
            resp.conn.connect();
            resp.conn.getOutputStream().write(content.getBytes());
            resp.conn.getOutputStream().flush();
            resp.conn.getOutputStream().close();
            parseResponseHeader(resp, resp.conn);
            resp.conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (resp.conn != null)
                resp.conn.disconnect();
        }
    }

    // 取出指定地址页面的文本内容
    public static String getPage(String url) {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        SPHttpResponse resp = download(url, 0, 0, 0);
        if (resp.isOK()) {
            try {
                int len = 0;
                long total = 0;
                byte[] buffer = new byte[100 * 1024];
                InputStream reader = resp.conn.getInputStream();
                // Reading continues until read returns no bytes; a read error ends the loop and
                // whatever was read so far is returned.
                while (total < resp.contentLength || resp.contentLength < 1) {
                    len = reader.read(buffer);
                    if (len <= 0)
                        break;
                    writer.write(buffer, 0, len);
                }
                resp.conn.getInputStream().close();
            } catch (Exception e) {
            }
        }
        // download leaves the connection open, so it is closed here whether or not reading
        // succeeded.
        if (resp.conn != null)
            resp.conn.disconnect();
        // Bytes are decoded with the platform default charset, not resp.charset.
        return writer.toString();
    }

    @SuppressLint("TrulyRandom")
    private static void pretreatmentConn(SPHttpResponse resp, String url) throws Exception {
        int proxyPort = SPLibBridge.getProxyPort();
        if (SPApplication.isOEM_MPolicyZJ() || SPLibBridge.isNetHooking() || url.indexOf("127.0.0.1") > 0) {
            if (SPApplication.isOEM_MPolicyZJ()) {
                // 将目标地址编码后交由本地代理转发
                JSONObject json = new JSONObject();
                SPJSONUtil.put(json, "url", url);
                // The target URL is wrapped in a JSON object, hex-encoded and appended to /_proxy/
                // on the local port; the rewritten URL starts with http, so the https setup below
                // is skipped even for an https target.
                url = "http://127.0.0.1:" + proxyPort + "/_proxy/" + SPStringUtil.byte2Hex(json.toString().getBytes());
            }
            resp.conn = (HttpURLConnection) new URL(url).openConnection();
        }
        else {
            InetSocketAddress proxyAddr = new InetSocketAddress("127.0.0.1", proxyPort);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            resp.conn = (HttpURLConnection) new URL(url).openConnection(proxy);
        }
        resp.conn.setConnectTimeout(TIMEOUT_CONN);
        resp.conn.setReadTimeout(TIMEOUT_READ);
        resp.conn.setRequestProperty("Connection", "Keep-Alive");

        if (url.startsWith("https")) {
            HttpsURLConnection sconn = (HttpsURLConnection) resp.conn;
            TrustManager[] kpTrustManager = { new KPX509TrustManager() };
            // Devices older than Gingerbread get a TLS context, newer ones an SSL context.
            SSLContext sslContext = SSLContext.getInstance((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ? "TLS" : "SSL");
            sslContext.init(null, kpTrustManager, new SecureRandom());
            sconn.setSSLSocketFactory(sslContext.getSocketFactory());
            sconn.setHostnameVerifier(new KPHostnameVerifier());
        }
    }

    // 根据主机和Cookie数据构造相应的Cookie字串
    private static void buildCookie(HttpURLConnection conn) {
        if (conn != null) {
            StringBuilder sb = new StringBuilder();
            synchronized (cookies) {
                for (Map.Entry<String, String> item : cookies.entrySet()) {
                    sb.append(item.getKey());
                    if (item.getValue().length() > 0) {
                        sb.append("=");
                        sb.append(item.getValue());
                    }
                    sb.append("; ");
                }
            }
            String cookie = sb.toString().trim();
            if (cookie.length() > 0)
                conn.setRequestProperty("Cookie", cookie);
        }
    }

    // 收集HTTP响应头数据
    private static SPHttpResponse parseResponseHeader(SPHttpResponse resp, HttpURLConnection conn) {
        if (resp == null)
            resp = new SPHttpResponse();
        resp.conn = conn;
        try{
            // A failing status read is logged and leaves the code at its default, while the other
            // header fields are still read.
            resp.code = conn.getResponseCode();
        } catch (Exception e) {
            PLog.i(e);
        }
        resp.lastModified = conn.getLastModified();
        resp.contentLength = conn.getContentLength();

        // charset is set only when the content type names utf-8; otherwise it keeps its default.
        if (conn.getContentType() != null && conn.getContentType().toLowerCase(Locale.ENGLISH).indexOf("utf-8") >= 0)
            resp.charset = "UTF-8";
        // Header index 0 is the status line, which has no key, so scanning starts at 1 and stops
        // at the first missing key.
        for (int i = 1; ; i++) {
            String key = conn.getHeaderFieldKey(i);
            if (key == null)
                break;
            String value = conn.getHeaderField(i);
            if (key.equalsIgnoreCase("Content-Disposition"))
                parseFilename(resp, value);
        }
        return resp;
    }

    private static void parseFilename(SPHttpResponse resp, String value) {
        System.out.println("SPHttpClient parseFilename " + value);
        // Parts are checked in order and the first filename= or filename*= part decides; a
        // filename= value of three characters or fewer stops the scan with no name set.
        String[] flags = value.split(";");
        for (String f : flags) {
            f = f.trim();
            if (f.startsWith("filename=")) {
                f = f.substring(9);
                if (f.length() > 3) {
                    resp.filename = f.replaceAll("\"", "");

                    try {
                        byte[] nbs = resp.filename.getBytes("ISO-8859-1");
                        // The value is taken back to raw bytes and re-decoded as UTF-8 when they
                        // form valid UTF-8, else as GBK.
                        resp.filename = new String(nbs, SPStringUtil.isUTF8(nbs) ? "UTF-8" : "GBK");
                        // 尝试修正文件名中的造型
                        if (resp.url != null && resp.filename.indexOf("?") >= 0) {
                            String[] qrys = new URL(resp.url).getQuery().split("&");
                            for (int i = qrys.length - 1; i >= 0; i--) {
                                try {
                                    int pos = qrys[i].indexOf("=");
                                    if (pos >= 0) {
                                        String nf = URLDecoder.decode(qrys[i].substring(pos + 1), "GBK");
                                        if (nf.indexOf(".") > 0) {
                                            resp.filename = nf;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        PLog.v(e);
                    }
                    return;
                }
                break;
            }
            if (f.startsWith("filename*=")) {
                // The name follows the charset and language parts, so filename*=UTF-8''a%20b.txt
                // gives "a b.txt"; it is URL-decoded as UTF-8 whatever charset is named, and kept
                // encoded if decoding fails.
                resp.filename = f.substring(f.indexOf("''", 10) + 2);
                try {
                    resp.filename = URLDecoder.decode(resp.filename, "UTF-8");
                } catch (Exception e) {
                }
                return;
            }
        }
    }

    public static class KPX509TrustManager implements X509TrustManager {
        // 平台默认的信任管理器，服务器证书交由它校验
        private final X509TrustManager platform;

        public KPX509TrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Server chains are checked by the first trust manager of the default factory, built
            // over the platform's default key store.
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String certType) {
            return;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String certType) throws CertificateException {
            platform.checkServerTrusted(cert, certType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    public static class KPHostnameVerifier implements HostnameVerifier {
        // 按平台默认规则校验主机名
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Host names are checked by whatever verifier HttpsURLConnection holds as its default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }

}
