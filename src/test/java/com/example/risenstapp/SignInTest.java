/*
 * Follows the app's start from IndexActivity. It fetches the home config and hands it to the login
 * screen. It signs in by form, by extras or with a stored account after unlocking, and covers the
 * fingerprint and web login variants, the retry prompt when the index fails, and signing out from
 * home. index() builds a fresh IndexActivity each time, and nextActivity() takes the intent it
 * started, so several tests call it once just to consume the login screen. Requests go to
 * `server`, whose recorded requests are cleared and counted to prove when nothing was sent.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;
import com.lorvinia.service.ChatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import server.BackendServer;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher (IndexActivity) to the home page, and signing out. */
public class SignInTest extends AppTestCase {
    /**
     * setup() runs create, start and resume, so the first request and the first started activity
     * already happen here.
     */
    private IndexActivity index(Intent i) {
        return Robolectric.buildActivity(IndexActivity.class, i).setup().get();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the app, types name and password on the login screen it opens and taps the button. */
    private Activity login(String user, String pw) throws Exception {
        // The plain start opens the login screen, which open() then creates so that its fields
        // exist.
        index(null);
        Activity a = open(nextActivity());
        type(a, R.id.etUserName, user);
        type(a, R.id.etPassWord, pw);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    @Test
    public void plainStartFetchesConfigOpensLoginThenReadsCache() throws Exception {
        index(null);
        Intent next = nextActivity();
        assertEquals(LoginActivity.class.getName(), cls(next));
        // The fetched config JSON itself travels to the login screen in the RSUIViewVD_ID extra.
        assertEquals(server.text("configs/home.json"), next.getStringExtra("RSUIViewVD_ID"));
        assertEquals("vduuid=home", request("/rsmas2/config").query);
        server.requests.clear();
        // The second start reuses the cached config and sends just one request.
        index(null);
        assertEquals(server.text("configs/home.json"), nextActivity().getStringExtra("RSUIViewVD_ID"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void storedUserGoesHome() {
        // A stored user id alone is enough to skip the login screen.
        MyApplication.preferencesUserInfo.edit().putString("id", "1001").commit();
        index(null);
        assertEquals(HomePageActivity.class.getName(), cls(nextActivity()));
    }

    @Test
    public void goodLoginSavesUserStartsChatAndOpensHome() throws Exception {
        login("zhangsan", "123456");
        Intent home = nextActivity();
        assertEquals(HomePageActivity.class.getName(), cls(home));
        assertEquals(server.text("configs/home.json"), home.getStringExtra("RSUIViewVD_ID"));
        BackendServer.Request r = request("/rsmas2/login");
        assertEquals("zhangsan", r.param("user"));
        // The login request carries the push channel id, which must already be set.
        assertFalse(MyApplication.CHANNELID.isEmpty());
        assertEquals(MyApplication.CHANNELID, r.param("pushid"));
        assertEquals("1001", MyApplication.getId());
        assertEquals("123456", MyApplication.getUserInfoValue("passWord"));
        // ChatService is started with the user's id 1001, not with the typed name.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), cls(chat));
        assertEquals("1001", chat.getStringExtra("userName"));
    }

    @Test
    public void badLoginShowsServerMessageAndEmptyFieldIsRefused() throws Exception {
        Activity a = login("zhangsan", "000000");
        waitFor("the server's message", () -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", MyApplication.getId());
        int sent = server.requests.size();
        // With an empty password the screen refuses on its own, with a message of its own, and the
        // request count stays the same.
        type(a, R.id.etPassWord, "");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("用户名和密码不能为空", toast());
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void extrasSignInAutomatically() throws Exception {
        // The first start runs and its login screen is consumed before the start that carries the
        // account as extras.
        index(null);
        nextActivity();
        index(new Intent().putExtra("userName", "lisi").putExtra("passWord", "654321"));
        assertEquals(HomePageActivity.class.getName(), cls(nextActivity()));
        assertEquals("lisi", request("/rsmas2/login").param("user"));
        // The account from the extras signs in straight to home and its id and password are saved.
        assertEquals("1002", MyApplication.getId());
        assertEquals("654321", MyApplication.getUserInfoValue("passWord"));
    }

    @Test
    public void typedValuesAreEncoded() throws Exception {
        // # and & would break the query if sent raw, so the server must read both values back
        // intact.
        login("王五", "s#8&x");
        BackendServer.Request r = request("/rsmas2/login");
        assertEquals("王五 s#8&x", r.param("user") + " " + r.param("password"));
    }

    @Test
    public void accountOfTheStartIsEncoded() throws Exception {
        index(null);
        nextActivity();
        index(new Intent().putExtra("userName", "王五").putExtra("passWord", "s#8&x"));
        BackendServer.Request r = request("/rsmas2/login");
        assertEquals("王五 s#8&x", r.param("user") + " " + r.param("password"));
        server.requests.clear();
        // A stored account with the lock on: result code 1 from the unlock screen makes the start
        // screen sign in with it.
        MyApplication.preferencesUserInfo.edit().putString("userName", "王五").putString("passWord", "s#8&x").commit();
        ShareUtils.setIsLock(RuntimeEnvironment.getApplication(), true);
        shadowOf(index(null)).callOnActivityResult(1, 1, null); // unlocked: signs in with the stored account
        r = request("/rsmas2/login");
        assertEquals("王五 s#8&x", r.param("user") + " " + r.param("password"));
    }

    @Test
    public void onlyBackClosesTheStartScreen() {
        // Pointing the index at a missing page keeps the start screen from moving on.
        MyApplication.INDEX = server.base() + "/none";
        IndexActivity a = index(null);
        // Only the back key finishes the screen; volume up is ignored.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockedStartUnlocksAndSignsInWithStoredAccount() throws Exception {
        login("zhangsan", "123456");
        // Consumes the home intent from the sign-in so the next intent comes from the locked
        // start.
        nextActivity();
        ShareUtils.setIsLock(RuntimeEnvironment.getApplication(), true);
        server.requests.clear();
        IndexActivity a = index(null);
        Intent unlock = nextActivity();
        Activity u = open(unlock);
        // The unlock screen checks the stored password itself: 1 is refused and the screen stays.
        type(u, R.id.etPassWord, "1");
        u.findViewById(R.id.btnUnlock).performClick();
        assertEquals("密码错误", toast());
        assertFalse(u.isFinishing());
        type(u, R.id.etPassWord, "123456");
        u.findViewById(R.id.btnUnlock).performClick();
        // The right password gives result code 1 without any request to the server.
        assertEquals(1, shadowOf(u).getResultCode());
        assertTrue(server.requests.isEmpty());
        // Handing that result to the start screen signs in with the stored password and opens
        // home.
        shadowOf(a).receiveResult(unlock, 1, null);
        assertEquals(HomePageActivity.class.getName(), cls(nextActivity()));
        assertEquals("123456", request("/rsmas2/login").param("password"));
    }

    @Test
    public void cancelledUnlockClosesApp() throws Exception {
        ShareUtils.setIsLock(RuntimeEnvironment.getApplication(), true);
        IndexActivity a = index(null);
        Intent unlock = nextActivity();
        assertEquals(MainActivity.class.getName(), cls(unlock));
        Activity u = open(unlock);
        // Backing out of the unlock screen returns RESULT_CANCELED, which closes the start screen.
        u.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(u).getResultCode());
        shadowOf(a).receiveResult(unlock, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fingerprintLockUnlocksThenGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShareUtils.setIsFingerprintLock(app, true);
        // The fingerprint dialog needs the feature, detected hardware and at least one enrolled
        // print, here one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        index(null);
        Dialog finger = ShadowDialog.getLatestDialog();
        assertTrue(finger.isShowing());
        // A successful scan shows a toast, dismisses the dialog and lets the start go on to the
        // login screen.
        fp.authenticationSucceeds();
        assertEquals("解锁成功", toast());
        assertFalse(finger.isShowing());
        assertEquals(LoginActivity.class.getName(), cls(nextActivity()));
    }

    private IndexActivity webLogin() {
        IndexActivity a = index(null);
        // Checks that the start screen's WebView loaded LOGIN_WEBVIEW_URL.
        assertEquals(MyApplication.LOGIN_WEBVIEW_URL, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        return a;
    }

    private static boolean follow(IndexActivity a, String link) {
        WebView w = a.findViewById(R.id.webView);
        // Calls the WebView's client directly, as a tapped link would; true means the app handled
        // the link itself.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
    }

    @Test
    public void webLoginPageLinks() throws Exception {
        MyApplication.LOGIN_WEBVIEW_URL = server.base() + "/pages/login.html";
        URL page = new URL(MyApplication.LOGIN_WEBVIEW_URL);
        // Collects the page's href targets resolved against its address; the array holds two, one
        // per link on the page.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(page.openStream().readAllBytes(), "UTF-8"));
        String[] links = new String[2];
        for (int i = 0; m.find(); i++) links[i] = new URL(page, m.group(1)).toString();
        IndexActivity a = webLogin();
        // The second link closes the start screen, so a fresh screen is needed for the first link,
        // which opens the login screen and closes too.
        assertTrue(follow(a, links[1]));
        assertTrue(a.isFinishing());
        a = webLogin();
        assertTrue(follow(a, links[0]));
        assertEquals(LoginActivity.class.getName(), cls(nextActivity()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitPromptAfterFiveSeconds() throws Exception {
        MyApplication.INDEX = server.base() + "/none";
        IndexActivity a = index(null);
        // btnTg only appears after the failed index request, along with the 网络请求失败 toast.
        waitFor("btnTg", () -> a.findViewById(R.id.btnTg).isShown());
        assertEquals("网络请求失败", toast());
        a.findViewById(R.id.btnTg).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("若您在内网环境使用请点击确定,否则请点退出关闭程序！", ((TextView) d.findViewById(R.id.tvMsgContext)).getText());
        // Cancel retries the index, seen as a second /none request, and keeps the screen open.
        d.findViewById(R.id.btnCance).performClick();
        waitFor("the index again", () -> server.requests.stream().filter(r -> r.path.equals("/none")).count() == 2);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnTg).performClick();
        // Confirm in the same prompt finishes the start screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void signOutFromHomeCallsLogoutClearsAndReturnsToIndex() throws Exception {
        login("zhangsan", "123456");
        HomePageActivity home = (HomePageActivity) open(nextActivity());
        home.actionUtil.setOnclick("exitApp()");
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling the exit prompt keeps the user signed in.
        d.findViewById(R.id.btnCance).performClick();
        assertFalse(d.isShowing());
        assertEquals("1001", MyApplication.getId());
        home.actionUtil.setOnclick("exitApp()");
        // Confirming calls the logout with user=u1001, clears the id and the cached index config,
        // and returns to IndexActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(IndexActivity.class.getName(), cls(nextActivity()));
        assertTrue(home.isFinishing());
        assertEquals("user=u1001", request("/rsmas2/mdm/loginout").query);
        assertEquals("", MyApplication.getId());
        assertEquals("", MyApplication.getRsViewVD("IndexRsViewVD_ID"));
    }
}
