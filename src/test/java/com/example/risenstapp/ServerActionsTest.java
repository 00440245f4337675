/*
 * Exercises config action strings such as actionServer, editPwd, addAPP and connectWifi by handing
 * them to the actionUtil of a form screen built from configs/userForm.json with item n9 selected.
 * act() replaces the {b} placeholder with the test server's address, so requests land on `server`.
 * The assertions check that server's recorded requests, stored files and answers. Most actions
 * need a signed-in user, which signIn() writes to the userInfo preferences before host() builds
 * the screen. Outcomes are read from toasts, dialogs, started activities and broadcasts, polling
 * with waitFor where the work finishes on another thread.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.*;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.*;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.risenstapp.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Config actions that talk to the server or the device's apps, handed to ActionUtil in a form screen. */
public class ServerActionsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These values are what the actions fill in: [app.userId] becomes 1001 and [app.curusercode]
     * becomes 张三, as the password test shows.
     */
    private void signIn() {
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("id", "1001").putString("name", "张三").putString("userName", "zhangsan").commit();
    }

    private ActivityController<FromActivity> form() throws Exception {
        return Robolectric.buildActivity(FromActivity.class, new Intent(app, FromActivity.class)
                .putExtra("model", server.text("configs/userForm.json")).putExtra("onclickItemId", "n9")).setup();
    }

    private BaseActivity host() throws Exception {
        signIn();
        return form().get();
    }

    private List<Intent> sent(String action) {
        // Copies the recorded broadcasts so that removeIf leaves the shadow's own list alone,
        // keeping only those with the given action.
        List<Intent> l = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        l.removeIf(i -> !action.equals(i.getAction()));
        return l;
    }

    private void act(BaseActivity a, String action) {
        // Each action runs as a click on item n9 of the form.
        a.actionUtil.setOnclick(action.replace("{b}", server.base()), "n9", null, "", "");
    }

    private static String read(Intent i) throws Exception {
        return new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()), "UTF-8");
    }

    @Test
    public void actionServerNeedsLoginThenPosts() throws Exception {
        BaseActivity a = form().get();
        String action = "actionServer('pwd','{b}/rsmas2/password',userId=[app.userId],oldPassword=123456,newPassword=this.id[this.itemId],name=[app.curusercode],gone=[this.title],note=a+b 5%,mobileAppLogin=true)";
        act(a, action);
        // Without a signed-in user the action opens LoginActivity2 and sends nothing.
        assertEquals(LoginActivity2.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(server.requests.isEmpty());
        signIn();
        act(a, action);
        // Sorted through a TreeMap so the order is fixed. this.id[this.itemId] gives n9n9 and
        // [this.title] gives an empty value. note keeps its + and %, so values are encoded on the
        // way out.
        assertEquals("{gone=, mobileAppLogin=true, name=张三, newPassword=n9n9, note=a+b 5%, oldPassword=123456, userId=1001}", new TreeMap<>(request("/rsmas2/password").params()).toString());
        waitFor("msg", () -> "密码修改成功".equals(toast()));
    }

    @Test
    public void actionServerAnswers() throws Exception {
        BaseActivity a = host();
        act(a, "actionServer('x','{b}/rsmas2/log')");
        // A success answer without a message falls back to 操作成功.
        waitFor("no msg", () -> "操作成功".equals(toast()));
        // A failure answer is shown in an alert dialog rather than a toast.
        act(a, "actionServer('x','{b}/rsmas2/data/nothing')");
        waitFor("failure msg", () -> "没有数据 nothing.json".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // An HTML page is not JSON and reads as a failure.
        act(a, "actionServer('x','{b}/pages/about.html')");
        waitFor("not JSON", () -> "操作失败".equals(toast()));
        // With the server gone the request itself fails, which has its own message.
        server.stop();
        act(a, "actionServer('x','{b}/rsmas2/log')");
        waitFor("network error", () -> "提交失败".equals(toast()));
    }

    @Test
    public void actionServerFollowUps() throws Exception {
        // Each entry pairs a type with the broadcast expected after its success, empty when there
        // is none. A fresh screen per type keeps finishing and broadcasts apart.
        for (String c : "update:com.refreshdata listdelete:refresh isread:refresh sign:com.closethis update2:com.updatemsg attachment:".split(" ")) {
            String type = c.split(":")[0];
            BaseActivity a = host();
            List<Intent> b = shadowOf(app).getBroadcastIntents();
            int n = b.size();
            // Clears toasts so the wait below cannot match the previous round's 操作成功.
            ShadowToast.reset();
            act(a, "actionServer('" + type + "','{b}/rsmas2/log')");
            waitFor(type, () -> "操作成功".equals(toast()));
            // Compares the first broadcast sent after the action, if any, with the expected one.
            assertEquals(c, type + ":" + (b.size() == n ? "" : b.get(n).getAction()));
            if (c.endsWith(":refresh")) assertEquals(type, b.get(n).getStringExtra("type"));
            // Only update, sign and attachment close the screen after success.
            assertEquals(type, "update sign attachment".contains(type), a.isFinishing());
        }
        BaseActivity a = host();
        String[] money = new String[1];
        // updateParameter hands the returned money value to this callback, still as the string
        // 88.50.
        a.actionUtil.setChangeActivityData(m -> money[0] = m);
        act(a, "actionServer('updateParameter','{b}/rsmas2/data/wallet',id=this.id,money=88.50)");
        waitFor("money", () -> "88.50".equals(money[0]));
    }

    @Test
    public void showGetUrlShowsMsg() throws Exception {
        act(host(), "showGetUrl('a','{b}/rsmas2/login?user=zhangsan&password=123456')");
        waitFor("msg", () -> "登录成功".equals(toast()));
    }

    private static void change(Activity a, String old, String neu, String again) {
        ((EditText) a.findViewById(R.id.etOldPwd)).setText(old);
        ((EditText) a.findViewById(R.id.etNewPwd)).setText(neu);
        ((EditText) a.findViewById(R.id.etNewPwd2)).setText(again);
        a.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void editPwd() throws Exception {
        // editPwd opens a password screen titled with its first argument and posting to the given
        // address.
        act(host(), "editPwd('修改密码','{b}/rsmas2/password?userId=[app.userId]')");
        Activity a = open(nextActivity());
        assertTrue(shownText(a).startsWith("修改密码\n"));
        // An empty old password and mismatched repeats are refused on the screen itself, so
        // neither reaches the server.
        change(a, "", "abc", "abc");
        assertEquals("密码不能为空", toast());
        change(a, "123456", "abc", "abd");
        assertEquals("两次输入的新密码不一致", toast());
        assertTrue(server.requests.isEmpty());
        // A wrong old password is refused by the server, and the screen stays open.
        change(a, "wrong", "abc", "abc");
        waitFor("refused", () -> "原密码错误".equals(toast()) && !a.isFinishing());
        // A new password with a space and a plus must reach the server unchanged, as the stored
        // users.json shows.
        change(a, "123456", "a b+c", "a b+c");
        waitFor("answer", () -> "密码修改成功".equals(toast()) && a.isFinishing());
        assertTrue(server.text("users.json").contains("\"password\": \"a b+c\""));
    }

    @Test
    public void attachments() throws Exception {
        BaseActivity host = host();
        // Type 1 opens the picture viewer, whose first page must load the 32-pixel-wide image.
        act(host, "openRSAttachment('{b}/files/photo.png','photo.png','图片','1')");
        Activity a = open(nextActivity());
        waitFor("picture", () -> {
            ImageView iv = (ImageView) ((android.view.ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(0);
            return iv.getDrawable() != null && iv.getDrawable().getIntrinsicWidth() == 32;
        });
        // Type 0 downloads the file and opens it with a VIEW intent, and the last com.download
        // broadcast carries progress 1.0.
        act(host, "openRSAttachment('{b}/files/notice.txt','notice.txt','通知','0')");
        Intent view = nextActivity();
        List<Intent> got = sent("com.download");
        assertEquals(1.0, got.get(got.size() - 1).getDoubleExtra("data", 0), 0);
        assertEquals("text/plain", view.getType());
        assertEquals("移动办公平台通知：系统已上线。\n", read(view));
        // Opening the same attachment again starts exactly one activity.
        act(host, "openRSAttachment('{b}/files/notice.txt','notice.txt','通知','0')");
        nextActivity();
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addAppDownloadsAndInstalls() throws Exception {
        BaseActivity a = host();
        // Downloads the APK and starts an install intent; the last appDownload broadcast reports
        // 100 and gives the third argument as done.
        act(a, "addAPP('{b}/files/demo.apk','示例','{b}/rsmas2/log',package=com.demo.app)");
        Intent install = nextActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK\003\004demo-apk", read(install));
        List<Intent> got = sent("appDownload");
        Intent last = got.get(got.size() - 1);
        assertEquals("100 " + server.base() + "/rsmas2/log", last.getStringExtra("msg") + " " + last.getStringExtra("done"));
        // Two downloads at once each install their own file; a failed one says so to the download's receivers.
        act(a, "addAPP('{b}/files/notice.txt','通知','{b}/rsmas2/log')");
        act(a, "addAPP('{b}/files/demo.apk','示例','{b}/rsmas2/log')");
        // The two installs may finish in either order, so their contents are compared as a set.
        assertEquals(Set.of("PK\003\004demo-apk", "移动办公平台通知：系统已上线。\n"), new HashSet<>(List.of(read(nextActivity()), read(nextActivity()))));
        act(a, "addAPP('{b}/files/none.apk','示例','{b}/rsmas2/log')");
        waitFor("the failure", () -> sent("appDownload").stream().anyMatch(i -> i.hasExtra("error")));
    }

    @Test
    public void deleteAndOpenApps() throws Exception {
        BaseActivity a = host();
        // Before the package exists, openAppByCommand shows a toast and openApp starts nothing.
        // deleteAPP starts no uninstall either, yet still sends one fresh broadcast.
        act(a, "openAppByCommand('demo://open')");
        assertEquals("未安装该应用", toast());
        act(a, "openApp('com.demo.app',userName=张三,passWord=123456)");
        act(a, "deleteAPP('示例','x','{b}/rsmas2/log',package=com.demo.app)");
        waitFor("fresh", () -> sent("fresh").size() == 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        ComponentName main = new ComponentName("com.demo.app", "com.demo.app.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN), view = new IntentFilter(Intent.ACTION_VIEW);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("demo");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        pm.addIntentFilterForActivity(main, view);
        act(a, "deleteAPP('示例','x','{b}/rsmas2/log?app=demo',package=com.demo.app)");
        // Now deleteAPP starts an uninstall for the package, then calls its address with app=demo
        // and sends a second fresh broadcast.
        assertEquals("package:com.demo.app", nextActivity().getData().toString());
        waitFor("fresh", () -> "demo".equals(request("/rsmas2/log").param("app")) && sent("fresh").size() == 2);
        act(a, "openApp('com.demo.app',userName=张三,passWord=123456)");
        Intent start = nextActivity();
        // openApp starts the launcher component. The user name goes out percent-encoded as UTF-8,
        // while the password is passed as is.
        assertEquals(main + " %E5%BC%A0%E4%B8%89 123456", start.getComponent() + " " + start.getStringExtra("userName") + " " + start.getStringExtra("passWord"));
        act(a, "openAppByCommand('demo://open')");
        assertEquals(Uri.parse("demo://open"), nextActivity().getData());
    }

    private WifiManager wifi(String connectedTo) {
        WifiManager w = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(connectedTo);
        shadowOf(w).setConnectionInfo(info);
        // Pointing reqOuterUrl at the log with wifi=1 lets each authentication request be counted.
        MyApplication.reqOuterUrl = server.base() + "/rsmas2/log?wifi=1";
        return w;
    }

    @Test
    public void connectWifi() throws Exception {
        WifiManager w = wifi("other");
        BaseActivity a = host();
        String keys = "";
        // Types 1 to 3 give open, WEP and WPA-PSK setups. Type 1 uses key management NONE (0) with
        // no key, type 2 uses NONE with the quoted key in wepKeys[0], and type 3 uses WPA_PSK (1)
        // with the quoted preSharedKey. Each run replaces the last, so one network stays
        // configured.
        for (int type = 1; type <= 3; type++) {
            act(a, "connectWifi('office','secret'," + type + ")");
            WifiConfiguration n = w.getConfiguredNetworks().get(0);
            keys += n.SSID + n.allowedKeyManagement + n.wepKeys[0] + n.preSharedKey + w.getConfiguredNetworks().size() + ";";
        }
        assertTrue(w.isWifiEnabled());
        assertEquals("\"office\"{0}nullnull1;\"office\"{0}\"secret\"null1;\"office\"{1}null\"secret\"1;", keys);
        wifi("office");
        // Once the SSID is office, this connected-state broadcast triggers the authentication
        // request and its 认证成功 toast.
        Intent change = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        waitFor("authenticated", () -> "认证成功".equals(toast()));
        // A repeated broadcast sends no further request; the final count of 2 covers the first
        // broadcast and the direct call below.
        app.sendBroadcast(change);
        ShadowToast.reset();
        toast();
        // When already on office, connectWifi authenticates straight away.
        act(a, "connectWifi('office','secret',3)");
        waitFor("authenticated when already connected", () -> "认证成功".equals(toast()));
        assertEquals(2, server.requests.stream().filter(r -> "1".equals(r.param("wifi"))).count());
    }

    @Test
    public void usageLogIsUploadedInBackground() throws Exception {
        signIn();
        ActivityController<FromActivity> c = form();
        // The entry stays in the logInfo preferences until it is uploaded.
        c.get().saveLogInfo("app1");
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A cached process plus a stopped screen puts the app in the background, which triggers
        // the upload and then clears the stored log.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        c.pause().stop();
        waitFor("log cleared", () -> app.getSharedPreferences("logInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        String body = com.google.gson.JsonParser.parseString(server.text("log.json")).toString();
        // The uploaded log groups entries under the device code, each with appid, userid and a
        // usage time.
        assertTrue(body, body.matches("\\[\\{\"devicecode\":\"a1b2c3d4\",\"data\":\\[\\{\"appid\":\"app1\",\"userid\":\"1001\",\"usetime\":\".+\"}]}]"));
    }

    @Test
    public void returnedActions() throws Exception {
        BaseActivity a = host();
        // Results from the scanner screen are fed back through receiveResult to drive the cases
        // below.
        a.actionUtil.setOnclick("openQRCodeView('x')");
        Intent scan = nextActivity();
        java.util.function.Consumer<Intent> back = d -> shadowOf(a).receiveResult(scan, Activity.RESULT_OK, d);
        // An action extra runs as an action: scan fetches the address with GET and shows the
        // message in the answer.
        back.accept(new Intent().putExtra("action", "scan('" + server.base() + "/rsmas2/config?vduuid=none')"));
        waitFor("GET answer", () -> "配置不存在".equals(toast()));
        back.accept(new Intent().putExtra("action", "openRSView('userForm','a','b')"));
        assertEquals(FromActivity.class.getName(), nextActivity().getComponent().getClassName());
        // return() in the title extra closes the screen.
        back.accept(new Intent().putExtra("action", "x").putExtra("title", "return()"));
        assertTrue(a.isFinishing());
        // A FromQRCode extra without an action is rebroadcast on com.jsr.
        back.accept(new Intent().putExtra("FromQRCode", "abc"));
        assertEquals("abc", sent("com.jsr").get(0).getStringExtra("FromQRCode"));
    }
}
