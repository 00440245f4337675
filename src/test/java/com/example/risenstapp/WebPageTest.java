/*
 * Drives the in-app web page through the same fake backend: it opens from a home action, loads its
 * URL, and then custom links, the JavaScript bridge, full-screen video and the file chooser are
 * exercised through the shadow's captured clients. No script runs, so bridge methods are called by
 * reflection. The moments list and detail screens load their configs and data from the server, and
 * the tests check their visible text, the request parameters and the intents they start.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.example.risenstapp.activity.WeChatDetailActivity;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.TagUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import static com.example.risenstapp.ScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and the moments screens. */
public class WebPageTest extends AppTestCase {
    /**
     * The three fields below are filled by page() and used by the tests that call it.
     */
    private Activity w;
    private WebView v;
    private ShadowWebView s;

    /**
     * Setting the home action's onclick starts the web screen. Its intent is then opened, so v and
     * s refer to that screen's WebView.
     */
    private String page() throws Exception {
        String url = server.base() + "/pages/about.html";
        home(server).actionUtil.setOnclick("openWebView('%E5%85%B3%E4%BA%8E','" + url + "')");
        w = open(nextActivity());
        s = shadowOf(v = w.findViewById(R.id.webview));
        return url;
    }

    /**
     * Finds the bridge method whose parameter count matches the number of args, all of them
     * String. setAccessible lets a non-public bridge class be invoked.
     */
    private void js(String name, String... args) throws Exception {
        Object o = s.getJavascriptInterface("Android");
        Method m = o.getClass().getMethod(name, Arrays.stream(args).map(a -> String.class).toArray(Class[]::new));
        m.setAccessible(true);
        m.invoke(o, (Object[]) args);
    }

    @Test
    public void openWebViewLoadsPageUnderHomeHeadBar() throws Exception {
        String url = page();
        assertEquals("返回\n关于\n", shownText(w));
        assertEquals(url, s.getLastLoadedUrl());
        // The connection's default hostname verifier must not be replaced by one of the app's own
        // classes.
        assertFalse("platform checks", HttpsURLConnection.getDefaultHostnameVerifier().getClass().getName().contains("risenstapp"));
        // Finishing the page makes the screen load the script from TagUtils.getJs for that URL.
        s.getWebViewClient().onPageFinished(v, url);
        assertEquals(TagUtils.getJs(url), s.getLastLoadedUrl());
        tap(w, "返回");
        assertTrue(w.isFinishing());
    }

    @Test
    public void linksAndTheAndroidBridge() throws Exception {
        String url = page();
        // The page's own URL is left to the WebView (false). A tada:tel link is taken over and
        // becomes a dial intent with a tel: URI.
        assertFalse(s.getWebViewClient().shouldOverrideUrlLoading(v, url));
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(v, "tada:tel/13800000001"));
        Intent i = nextActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", i.getAction() + " " + i.getData());
        s.getWebViewClient().shouldOverrideUrlLoading(v, "rs://onclick/openRSView('newsList')");
        assertEquals("FromListActivity", cls(nextActivity()));
        s.getWebViewClient().shouldOverrideUrlLoading(v, "rs://onclick/openHeadMenusWebView('菜单','" + url + "?m=2')");
        assertEquals(url + "?m=2&", s.getLastLoadedUrl());
        // The payment callback does nothing on a foreign page, and only on the app's own page does
        // it reach the toast.
        v.loadUrl("http://example.com/pay.html");
        js("clickCallBack", "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}");
        assertNull("only the app's pages pay", toast());
        v.loadUrl(url);
        js("clickCallBack", "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}");
        assertEquals("未安装微信", toast());
        js("fullscreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, w.getRequestedOrientation());
    }

    @Test
    public void fullScreenVideoAndFileChooser() throws Exception {
        page();
        // The custom view takes the video container and the WebView is hidden.
        s.getWebChromeClient().onShowCustomView(new View(w), () -> { });
        View video = w.findViewById(R.id.videoContainer), back = w.findViewById(R.id.tvBack);
        assertTrue(video.isShown() && !v.isShown());
        // In landscape, back only leaves full screen. Later, in portrait, the same back finishes
        // the screen.
        RuntimeEnvironment.setQualifiers("+land");
        back.performClick();
        assertTrue(v.isShown() && !video.isShown() && !w.isFinishing());
        // A one-element array acts as the holder, because the lambda cannot assign a local
        // variable.
        Uri[][] got = new Uri[1][];
        s.getWebChromeClient().onShowFileChooser(v, uris -> got[0] = uris, null);
        Intent chooser = nextActivity();
        // Returning a content URI as the chooser's result must reach the callback as a one-element
        // array.
        shadowOf(w).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Intent.ACTION_CHOOSER + "[content://f/1]", chooser.getAction() + Arrays.toString(got[0]));
        RuntimeEnvironment.setQualifiers("+port");
        back.performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void momentDetailWithUnreadableAnswerOrWithoutItsPost() throws Exception {
        // The data URL is pointed at an HTML page, so the answer cannot be parsed. The header
        // still shows.
        String model = server.text("configs/moment.json").replace("rsmas2/data/moment?post=this.itemId", "pages/about.html");
        Activity d = open(new Intent(RuntimeEnvironment.getApplication(), WeChatDetailActivity.class).putExtra("model", model));
        waitFor("the answer", () -> "数据解析错误".equals(toast()));
        assertEquals("返回\n详情\n评论\n", shownText(d));
        // Post 9 has no data: once the loading dialog closes, only the header and the comment
        // button show.
        model = server.text("configs/moment.json").replace("post=this.itemId", "post=9");
        Activity e = open(new Intent(RuntimeEnvironment.getApplication(), WeChatDetailActivity.class).putExtra("model", model));
        waitFor("the answer", () -> !StringRequestUtil.dialog.isShowing());
        assertEquals("返回\n详情\n评论\n", shownText(e));
    }

    @Test
    public void momentsListOpensDetail() throws Exception {
        home(server).actionUtil.setOnclick("openRSView('moments')");
        Activity c = open(nextActivity());
        // Waits until both posts are listed in order, each with its name, text, time and device.
        waitFor("posts", () -> shownText(c).contains("同事圈\n张三\n今天上线了\n05-06 09:00\niPhone\n李四\n周末加班\n05-05 18:00"));
        tap(c, "周末加班");
        Intent i = nextActivity();
        // Tapping the second post passes item id "2" to the detail screen.
        assertEquals("WeChatDetailActivity 2", cls(i) + " " + i.getStringExtra("onclickItemId"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void momentDetailShowsPostCommentsAndPictures() throws Exception {
        // The second argument becomes the item id, which the backend receives as the post
        // parameter.
        home(server).actionUtil.setOnclick("openRSView('moment')", "1", null, "", "");
        Activity d = open(nextActivity());
        waitFor("post", () -> shownText(d).contains("返回\n详情\n评论\n张三\n今天上线了\n05-06 09:00\niPhone\n李四\n恭喜\n王五\n辛苦了"));
        assertEquals("1", request("/rsmas2/data/moment").param("post"));
        GridView g = d.findViewById(R.id.myGridView1);
        assertEquals(2, g.getNumColumns());
        // Position 2 of the 2-column grid opens the viewer with all 4 images, starting at page 2.
        g.performItemClick(null, 2, 2);
        Intent i = nextActivity();
        assertEquals(4, i.getStringArrayExtra("images").length);
        assertEquals(2, ((ViewPager) open(i).findViewById(R.id.viewPager)).getCurrentItem());
        // The comment button carries the same item id, "1".
        tap(d, "评论");
        assertEquals("1", nextActivity().getStringExtra("onclickItemId"));
        tap(d, "返回");
        assertTrue(d.isFinishing());
    }
}
