package com.sangfor.ssl;

import android.app.Activity;
import android.text.TextUtils;

import com.sangfor.ssl.service.setting.SystemConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vpn.Gateway;

/**
 * Stand-in for the Sangfor SSL VPN SDK: vpnInit checks the gateway over TCP and calls back 1 (or -2);
 * vpnLogin checks the gateway again and the credentials set with setLoginParam (type 1: non-empty name
 * and password; type 0: a readable P12 file) and calls back (2, 17) or -1. Callbacks come on the main thread.
 */
public class SangforAuth {
    private static final SangforAuth instance = new SangforAuth();
    private final Map<String, String> params = new HashMap<>();
    private IVpnDelegate delegate;
    private int module;
    private String host;
    private int port;
    private int status;
    private String error = "";

    public static SangforAuth getInstance() {
        return instance;
    }

    public void init(Activity activity, IVpnDelegate delegate, int module) throws SFException {
        this.delegate = delegate;
        this.module = module;
        params.clear();
        status = 0;
    }

    public void setLoginParam(String key, String value) {
        params.put(key, value);
    }

    /** Starts the asynchronous init; the result comes by callback. */
    public boolean vpnInit(long ip, int port) {
        host = (ip >> 24 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255);
        this.port = port;
        Gateway.check(host, port, ok -> callback(ok ? 1 : -2, 0, ok ? "" : "网关不可达 " + host + ":" + port));
        return true;
    }

    /** Starts the asynchronous login; the result comes by callback. */
    public boolean vpnLogin(int authType) {
        boolean accepted = authType == 0 ? new File(String.valueOf(params.get("CertAuth.Certs.P12File"))).canRead()
                : !TextUtils.isEmpty(params.get("NamePasswordAuth.name")) && !TextUtils.isEmpty(params.get("NamePasswordAuth.password"));
        Gateway.check(host, port, ok -> {
            if (ok && accepted)
                SystemConfiguration.getInstance().setSessionId(UUID.randomUUID().toString());
            callback(ok && accepted ? 2 : -1, ok && accepted ? 17 : authType, !ok ? "网关不可达 " + host + ":" + port : accepted ? "" : "认证失败");
        });
        return true;
    }

    private void callback(int reason, int authProtoType, String error) {
        status = reason;
        this.error = error;
        delegate.vpnCallback(reason, authProtoType);
    }

    public String vpnGeterr() {
        return error;
    }

    /** The last result reported: 1 initialised, 2 logged in, negative after a failure. */
    public int vpnQueryStatus() {
        return status;
    }

    public int getModuleUsed() {
        return module;
    }
}
