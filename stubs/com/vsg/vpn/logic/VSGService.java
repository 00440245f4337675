package com.vsg.vpn.logic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import vpn.Gateway;

/**
 * Stand-in for the VSG VPN SDK: authStart checks vsg_gateway:vsg_port over TCP (unreachable: -268435453),
 * then the credentials of vsg_authtype (password: non-empty name and password, else -2147483646;
 * certificate: a readable vsg_cert, else -2147483645; dynamic token / sms / new password: a non-empty
 * key, else -2147483641 / -2147483640 / -2147483581; others carry none), and tells the registered
 * listener the result (0 on success) on the main thread.
 */
public class VSGService {
    public interface StateListener {
        void stateChanged(int state, int extra);
    }

    private static StateListener listener;

    public static void registerListener(StateListener stateListener) {
        listener = stateListener;
    }

    public static void authStart(Context context, Bundle bundle) {
        int state;
        switch (String.valueOf(bundle.getString("vsg_authtype"))) {
            case "vsg_auth_password":
                state = TextUtils.isEmpty(bundle.getString("vsg_username")) || TextUtils.isEmpty(bundle.getString("vsg_password")) ? -2147483646 : 0;
                break;
            case "vsg_auth_certificate":
                state = new File(String.valueOf(bundle.getString("vsg_cert"))).canRead() ? 0 : -2147483645;
                break;
            case "vsg_auth_dynamictoken":
                state = TextUtils.isEmpty(bundle.getString("keydynamictoken")) ? -2147483641 : 0;
                break;
            case "vsg_auth_sms":
                state = TextUtils.isEmpty(bundle.getString("keysms")) ? -2147483640 : 0;
                break;
            case "vsg_auth_firstloginpwdchange":
                state = TextUtils.isEmpty(bundle.getString("keynewpassword")) ? -2147483581 : 0;
                break;
            default:
                state = 0;
        }
        final int accepted = state;
        Gateway.check(bundle.getString("vsg_gateway"), Integer.parseInt(bundle.getString("vsg_port")),
                ok -> listener.stateChanged(ok ? accepted : -268435453, 0));
    }
}
