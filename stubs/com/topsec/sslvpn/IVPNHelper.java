package com.topsec.sslvpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eOperateType;

import vpn.Gateway;

/**
 * Stand-in for the Topsec SSL VPN SDK: setConfigInfo checks the gateway over TCP (server config, code 0
 * or 1); loginVOne checks it again and the account (non-empty name and password: 0, else 2); resources
 * and service start answer 0 once logged in (else 3); no captcha (4). Results come on the main thread.
 */
public class IVPNHelper {
    private static final String[] ERRORS = {"操作成功", "VPN网关不可达", "帐号或口令为空", "用户尚未登入VPN系统", "网关未启用验证码"};
    private static IVPNHelper instance;
    private OnAcceptResultListener resultListener;
    private OnAcceptSysLogListener logListener;
    private BaseConfigInfo config;
    private int status;

    public static synchronized IVPNHelper getInstance(Context context) {
        if (instance == null)
            instance = new IVPNHelper();
        return instance;
    }

    public void setOnAcceptResultListener(OnAcceptResultListener listener) {
        resultListener = listener;
    }

    public void setOnAcceptSysLogListener(OnAcceptSysLogListener listener) {
        logListener = listener;
    }

    public void setConfigInfo(BaseConfigInfo info) {
        config = info;
        status = 0;
        Gateway.check(info.m_strVPNIP, info.m_iServerPort,
                ok -> result(eOperateType.OPERATION_GET_SERVERCFG, ok ? 0 : 1, ok ? new ServiceAuthCfg() : null));
    }

    public void loginVOne(BaseAccountInfo info) {
        boolean accepted = !TextUtils.isEmpty(info.m_strAccount) && !TextUtils.isEmpty(info.m_strLoginPasswd);
        Gateway.check(config.m_strVPNIP, config.m_iServerPort, ok -> {
            if (ok && accepted)
                status |= VPNStaus.LOGGED_IN;
            result(eOperateType.OPERATION_LOGIN_SYSTEM, !ok ? 1 : accepted ? 0 : 2, null);
        });
    }

    public void requestVPNResInfo() {
        post(eOperateType.OPERATION_GET_RESOURCE, VPNStaus.IsUserLoggedin(status) ? 0 : 3);
    }

    public void requestCaptcha() {
        post(eOperateType.OPERATION_GET_CAPTCHA, 4);
    }

    public void startService() {
        if (VPNStaus.IsUserLoggedin(status))
            status |= VPNStaus.SERVICE_RUNNING;
        post(eOperateType.OPERATION_START_SERVICE, VPNStaus.IsUserLoggedin(status) ? 0 : 3);
    }

    /** The running service's gateway as "host:port", null when it does not run. */
    public String getExchangeDataFromMode(int mode) {
        return VPNStaus.IsVPNServiceRunning(status) ? config.m_strVPNIP + ":" + config.m_iServerPort : null;
    }

    /** The stand-in carries no traffic, so the WebView keeps its direct connection; answers whether the service runs. */
    public boolean addProxyItem(WebView webView) {
        return VPNStaus.IsVPNServiceRunning(status);
    }

    public String getErrorInfoByCode(int code) {
        return code >= 0 && code < ERRORS.length ? ERRORS[code] : "未知错误(" + code + ")";
    }

    private void post(eOperateType type, int code) {
        new Handler(Looper.getMainLooper()).post(() -> result(type, code, null));
    }

    private void result(eOperateType type, int code, Object object) {
        logListener.onAcceptSysLogInfo(config.m_iLogLevel, type.name(), getErrorInfoByCode(code));
        resultListener.onAcceptExecResultListener(type.ordinal(), code, object, null);
    }
}
