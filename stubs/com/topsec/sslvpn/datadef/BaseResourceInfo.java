package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's resource entry (the stand-in gateway publishes none). */
public class BaseResourceInfo {
}
