package com.networkbench.agent.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the NetworkBench monitoring agent: there is no collection server here, so start() only
 * logs whether the agent would run (it needs a license key) and for which user.
 */
public class NBSAppAgent {
    private static String userIdentifier = "";
    private final String licenseKey;
    private boolean locationEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationEnabled = enabled;
        return this;
    }

    /** Answers whether the agent runs: only with a license key. */
    public boolean start(Context context) {
        boolean running = !TextUtils.isEmpty(licenseKey);
        Log.i("NBSAppAgent", (running ? "started" : "no license key, not started") + " for " + context.getPackageName()
                + ", user " + userIdentifier + ", location " + locationEnabled);
        return running;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
