/*
 * Opens screens from a home page through ActionUtil action strings and checks the activity class
 * chosen, the intent extras, the config cache, and what each opened screen shows. home builds
 * HomePageActivity from the server's home.json; next hands an action to that page's actionUtil and
 * returns the intent it started; go opens that intent and waits for the given text. The tests
 * depend on the config cache kept through MyApplication, on static fields such as
 * MyApplication.CONFIGCODE and TabFormFragment.tabLayoutId, and on the requests the test server
 * records.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.example.risenstapp.activity.*;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.fragment.TabFormFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Config actions handed to ActionUtil in the home page, and the screens they open. */
public class ScreensTest extends AppTestCase {
    /**
     * Builds and fully sets up a home page whose config is the given server's home.json.
     */
    static BaseActivity home(server.BackendServer s) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        return Robolectric.buildActivity(HomePageActivity.class, i.putExtra("RSUIViewVD_ID", s.text("configs/home.json"))).setup().get();
    }

    static String cls(Intent i) {
        // This drops the package, so com.example.risenstapp.activity.FromActivity becomes
        // FromActivity.
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Taps the shown view with that text (or its row in a list). */
    static void tap(Activity a, String text) {
        assertTrue(text, tap(a.getWindow().getDecorView(), text));
    }

    private static boolean tap(View v, String text) {
        // Only shown views with exactly this text count, so hidden copies are skipped.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The walk climbs from the match to the nearest ancestor with a click listener, or to
            // a row of an AdapterView, whichever it reaches first.
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.hasOnClickListeners()) return c.performClick();
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> p = (AdapterView<?>) c.getParent();
                    return p.performItemClick(c, p.getPositionForView(c), 0);
                }
            }
        }
        // The search runs depth-first and stops at the first successful tap.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    Intent next(Activity a, String action) {
        ((BaseActivity) a).actionUtil.setOnclick(action);
        return nextActivity();
    }

    Activity go(Activity a, String action, String shows) throws Exception {
        Activity b = open(next(a, action));
        see(b, shows);
        return b;
    }

    @Test
    public void openRSViewFetchesCachesAndPutsExtras() throws Exception {
        BaseActivity a = home(server);
        Intent i = next(a, "openRSView('newsDetail','o1','tab=t2')");
        // The quoted arguments give the view id, then orgUuid, then a key=value extra; the whole
        // action goes into param01, and vTempId is the config's template id.
        assertEquals("FromActivity FTD_STR_001 o1 t2 openRSView('newsDetail','o1','tab=t2')", cls(i) + " " + i.getStringExtra("vTempId")
                + " " + i.getStringExtra("orgUuid") + " " + i.getStringExtra("tab") + " " + i.getStringExtra("param01"));
        // The config JSON travels in the intent as model.
        assertTrue(i.getStringExtra("model").contains("新闻详情"));
        int n = server.requests.size();
        next(a, "openRSView('newsDetail')");
        // The second open sends no request, because the config is cached.
        assertEquals(n, server.requests.size());
    }

    @Test
    public void openRSViewPhoneBookUnknownIdAndLogin() throws Exception {
        BaseActivity a = home(server);
        assertEquals("PhoneBookListActivity", cls(next(a, "openRSView('txl')")));
        // An id the server does not know ends in a failure toast.
        a.actionUtil.setOnclick("openRSView('nothing')");
        waitFor("toast", () -> "数据读取失败!".equals(toast()));
        a.actionUtil.setOnclick("openMap('x')", "", null, "", "NO_SUCH_001");
        // With inline JSON and a template id absent from the map, the screen is refused with a
        // toast.
        a.actionUtil.setOnclick("openRSView('x')", "", null, "{}", "NO_SUCH_001");
        assertEquals("暂不支持该页面", toast());
        String got = "";
        // The login action picks its screen by MyApplication.CONFIGCODE, and each code gives its
        // own class.
        for (int code : new int[]{10001, 10033, 10054}) {
            MyApplication.CONFIGCODE = code;
            got += cls(next(a, "openRSView('newsList','mobileAppLogin')")) + " ";
        }
        // The static default is restored for the tests that follow.
        MyApplication.CONFIGCODE = 10001;
        assertEquals("LoginActivity2 LoginActivity LoginActivity3 ", got);
    }

    @Test
    public void everyTemplateOpensItsScreenWithTheConfig() throws Exception {
        BaseActivity a = home(server);
        List<String> bad = new ArrayList<>();
        // This reads ActionUtil's private map from template to class; entries with a null class
        // have no screen and are skipped.
        for (Map.Entry<String, Class<?>> e : ReflectionHelpers.<Map<String, Class<?>>>getField(a.actionUtil, "clsMap").entrySet()) {
            if (e.getValue() == null) continue;
            // The minimal config carries a title of T plus the template id, which is the text to
            // look for. The single quotes become double quotes afterwards.
            String t = e.getKey(), json = ("{'viewTemplate':{'id':'" + t + "'},'viewDesign':{'top':{'title':'T" + t
                    + "'},'body':{'formView':{'components':[],'tabLayout':[{'id':'a'}]}}},'viewData':{'ds_Main':{'url':''}}}").replace('\'', '"');
            a.actionUtil.setOnclick("openRSView('x','','receiveName=T" + t + "')", "", null, json, t);
            Activity b = open(nextActivity());
            // A login screen shows its own page, so it passes without the title.
            if (!(b instanceof LoginActivity || shownText(b).contains("T" + t))) bad.add(t);
        }
        assertEquals("[]", bad.toString());
    }

    @Test
    public void listRowOpensFormWithItsRow() throws Exception {
        Activity list = go(home(server), "openRSView('newsList')", "五一放假安排");
        // Clearing the record leaves only the refresh request to check.
        server.requests.clear();
        tap(list, "刷新");
        request("/rsmas2/data/news");
        tap(list, "五一放假安排");
        Intent i = nextActivity();
        // The tapped row's id travels as onclickItemId.
        assertEquals("2", i.getStringExtra("onclickItemId"));
        see(open(i), "新闻详情\n删除\n标题\n五一放假安排\n来源\n综合办公室");
    }

    /** Shows a list fragment that fetches the config of onClick itself. */
    private static Fragment list(FragmentManager fm, String onClick) {
        // The fragment gets only an onClick action, so it must fetch its config itself.
        Fragment f = new ListFormFragment1();
        Bundle b = new Bundle();
        b.putString("onClick", onClick);
        f.setArguments(b);
        // commitNow attaches the fragment before the method returns.
        fm.beginTransaction().replace(R.id.flContent, f).commitNow();
        return f;
    }

    @Test
    public void listFragmentFetchingItsConfig() throws Exception {
        FragmentActivity a = (FragmentActivity) go(home(server), "openRSView('newsList')", "五一放假安排");
        FragmentManager fm = a.getSupportFragmentManager();
        // The fragment is removed at once, yet the fetch still completes and fills the cache.
        fm.beginTransaction().remove(list(fm, "openRSView('picList')")).commitNow(); // left before its config came
        waitFor("that config", () -> !MyApplication.getRsViewVD("picList").isEmpty());
        // list2 copies newsList and adds l=2 to its query, so its requests can be told apart.
        write("configs/list2.json", server.text("configs/newsList.json").replace("\"newsList\"", "\"list2\"").replace("?", "?l=2&"));
        list(fm, "openRSView('list2')");
        see(a, "新闻动态\n");
        fm.beginTransaction().replace(R.id.flContent, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate(); // its view is made again
        see(a, "五一放假安排");
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        server.requests.clear();
        // The com.updatemsg broadcast makes the list reload.
        a.sendBroadcast(new Intent("com.updatemsg"));
        waitFor("a reload", () -> server.requests.stream().anyMatch(r -> "2".equals(r.param("l"))));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // Only one reload arrives, even though the fragment's view was made twice.
        assertEquals(1, server.requests.stream().filter(r -> "2".equals(r.param("l"))).count());
    }

    @Test
    public void tabScreenAndItsMenu() throws Exception {
        Activity tabs = go(home(server), "openRSView('tabs')", "动态\n公告\n今天上线了");
        // The static tab id follows the selected tab.
        assertEquals("t1", TabFormFragment.tabLayoutId);
        tap(tabs, "公告");
        assertEquals("t2", TabFormFragment.tabLayoutId);
        tap(tabs, "更多");
        // 更多 opens a popup whose content is a ListView of menu items.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("新闻我的", "" + menu.getItemAtPosition(0) + menu.getItemAtPosition(1));
        menu.performItemClick(null, 0, 0);
        assertEquals("FromListActivity", cls(nextActivity()));
    }

    @Test
    public void pictureListNewListAndSearch() throws Exception {
        BaseActivity a = home(server);
        Activity pics = go(a, "openRSView('picList')", "周末加班");
        ((ViewGroup) pics.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.iv_zxsp).performClick();
        Intent i = nextActivity();
        // The play icon in the first grid cell opens WeChatDetailActivity with item id 1.
        assertEquals("WeChatDetailActivity 1", cls(i) + " " + i.getStringExtra("orgUuid"));
        tap(go(a, "openRSView('newList')", "今天上线了\n张三\n05-06 09:00"), "周末加班");
        assertEquals("周末加班", nextActivity().getStringExtra("onclickItemId"));
        // With itemType emptied, the screen must still show its rows.
        String noType = server.text("configs/newList.json").replace("\"itemType\":\"1\"", "\"itemType\":\"\"");
        a.actionUtil.setOnclick("openRSView('newList')", "", null, noType, "LT_STR_NEW_001");
        see(open(nextActivity()), "今天上线了\n张三\n05-06 09:00");
        Activity search = go(a, "openRSView('search')", "热门搜索\n张三\n李四");
        ((EditText) search.findViewById(R.id.etSearch)).setText("周报");
        tap(search, "搜索");
        assertEquals("周报", nextActivity().getStringExtra("onclickItemId"));
        // The searched term is added to the history, shown above the hot searches.
        see(search, "搜索历史\n周报\n热门搜索");
        ((ViewGroup) search.findViewById(R.id.lvHistory)).getChildAt(0).findViewById(R.id.iv_close).performClick();
        // Removing the only history entry keeps both headings.
        see(search, "搜索历史\n热门搜索");
    }

    @Test
    public void openViewNeedsDataUrl() throws Exception {
        BaseActivity a = home(server);
        a.actionUtil.setOnclick("openView('newsDetail')");
        // Without a data url, openView refuses with a toast.
        assertEquals("推送消息的接口Url拼接错误", toast());
        a.actionUtil.dataUrl = server.base() + "/rsmas2/data/news?id=3";
        // With dataUrl set, the same action opens PushFromActivity, which loads that record.
        a.actionUtil.getConfigInfo("openView('newsDetail')", "");
        Intent i = nextActivity();
        assertEquals("PushFromActivity", cls(i));
        see(open(i), "安全培训");
    }

    @Test
    public void browserMapReloadAndReturn() throws Exception {
        BaseActivity a = home(server);
        // openRSBrowser takes an unquoted url and starts a VIEW intent for it.
        Intent i = next(a, "openRSBrowser(http://h/a)");
        assertEquals(Intent.ACTION_VIEW + " http://h/a", i.getAction() + " " + i.getData());
        // openMap's second argument becomes onclickItemId.
        a.actionUtil.getConfigInfo("openMap('userForm')", "5");
        i = nextActivity();
        assertEquals("FromActivity 5", cls(i) + " " + i.getStringExtra("onclickItemId"));
        List<String> got = new ArrayList<>();
        a.actionUtil.setChangeActivityData(got::add);
        a.actionUtil.setOnclick("reloadRSView('2024')");
        a.actionUtil.setOnclick("openHeadMenusWebView('菜单','http://h/m')");
        // The callback receives the whole reload action and the menu's url.
        assertEquals("[reloadRSView('2024'), http://h/m]", got.toString());
        a.actionUtil.setOnclick("return()");
        // return() finishes the page.
        assertTrue(a.isFinishing());
    }
}
