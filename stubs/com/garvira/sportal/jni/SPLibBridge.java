package com.garvira.sportal.jni;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Security library's native bridge: keeps the settings its commands carry (merged
 * into one set) and answers from them: the local proxy port ("proxy_port") and network hooking ("net_hook" = "1").
 */
public class SPLibBridge {
    private static final Map<String, Object> settings = new HashMap<>();

    /** Runs a command: its arguments join the kept settings; answers all settings as JSON text. */
    public static synchronized String exeCmdEx(String cmd, JSONObject args) {
        for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
            String key = keys.next();
            settings.put(key, args.opt(key));
        }
        return new JSONObject(settings).toString();
    }

    public static synchronized int getProxyPort() {
        return new JSONObject(settings).optInt("proxy_port");
    }

    public static synchronized boolean isNetHooking() {
        return "1".equals(new JSONObject(settings).optString("net_hook"));
    }
}
