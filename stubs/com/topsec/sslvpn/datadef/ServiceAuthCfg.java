package com.topsec.sslvpn.datadef;

/** Stand-in for the Topsec SSL VPN SDK's server configuration (the stand-in gateway asks no captcha). */
public class ServiceAuthCfg {
    public enum eCaptchaType {GID_TYPE_OFF, GID_TYPE_ON, GID_TYPE_AUTO}

    public eCaptchaType m_ectCaptchaType = eCaptchaType.GID_TYPE_OFF;
}
