/*
 * Checks each VPN sign-in variant of the launcher, picked by MyApplication.CONFIGCODE. Each test
 * points the VPN at a loopback socket that listens but never accepts, starts IndexActivity, and
 * judges the outcome from three things: the backend's /rsmas2/index requests, the log lines, and
 * the next activity started. Success means the index was fetched and LoginActivity followed. Some
 * tests then drive the VPN callbacks by hand (stateChanged, onVPNLoginMessage, an activity result)
 * and count the further index requests each one causes.
 */
package com.example.risenstapp;

import android.app.AlertDialog;
import android.widget.EditText;

import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's VPN sign-in variants (CONFIGCODE), against a gateway that is a loopback ServerSocket. */
public class VpnTest extends AppTestCase {
    /**
     * A fresh listener per test on a free port that the system picks (port 0), so tests never
     * share a gateway. A test may close it early; a second close in closeGateway then has no
     * effect.
     */
    private ServerSocket gateway;

    @Before
    public void openGateway() throws IOException {
        gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    @After
    public void closeGateway() throws IOException {
        gateway.close();
    }

    /**
     * Every static setting the sign-in reads is assigned before the activity is built, because
     * setup() runs onCreate at once. An empty passwd is how the refusal cases are made.
     */
    private IndexActivity start(int code, String ip, String passwd) {
        MyApplication.CONFIGCODE = code;
        MyApplication.VPN_IP = ip;
        MyApplication.VPN_PORT = gateway.getLocalPort();
        MyApplication.USER = "vpnuser";
        MyApplication.PASSWD = passwd;
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** The index was answered: its config opened the login screen. */
    private void assertLogin() {
        // nextActivity() fails with an AssertionError if nothing starts, so this both waits for
        // and checks the login screen.
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private long indexRequests() {
        // Counts only exact path matches, so requests to other backend paths never count.
        return server.requests.stream().filter(r -> r.path.equals("/rsmas2/index")).count();
    }

    private static boolean logged(String tag, String msg) {
        // Needs the whole message to match exactly; a log line that merely contains msg does not
        // count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Fills the input box titled title with text and confirms it. */
    private void answer(String title, String text) {
        // The prompts come one after another, so matching the title stops the second answer from
        // going into the first dialog while it is still the latest. String.valueOf also copes with
        // a null title.
        waitFor("input box " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sangforSignsInThenAsksIndex() {
        start(10001, "127.0.0.1", "secret");
        assertLogin();
        assertTrue(logged("IndexActivity", "welcom to sangfor sslvpn!"));
    }

    @Test
    public void sangforFailuresGoOnToIndex() throws IOException {
        // With an empty password and then with no gateway at all, sign-in fails both times, yet
        // the index is still asked and login still opens.
        start(10001, "127.0.0.1", "");
        assertLogin();
        gateway.close();
        start(10001, "127.0.0.1", "secret");
        assertLogin();
    }

    @Test
    public void topsecSignsInWhenIndexIsNotDirect() {
        // The index only answers once the VPN has exchange data for mode 0. The direct attempt
        // fails and the one after sign-in succeeds, which gives the two requests checked below.
        server.route("/rsmas2/index", (b, r) -> {
            if (MyApplication.m_ihVPNService.getExchangeDataFromMode(0) == null) throw new IOException("intranet only");
            return b.text("index.json");
        });
        start(10006, "https://127.0.0.1:" + gateway.getLocalPort(), "secret");
        assertLogin();
        assertEquals(2, indexRequests());
    }

    @Test
    public void topsecRefusesBadGatewayAddress() {
        server.route("/rsmas2/index", (b, r) -> {
            throw new IOException("intranet only");
        });
        // The http scheme and then a non-numeric port are each refused with a toast, and the index
        // is never answered.
        start(10006, "http://127.0.0.1", "secret");
        waitFor("http refused", () -> "VPN网关地址不支持HTTP，请输入HTTPS协议地址！".equals(toast()));
        start(10006, "127.0.0.1:x", "secret");
        waitFor("bad port refused", () -> "非法的VPN网关地址！".equals(toast()));
    }

    @Test
    public void vsgSignsInThenAsksIndex() {
        start(10022, "127.0.0.1", "secret");
        assertLogin();
    }

    @Test
    public void vsgRefusedAccountStays() {
        // The refusal is logged, and then neither an index request nor any activity follows.
        start(10022, "127.0.0.1", "");
        waitFor("refusal", () -> logged("启明星辰VPN", "用户名或密码错误"));
        assertEquals(0, indexRequests());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void vsgStatesStartTheirNextAuth() {
        IndexActivity a = start(10022, "127.0.0.1", "secret");
        waitFor("index", () -> indexRequests() == 1);
        // State 2 only logs the certificate failure. Each state in the loop must cause at least
        // one more index request than before it.
        a.stateChanged(2, 0);
        waitFor("certificate refused", () -> logged("启明星辰VPN", "证书认证失败"));
        for (int state : new int[]{1, 16, -2147483557}) {
            long before = indexRequests();
            a.stateChanged(state, 0);
            waitFor("index after state " + state, () -> indexRequests() > before);
        }
    }

    @Test
    public void spVpnSignsInAndAnswersCodePrompts() {
        IndexActivity a = start(10021, "127.0.0.1", "secret");
        assertLogin();
        // Message 17 brings up the phone-number prompt. Its answer leads to the code prompt, and
        // confirming the code gives the second index request.
        a.onVPNLoginMessage(17, "");
        answer("请输入接收短信验证码的手机号码", "13800000000");
        answer("请输入[13800000000]接收到的短信验证码", "123456");
        waitFor("index after the code", () -> indexRequests() == 2);
        shadowOf(a).callOnActivityResult(36010, IndexActivity.RESULT_OK, null); // the tunnel's VPN consent given
        waitFor("index after the consent", () -> indexRequests() == 3);
    }
}
