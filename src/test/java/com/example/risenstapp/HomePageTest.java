/*
 * Drives HomePageActivity under Robolectric against the test server, tapping visible labels as a
 * user would and checking the text that appears, the requests the server records and the screens
 * or services that start. home() writes the userInfo preferences before it launches the activity
 * with the portal config, because the pages read the user id from there. Many tests rewrite a
 * config or data file on the server with edit or write before calling home() or tapping a page,
 * because each page reads these files when it loads. The helpers find views by their shown text,
 * climb to a clickable ancestor or list row, and wait on the main looper for asynchronous loads.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.risenstapp.recyclerview.LoadingFooter;
import com.example.risenstapp.recyclerview.RecyclerViewStateUtils;
import com.example.risenstapp.service.PollingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import server.BackendServer;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (HomePageActivity) and the pages its bottom bar opens, the tablet home and the polling notification. */
public class HomePageTest extends AppTestCase {
    /**
     * This holds the controller of the activity that home() built last, so tests can pause,
     * restart or recreate it.
     */
    private ActivityController<HomePageActivity> home;

    private Activity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Later assertions expect 1001 in request parameters and 张三 on the pages.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("id", "1001").putString("name", "张三").apply();
        home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class).putExtra("RSUIViewVD_ID", server.text("configs/portal.json"))).setup();
        return home.get();
    }

    /**
     * This is a depth-first search for the first shown TextView with exactly this text. isShown
     * skips the hidden pages that reuse the same labels, so taps reach the visible copy.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Waits for a shown text, then taps it (or the list row / recycler item holding it). */
    private void tap(Activity a, String text) {
        // The text may come from an asynchronous load, so the test waits first; after that the
        // second find cannot return null.
        waitFor(text, () -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        // A ListView row answers to item clicks by position, not to its own listener.
        if (v.getParent() instanceof ListView) {
            ListView l = (ListView) v.getParent();
            l.performItemClick(v, l.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }

    /** Hands an action to the screen's ActionUtil and opens the screen it starts. */
    private Activity go(Activity a, String action) throws Exception {
        ((BaseActivity) a).actionUtil.setOnclick(action);
        // open turns the intent that the action started into a running activity for the caller.
        return open(nextActivity());
    }

    /** Replaces text in the server's copy of a data file. */
    private void edit(String name, String from, String to) throws Exception {
        // The server reads its data from disk, so an edit made before the page loads changes what
        // the page receives for the rest of the test.
        Path p = server.file(name).toPath();
        // This is a literal replace, not a regex, so the braces and quotes in from match as
        // written; text that is not found leaves the file unchanged.
        Files.writeString(p, Files.readString(p).replace(from, to));
    }

    /** Scrolls the shown list to its end, as a fling would, and lets it settle. */
    private void scrollToEnd(RecyclerView rv) {
        // Targeting the last item brings the list to its end, where the next page is asked for.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Three seconds of looper time let the smooth scroll finish and the scroll listeners run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private long hits(String path) {
        // This counts the recorded requests with exactly this path, whatever their query.
        return server.requests.stream().filter(q -> q.path.equals(path)).count();
    }

    @Test
    public void homeSwitchesPages() throws Exception {
        Activity a = home();
        waitFor("news rows", () -> shownText(a).contains("五一放假安排"));
        tap(a, "我的");
        // The center page joins the server's row (post 主任) with the stored name.
        waitFor("my center", () -> shownText(a).contains("职务\n主任\n姓名\n张三"));
        assertTrue(shownText(a).startsWith("个人中心\n张三\n工号1001\n"));
        // The center data request carries the user id from the preferences.
        assertEquals("1001", request("/rsmas2/data/center").param("user"));
        tap(a, "审批人");
        // The picker's intent is kept so a result can be returned to the page as if the picker had
        // answered.
        Intent people = nextActivity();
        // The activity is stopped first so that the result arrives as it would on a device, before
        // the restart.
        home.pause().stop();
        shadowOf(a).receiveResult(people, RESULT_OK, new Intent().putExtra("cractName", "李四").putExtra("cractCode", "1002"));
        home.restart().resume();
        Thread.sleep(1000); // time for a reload, which would blank the row again
        // The picked name fills the leader row, which was empty in the server data.
        see(a, "审批人\n李四\n");
        tap(a, "我的新闻");
        // 我的新闻 opens the list screen.
        assertEquals("com.example.risenstapp.activity.FromListActivity", nextActivity().getComponent().getClassName());
        tap(a, "新闻");
        // Returning to news must remove the center page's rows completely.
        waitFor("news rows again", () -> shownText(a).contains("五一放假安排") && !shownText(a).contains("主任"));
        tap(a, "资讯");
        waitFor("hot news head bar", () -> shownText(a).startsWith("资讯\n"));
    }

    @Test
    public void myCenterWithoutItsRow() throws Exception {
        // Removing user 1001's row leaves the center request with no matching row.
        edit("center.json", "{\"user\":\"1001\",\"post\":\"主任\",\"leader\":\"\",\"leaderId\":\"\"},", "");
        Activity a = home();
        tap(a, "我的"); // no row for this user: a read error, not a conversion error
        waitFor("a read error", () -> "数据读取错误".equals(toast()));
    }

    @Test
    public void myCenterFromUserInfoAlone() throws Exception {
        // With the data address cleared, the page gets nothing from the server and must fill
        // itself from userInfo alone.
        edit("configs/myCenter.json", "{base}/rsmas2/data/center?user=[app.userId]", "");
        edit("configs/myCenter.json", "\"value\":\"\",", ""); // 我的新闻 has no value
        Activity a = home();
        tap(a, "我的");
        // The rows still show their labels with no data.
        see(a, "姓名\n张三\n审批人\n我的新闻\n");
    }

    @Test
    public void myCenterSurvivesRecreation() throws Exception {
        Activity a = home();
        tap(a, "我的");
        see(a, "职务\n主任\n");
        Activity b = home.recreate().get(); // the system re-creates the shown page too
        // The re-created activity must still load and show the news rows.
        see(b, "五一放假安排");
    }

    @Test
    public void myCenterLeftBeforeItsData() throws Exception {
        // The answer is held back for one second so the user can leave the page before it arrives.
        server.route("/rsmas2/data/center", (s, r) -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "{\"data\":[{\"post\":\"主任\"}]}";
        });
        Activity a = home();
        see(a, "五一放假安排");
        tap(a, "我的");
        // This confirms the center request went out before the page is switched.
        request("/rsmas2/data/center");
        tap(a, "新闻"); // before the answer comes
        waitFor("news rows again", () -> shownText(a).contains("五一放假安排"));
        // By now the late answer has arrived; once the looper drains, the news rows must still be
        // shown, not center rows.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(shownText(a).contains("五一放假安排"));
    }

    @Test
    public void guideRollsItsNotices() throws Exception {
        // A centerList with an icon gives the guide page its rolling notice bar.
        edit("configs/guide.json", "\"body\":{", "\"body\":{\"centerList\":{\"iconUrl\":\"icon_time\"},");
        // Three notices in the guide data feed the roll.
        edit("guide.json", "\"newsIntroduceView\"", "\"centerList\":[{\"title\":\"停电通知\"},{\"title\":\"会议通知\"},{\"title\":\"体检通知\"}],\"newsIntroduceView\"");
        Activity a = home();
        tap(a, "专栏");
        waitFor("rule rows", () -> shownText(a).contains("资讯1\n"));
        tap(a, "导读");
        see(a, "停电通知\n");
        // The switcher is kept across tab changes to check whether it still rolls after its tab is
        // left.
        TextSwitcher roll = a.findViewById(R.id.tv_auto_text);
        tap(a, "规章");
        waitFor("rule rows", () -> shownText(a).contains("资讯1\n") && !shownText(a).contains("停电通知"));
        String shown = ((TextView) roll.getCurrentView()).getText().toString();
        Thread.sleep(3500); // the next notice was due within 3 s, on the tab that is gone
        shadowOf(getMainLooper()).idle();
        // An unchanged notice shows that leaving the tab stopped the roll.
        assertEquals(shown, ((TextView) roll.getCurrentView()).getText().toString());
        edit("guide.json", "{\"title\":\"停电通知\"},{\"title\":\"会议通知\"},{\"title\":\"体检通知\"}", ""); // no notices now
        tap(a, "导读");
        see(a, "本周要闻导读\n");
        // With no notices the bar must not roll, so the text stays the same after another 1.5 s.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        see(a, "本周要闻导读\n");
    }

    @Test
    public void componentPage() throws Exception {
        Activity a = home();
        tap(a, "应用");
        waitFor("components", () -> shownText(a).contains("常用应用\n通知公告\n日程\n全部应用\n公文\n会议"));
        // The component page starts with an image as the first child of its parent layout.
        assertTrue(((ViewGroup) a.findViewById(R.id.component_ll_parent)).getChildAt(0) instanceof ImageView);
        tap(a, "会议");
        assertEquals("com.example.risenstapp.activity.FromListActivity", nextActivity().getComponent().getClassName());
    }

    @Test
    public void appCenterShowsComponents() throws Exception {
        Activity a = go(home(), "openRSView('apps')");
        waitFor("components", () -> shownText(a).contains("应用中心\n常用应用\n通知公告\n日程\n全部应用\n公文\n会议"));
        // This copy of the apps config has its own id and item type 2, so the other item layout is
        // checked.
        write("configs/apps2.json", server.text("configs/apps.json").replace("\"apps\"", "\"apps2\"").replace("\"itemType\":\"1\"", "\"itemType\":\"2\""));
        Activity b = go(a, "openRSView('apps2')");
        waitFor("item type 2", () -> shownText(b).contains("全部应用\n公文\n会议"));
    }

    @Test
    public void appCenterWithoutItsData() throws Exception {
        Activity h = home();
        String apps = server.text("configs/apps.json"), url = server.base() + "/rsmas2/data/apps?user=[app.userId]";
        // a0 has no data address. a1 points at a plain file whose content each loop pass sets.
        write("configs/a0.json", apps.replace("\"apps\"", "\"a0\"").replace(url, ""));
        write("configs/a1.json", apps.replace("\"apps\"", "\"a1\"").replace(url, server.base() + "/pages/d.txt"));
        for (String data : new String[]{null, "", "oops"}) { // no data address, an empty answer, one that does not parse
            if (data != null) write("pages/d.txt", data);
            Activity a = go(h, data == null ? "openRSView('a0')" : "openRSView('a1')");
            // In each case the loading dialog must close and the head bar must stay, so the screen
            // neither hangs nor crashes.
            waitFor("the dialog to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertTrue(shownText(a).startsWith("应用中心\n"));
        }
    }

    @Test
    public void phoneBookListsPeople() throws Exception {
        Activity a = go(home(), "openRSView('txl')");
        waitFor("people", () -> shownText(a).contains("张三\n") && shownText(a).contains("李四\n"));
    }

    @Test
    public void hotNewsPages() throws Exception {
        Activity a = home();
        tap(a, "资讯");
        waitFor("first page", () -> shownText(a).contains("资讯1\n"));
        BackendServer.Request r = request("/rsmas2/data/hotnews");
        // The first page request carries page 1 and the stored user.
        assertEquals("1|1001", r.param("page") + "|" + r.param("user"));
        RecyclerView rv = a.findViewById(R.id.list_rv);
        scrollToEnd(rv);
        // The inner adapter counts only the rows, without the header and footer, so 25 means the
        // second page was appended.
        waitFor("second page", () -> ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount() == 25);
        assertEquals("2", request("/rsmas2/data/hotnews").param("page"));
        scrollToEnd(rv);
        // The last item is followed by the end-of-list footer.
        waitFor("end of list", () -> shownText(a).contains("资讯25\n宣传部\n2024-05-26\n250\n已经到底了\n"));
        // Reaching the end asks for no third page.
        assertEquals(2, server.requests.stream().filter(q -> q.path.equals("/rsmas2/data/hotnews")).count());
    }

    @Test
    public void hotNewsFailedPagesLetTheListGoOn() throws Exception {
        // an address with a query but no page, answering what pages/hn.json holds
        write("configs/hotNews.json", server.text("configs/hotNews.json").replace("rsmas2/data/hotnews?tab=this.tabLayoutId&user=[app.userId]&page=1&rows=20", "pages/hn.json?user=[app.userId]"));
        // The file serves the usual hot news data.
        write("pages/hn.json", server.text("hotnews.json"));
        Activity a = home();
        tap(a, "资讯");
        waitFor("first page", () -> shownText(a).contains("资讯1\n"));
        BackendServer.Request r = request("/pages/hn.json");
        // Page and user are added to the request even though the address had no page parameter.
        assertEquals("1|1001", r.param("page") + "|" + r.param("user"));
        // The next page answer reports failure.
        write("pages/hn.json", "{\"IsSuccess\":false}");
        RecyclerView rv = a.findViewById(R.id.list_rv);
        scrollToEnd(rv);
        // After the failed second page the footer goes back to Normal, so a later scroll can try
        // again.
        waitFor("a failed second page", () -> hits("/pages/hn.json") == 2 && RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Normal);
        write("pages/hn.json", server.text("hotnews.json"));
        // Scrolling up and then down again retries page two, which now succeeds.
        rv.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        scrollToEnd(rv);
        waitFor("second page", () -> ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount() == 52);
        assertEquals("2", request("/pages/hn.json").param("page"));
        // The tabs page asks the same address for its first page. That fourth request gets a body
        // that does not parse, and the dialog must still close.
        write("pages/hn.json", "oops");
        tap(a, "专栏");
        waitFor("a failed first page", () -> hits("/pages/hn.json") == 4);
        waitFor("the dialog to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void hotNewsWithoutDataAddress() throws Exception {
        // Every url value in the hot news config is emptied.
        write("configs/hotNews.json", server.text("configs/hotNews.json").replaceAll("\"url\":\"[^\"]*\"", "\"url\":\"\""));
        Activity a = home();
        tap(a, "资讯");
        waitFor("its head bar", () -> shownText(a).startsWith("资讯\n"));
        waitFor("the dialog to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void tabsPage() throws Exception {
        Activity a = home();
        tap(a, "专栏");
        waitFor("rule rows", () -> shownText(a).contains("资讯1\n"));
        // The first tab's id goes into the tab parameter.
        assertEquals("t1", request("/rsmas2/data/hotnews").param("tab"));
        tap(a, "导读");
        waitFor("guide", () -> shownText(a).contains("办事指南\n通讯录\n本周要闻导读"));
        assertEquals("1001", request("/rsmas2/data/guide").param("user"));
    }

    @Test
    public void tabScreenChoosesByTabConfig() throws Exception {
        // The same tabs content opens here as its own screen, through an action.
        Activity a = go(home(), "openRSView('newsTabs')");
        waitFor("rule rows", () -> shownText(a).contains("资讯1\n"));
        tap(a, "导读");
        waitFor("guide", () -> shownText(a).contains("办事指南\n通讯录\n本周要闻导读"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHome() throws Exception {
        home();
        assertEquals(PollingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Activity pad = open(nextActivity());
        waitFor("news rows", () -> shownText(pad).contains("系统上线通知\n"));
        assertEquals("1001", request("/rsmas2/data/news").param("user"));
    }

    @Test
    public void pollingNotifies() throws Exception {
        home();
        // The service is built from the intent home started, and its start command runs.
        ServiceController<PollingService> c = Robolectric.buildService(PollingService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        PollingService s = c.get();
        // Its Timer runs the poll after a minute: run that task now instead. Destroying the service stops the Timer.
        Field timer = PollingService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer t = (Timer) timer.get(s);
        // Destroying the service cancels its Timer, so scheduling on it throws. This shows the
        // real poll can no longer run later in the test.
        c.destroy();
        assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() { } }, 0));
        // The poll task is the service's first anonymous class; its constructor takes the service
        // as the outer instance.
        Constructor<?> task = Class.forName(PollingService.class.getName() + "$1").getDeclaredConstructors()[0];
        task.setAccessible(true);
        ((TimerTask) task.newInstance(s)).run();
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        // The poll's request is asynchronous, so the test waits for the notification.
        waitFor("a notification", () -> shadowOf(nm).size() == 1);
        // The notification text carries the pending count from the server's answer.
        assertEquals("您有2条待办", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        assertEquals("1001", request("/rsmas2/data/pending").param("curuserid"));
    }
}
