package com.garvira.sportal.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Properties;

import vpn.Gateway;

/**
 * Stand-in for the SP VPN SDK's client: a login with vpn_host starts a new session, one without adds its
 * properties to the current session. The gateway (vpn_host:vpn_port) is checked over TCP (unreachable: 1),
 * then auth_username and auth_password (empty: 2); a vcode_target without verify_code asks for the code
 * sent to it (33 for a phone, 34 for an address with '@', the target as message); otherwise 0.
 * The answer comes on the main thread.
 */
public class SPVPNClient {
    public interface OnVPNLoginCallback {
        void onVPNLoginMessage(int pMsgNo, String pMsg);
    }

    private static final Properties session = new Properties();

    public static void login(Activity activity, Properties properties, OnVPNLoginCallback callback) {
        if (properties.containsKey("vpn_host"))
            session.clear();
        session.putAll(properties);
        String host = session.getProperty("vpn_host", "");
        int port = Integer.parseInt(session.getProperty("vpn_port", "443"));
        String target = session.getProperty("vcode_target", "");
        boolean accepted = !TextUtils.isEmpty(session.getProperty("auth_username")) && !TextUtils.isEmpty(session.getProperty("auth_password"));
        boolean needsCode = !target.isEmpty() && TextUtils.isEmpty(session.getProperty("verify_code"));
        Gateway.check(host, port, ok -> {
            if (!ok)
                callback.onVPNLoginMessage(1, "无法连接VPN网关 " + host + ":" + port);
            else if (!accepted)
                callback.onVPNLoginMessage(2, "用户名或密码为空");
            else if (needsCode)
                callback.onVPNLoginMessage(target.contains("@") ? 34 : 33, target);
            else
                callback.onVPNLoginMessage(0, "");
        });
    }

    /** The stand-in opens no tunnel of its own: traffic goes direct. */
    public static boolean needsNCVpnTunnel() {
        return false;
    }
}
