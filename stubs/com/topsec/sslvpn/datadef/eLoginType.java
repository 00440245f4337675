package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's login types (password only). */
public enum eLoginType {
    LOGIN_TYPE_CODEWORD;

    public int value() {
        return ordinal();
    }
}
