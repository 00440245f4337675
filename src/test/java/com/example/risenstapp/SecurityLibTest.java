/*
 * Tests the security library's OEM switching, HTTP client, download popup, async provider calls
 * and package-change receiver against a loopback HttpServer that start() opens before each test.
 * Its one handler serves a fixed ten-character body at /file and honours a closed Range or an
 * exactly matching If-Modified-Since. Every other path gets back its method, URI and body, and
 * that echo is also stored in `last`. Results are read back from the echo or from the bridge's
 * current settings through sent(). OEM name and proxy port are process-wide, so stop() resets them
 * after each test.
 */
package com.example.risenstapp;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;

import com.garvira.comm.app.*;
import com.garvira.comm.net.*;
import com.garvira.sportal.jni.SPLibBridge;
import com.sun.net.httpserver.*;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Security library's calls; the loopback server answers /file (ranges, if-modified-since), echoes the rest. */
public class SecurityLibTest extends AppTestCase {
    private static final String MODIFIED = "Thu, 01 Jan 2015 00:00:00 GMT";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer http;
    /**
     * Volatile because the handler runs on the server's thread while the test thread reads `last`
     * and fileName() swaps `disposition`. The default uses the filename* form with a
     * percent-encoded UTF-8 name, which the range test expects to come out as 报告.txt.
     */
    private volatile String base, last, disposition = "attachment; filename*=UTF-8''%E6%8A%A5%E5%91%8A.txt";

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, and base reads it back once the server has
        // started.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range"), path = ex.getRequestURI().getPath(), body = "0123456789";
            // /missing still takes the echo branch below, so it answers 404 with the echo as its
            // body.
            int code = path.equals("/missing") ? 404 : 200;
            if (!path.equals("/file")) {
                body = last = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            } else if (MODIFIED.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
                // An exact string match, so only the value this server itself sends as
                // Last-Modified yields 304.
                code = 304;
            } else if (range != null) {
                // Expects the closed form bytes=a-b: substring(6) drops the prefix, so bytes=5-9
                // gives [5, 9], and substring(5, 10) yields 56789 with status 206.
                String[] ab = range.substring(6).split("-");
                body = body.substring(Integer.parseInt(ab[0]), Integer.parseInt(ab[1]) + 1);
                code = 206;
            }
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", "text/plain");
            h.set("Last-Modified", MODIFIED);
            h.set("Content-Disposition", disposition);
            // A length of -1 tells HttpServer that no body follows, which a 304 requires; the
            // write below is skipped for the same reason.
            ex.sendResponseHeaders(code, code == 304 ? -1 : body.length());
            if (code != 304) ex.getResponseBody().write(body.getBytes(UTF_8));
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stop() throws Exception {
        // Both are static library state, so without this reset the next test would inherit them.
        SPApplication.setOEMName("main");
        SPLibBridge.exeCmdEx("set", new JSONObject().put("proxy_port", 0));
        http.stop(0);
    }

    @Test
    public void setOEMNameSendsTheOEMSettings() throws Exception {
        // Choosing an OEM pushes its settings into the bridge, and sent() reads them back.
        SPApplication.setOEMName("zjga");
        assertTrue(SPApplication.isOEM_MPolicyZJ() && !SPApplication.isOEM_None());
        assertEquals("mpolicy.zj ECC-SM4-SM3 1 1", sent("name") + " " + sent("ssl_smx_cipher") + " " + sent("ssl_smx_global") + " " + sent("no_tun_filter"));
        SPApplication.setOEMName("zsh_otp");
        assertTrue(SPApplication.isOEM_Sinopec() && "-1".equals(sent("vpn_host_ttl")));
        SPApplication.setOEMName("JTYH");
        assertTrue(SPApplication.isOEM_Bankcomm() && "1".equals(sent("dns_gateway")));
        SPApplication.setOEMName("sina");
        // A null name leaves the previous OEM in place, so sina is still reported afterwards.
        SPApplication.setOEMName(null);
        assertTrue(SPApplication.isOEM_Sina() && "sina".equals(sent("name")));
        SPApplication.setOEMName("Main");
        assertTrue(SPApplication.isOEM_None());
    }

    @Test
    public void getPageDirectThroughProxyAndThroughOEMProxy() throws Exception {
        assertEquals("GET /echo?a=1 ", SPHttpClient.getPage(base + "/echo?a=1"));
        // Once the proxy port points at this server, a .invalid host, which never resolves, can
        // only be answered through the proxy, and the echo shows the absolute URI that a proxy
        // receives.
        SPLibBridge.exeCmdEx("set", new JSONObject().put("proxy_port", http.getAddress().getPort()));
        assertEquals("GET http://example.invalid/p ", SPHttpClient.getPage("http://example.invalid/p"));
        SPApplication.setOEMName("zjga");
        // Under zjga the proxied path becomes /_proxy/<hex>; the trimmed echo split on slashes
        // puts _proxy at index 1 and the hex at index 2.
        String[] got = SPHttpClient.getPage("http://example.invalid/p").trim().split("/");
        assertEquals("_proxy", got[1]);
        // BigInteger turns the hex back into bytes, and those bytes are UTF-8 JSON whose url field
        // is the requested address.
        assertEquals("http://example.invalid/p", new JSONObject(new String(new BigInteger(got[2], 16).toByteArray(), UTF_8)).get("url"));
    }

    @Test
    public void downloadRangeIfModifiedSinceAndFileNames() throws Exception {
        // After the URL come a last-modified time, 0 for none, and the inclusive byte range 5 to
        // 9.
        SPHttpResponse r = SPHttpClient.download(base + "/file", 0, 5, 9);
        assertTrue(r.isOK());
        assertEquals("206 5 56789 报告.txt", r.code + " " + r.contentLength + " " + new String(r.conn.getInputStream().readAllBytes(), UTF_8) + " " + r.filename);
        // Sending back the first answer's lastModified makes the request carry a matching
        // If-Modified-Since, so the server answers 304 and isOK is false.
        SPHttpResponse same = SPHttpClient.download(base + "/file", r.lastModified, 0, 0);
        assertTrue(!same.isOK() && same.code == 304);
        // Raw UTF-8 bytes in a quoted filename, rebuilt as ISO-8859-1 characters the way they
        // arrive on the wire; the next line does the same with raw GBK bytes, unquoted.
        assertEquals("报告.doc", fileName("attachment; filename=\"" + new String("报告.doc".getBytes(UTF_8), ISO_8859_1) + "\"", ""));
        assertEquals("报告.doc", fileName("attachment; filename=" + new String("报告.doc".getBytes(Charset.forName("GBK")), ISO_8859_1), ""));
        // The header holds only question marks, so the expected name has to come from the name
        // parameter in the request's query.
        assertEquals("报告.doc", fileName("attachment; filename=\"??.doc\"", "?id=7&name=%B1%A8%B8%E6.doc"));
    }

    @Test
    public void postSendsTheContent() {
        SPHttpClient.post(base + "/post", "a=1&b=2");
        assertEquals("POST /post a=1&b=2", last);
    }

    @Test
    public void downloadPopupShowsProgressOpensTheFileOrCallsBack() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] failed = {false};
        // /missing answers 404, and the callback is meant for the failure case.
        SPHttpDownloadPopup.download(a, base + "/missing", a.getCacheDir().getPath(), true, () -> failed[0] = true);
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog shows 下载失败, but the callback waits until the user taps the negative button.
        waitFor("failure", () -> "下载失败".contentEquals(shadowOf(d).getMessage()));
        assertFalse(failed[0]);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("callback", () -> failed[0]);
        SPHttpDownloadPopup.download(a, base + "/file", a.getCacheDir().getPath(), true, null);
        Intent[] open = new Intent[1];
        // The download finishes off the main thread, so the test polls for the VIEW intent.
        waitFor("opening", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW + " text/plain", open[0].getAction() + " " + open[0].getType());
        File file = new File(a.getCacheDir(), "报告.txt");
        assertEquals(file.getPath(), open[0].getData().getPath());
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), UTF_8));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void asyncCallRunsTheProviderOffTheMainThread() {
        Robolectric.setupContentProvider(Provider.class, "sec.test");
        String[] done = new String[1];
        // The call form of startQuery passes method sum and argument 1 to the provider. The
        // expected string shows token 7 and cookie c passed through. It also shows call() ran off
        // the main thread (false) and onCallComplete ran on it (true).
        new SPAsyncCallHandler(app.getContentResolver()) {
            protected void onCallComplete(int token, Object cookie, Bundle result) {
                done[0] = token + " " + cookie + " " + result.getString("r") + " " + onMain();
            }
        }.startQuery(7, "c", Uri.parse("content://sec.test"), "sum", "1", null);
        waitFor("answer", () -> done[0] != null);
        assertEquals("7 c sum 1 false true", done[0]);
    }

    @Test
    public void appReceiverHearsPackageChanges() {
        List<String> heard = new ArrayList<>();
        SPAppReceiver.startRecv(app);
        SPAppReceiver.addListener(ear(7, heard));
        // Actions come out as 1, 2 and 4, so mask 7 hears all three changes while this listener
        // hears only the removal, which is why the removal appears twice.
        SPAppReceiver.addListener(ear(SPAppReceiver.ACTION_APP_REMOVED, heard));
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED}) {
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.x")));
        }
        shadowOf(Looper.getMainLooper()).idle();
        SPAppReceiver.stopRecv(app);
        assertEquals("[1 com.x, 2 com.x, 4 com.x, 4 com.x]", heard.toString());
    }

    private static SPAppReceiver.OnAppChangedListener ear(int mask, List<String> heard) {
        return new SPAppReceiver.OnAppChangedListener() {
            public int getAction() { return mask; }
            public void onAppChanged(int action, String pkg) { heard.add(action + " " + pkg); }
        };
    }

    /**
     * Registered under sec.test for the async-call test. setupSuggestions is required by the
     * superclass, and call() reports which thread it ran on.
     */
    public static class Provider extends SearchRecentSuggestionsProvider {
        public Provider() { setupSuggestions("sec.test", DATABASE_MODE_QUERIES); }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putString("r", method + " " + arg + " " + onMain());
            return b;
        }
    }

    private static boolean onMain() { return Looper.myLooper() == Looper.getMainLooper(); }

    /**
     * Swaps the header the server sends, then downloads /file with the given query and returns the
     * name the client worked out.
     */
    private String fileName(String disposition, String query) {
        this.disposition = disposition;
        return SPHttpClient.download(base + "/file" + query, 0, 0, 0).filename;
    }

    /**
     * Reads the bridge's whole current settings as JSON and returns one key; a missing key throws
     * JSONException.
     */
    private static Object sent(String key) throws Exception {
        return new JSONObject(SPLibBridge.exeCmdEx("get", new JSONObject())).get(key);
    }
}
