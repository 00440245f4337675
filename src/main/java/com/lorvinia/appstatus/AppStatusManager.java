/*
 * Eager singleton holding one int status that callers set through getInstance; this class only
 * stores it.
 */
package com.lorvinia.appstatus;

/**
 * 记录应用的运行状态（IndexActivity 启动时置为 2）。
 */
public class AppStatusManager {
    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
