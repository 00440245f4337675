package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's status bits: 1 user logged in, 2 service running. */
public class VPNStaus {
    public static final int LOGGED_IN = 1;
    public static final int SERVICE_RUNNING = 2;

    public static boolean IsUserLoggedin(int status) {
        return (status & LOGGED_IN) != 0;
    }

    public static boolean IsVPNServiceRunning(int status) {
        return (status & SERVICE_RUNNING) != 0;
    }
}
