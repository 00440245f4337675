package com.sangfor.ssl.service.setting;

/** Stand-in for the Sangfor SSL VPN SDK's settings: the session id that SangforAuth gives on a successful login. */
public class SystemConfiguration {
    private static final SystemConfiguration instance = new SystemConfiguration();
    private String sessionId;

    public static SystemConfiguration getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
