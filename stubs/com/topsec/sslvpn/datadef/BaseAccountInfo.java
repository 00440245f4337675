package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's account. */
public class BaseAccountInfo {
    public int m_iLoginType;
    public String m_strAccount;
    public String m_strLoginPasswd;
    public String m_strPhoneFeatureCode;
}
