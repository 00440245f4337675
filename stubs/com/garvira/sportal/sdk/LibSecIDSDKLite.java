package com.garvira.sportal.sdk;

import android.content.Context;
import android.text.TextUtils;

import vpn.Gateway;

/**
 * Stand-in for the SecID token SDK: asks the token server host:port for a token for user; answers
 * whether it could (host and user given, server reachable over TCP). Blocks: call it off the main thread
 * unless host is empty.
 */
public class LibSecIDSDKLite {
    public static boolean generateToken(Context context, String host, int port, String user) {
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(user) && Gateway.reachable(host, port);
    }
}
