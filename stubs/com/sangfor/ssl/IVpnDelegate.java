package com.sangfor.ssl;

/** Stand-in for the Sangfor SSL VPN SDK's callback interface. */
public interface IVpnDelegate {
    void vpnCallback(int connReason, int authProtoType);

    void vpnRndCodeCallback(byte[] pic);

    void reloginCallback(int state, int result);
}
