package com.topsec.sslvpn;

/** Stand-in for the Topsec SSL VPN SDK's log listener. */
public interface OnAcceptSysLogListener {
    void onAcceptSysLogInfo(int iLogLevel, String strLogType, String strLogDetail);
}
