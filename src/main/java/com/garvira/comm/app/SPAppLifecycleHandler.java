/*
 * Counts started Activities through the application's lifecycle callbacks, and isForeground
 * reports true while the count is above zero. registerToApplication must run on the Application
 * first; until then isForeground returns false.
 */
package com.garvira.comm.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// 应用前后台状态跟踪：统计已启动（可见）的 Activity 数
public class SPAppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static SPAppLifecycleHandler instance;
    private int started;

    public static void registerToApplication(Application app) {
        instance = new SPAppLifecycleHandler();
        app.registerActivityLifecycleCallbacks(instance);
    }

    // 应用是否在前台
    public static boolean isForeground() {
        return instance != null && instance.started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start is paired with a stop; e.g. going from Activity A to B gives 1, 2, then 1
        // once A stops, so the count reaches 0 only when none is started.
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
