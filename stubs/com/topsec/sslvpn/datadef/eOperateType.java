package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's operation types; an operation's number is its position. */
public enum eOperateType {
    OPERATION_GET_SERVERCFG, OPERATION_GET_CAPTCHA, OPERATION_GET_RESOURCE, OPERATION_GET_KEEPSTATUS,
    OPERATION_CHECK_NETSTATUS, OPERATION_AUTH_LOGININFO, OPERATION_LOGIN_SYSTEM, OPERATION_LOGOUT_SYSTEM,
    OPERATION_START_SERVICE, OPERATION_CLOSE_SERVICE, OPERATION_UPLOAD_FEATURECODE;

    public static eOperateType valueOf(int value) {
        return values()[value];
    }
}
