package com.topsec.sslvpn;

/** Stand-in for the Topsec SSL VPN SDK's result listener. */
public interface OnAcceptResultListener {
    void onAcceptExecResultListener(int iOperateType, int iOperateCode, Object oObject, Object oExtra);
}
