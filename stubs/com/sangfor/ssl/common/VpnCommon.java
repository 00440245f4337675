package com.sangfor.ssl.common;

/** Stand-in for the Sangfor SSL VPN SDK's helpers: a dotted IPv4 address as a number (a.b.c.d = a<<24|b<<16|c<<8|d). */
public class VpnCommon {
    public static long ipToLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\."))
            value = value << 8 | Integer.parseInt(part);
        return value;
    }
}
