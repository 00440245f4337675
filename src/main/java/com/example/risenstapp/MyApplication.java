/*
 * Runs once at startup. It copies service addresses, ports and VPN settings from the
 * settings.properties asset into static fields. It then opens four SharedPreferences files and
 * exposes them through static helpers. The static preference fields stay null until onCreate has
 * run; of the helpers, only getUserInfoValue checks for that and returns an empty string. The
 * order in onCreate matters. The crash handler goes in first, and the image loader is initialised
 * with the options that TCApplication defines.
 */
package com.example.risenstapp;

import android.content.SharedPreferences;

import com.TCApplication;
import com.example.risenstapp.util.CrashHandler;
import com.example.risenstapp.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用入口：读取 assets/settings.properties 中的服务地址与 VPN 配置，保存用户信息与配置缓存。
 */
public class MyApplication extends TCApplication {
    public static String STRURL = "";
    public static String INDEX = "";
    public static String INDEXCONFIG = "";
    public static String LOGIN = "";
    public static String LOGURL = "";
    public static String POLLINGURL = "";
    public static String LOGIN_WEBVIEW_URL = "";
    public static String reqOuterUrl = "";
    public static String XMPP_HOST = "";
    public static int XMPP_PORT = 5222;
    public static int CONFIGCODE = 0;
    public static String CONFIGPACKGE = "";
    public static String NBS_KEY = "";
    public static String VPN_IP = "";
    public static int VPN_PORT = 443;
    public static String USER = "";
    public static String PASSWD = "";
    public static String VPN_CERT_PASSWD = "";
    public static String VPN_CERT_FILE = "";
    public static String CHANNELID = "";
    /**
     * Null until a location fix arrives; GPSSignInActivity writes both values on every fix.
     */
    public static String LONGITUDE;
    public static String LATITUDE;
    public static String wifiSSID = "";
    public static String localclass = "";
    public static boolean ishold = false;
    public static boolean badgeStart = false;
    public static boolean isShowPassword = true;

    /**
     * Obtained once in onCreate from the application context.
     */
    public static IVPNHelper m_ihVPNService;
    public static ServiceAuthCfg m_sacAuthCfgInfo;
    public static BaseResourceInfo[] m_briArrayResInfo;

    public static SharedPreferences preferences;
    public static SharedPreferences preferencesUserInfo;
    public static SharedPreferences preferencesLogInfo;
    public static SharedPreferences preferencesHelperInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before anything else, so an exception thrown later in onCreate reaches
        // CrashHandler. An example is a non-numeric port in the settings.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.newinstance(this));
        readSettings();
        preferences = getSharedPreferences("info", MODE_PRIVATE);
        resetPreferencesUserInfo();
        resetPreferencesLogInfo();
        resetPreferencesHelperInfo();
        // Display calls made without their own options use TCApplication's
        // cache-in-memory-and-disk options as the default.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        m_ihVPNService = IVPNHelper.getInstance(this);
    }

    /**
     * If the asset is missing or unreadable, the error is only logged and every field below falls
     * back to its default. The numeric values are parsed outside the try. A value such as
     * XMPP_PORT=abc therefore throws NumberFormatException out of onCreate.
     */
    private void readSettings() {
        Properties p = new Properties();
        try {
            InputStream in = getAssets().open("settings.properties");
            // Wrapped in a UTF-8 reader because Properties.load(InputStream) reads ISO-8859-1,
            // which would garble non-Latin values.
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            LogUtil.e("MyApplication", "settings.properties: " + e);
        }
        STRURL = p.getProperty("STRURL", "");
        INDEX = p.getProperty("INDEX", "");
        INDEXCONFIG = p.getProperty("INDEXCONFIG", "");
        LOGIN = p.getProperty("LOGIN", "");
        LOGURL = p.getProperty("LOGURL", "");
        POLLINGURL = p.getProperty("POLLINGURL", "");
        LOGIN_WEBVIEW_URL = p.getProperty("LOGIN_WEBVIEW_URL", "");
        reqOuterUrl = p.getProperty("reqOuterUrl", "");
        XMPP_HOST = p.getProperty("XMPP_HOST", "");
        XMPP_PORT = Integer.parseInt(p.getProperty("XMPP_PORT", "5222"));
        CONFIGCODE = Integer.parseInt(p.getProperty("CONFIGCODE", "0"));
        // When the key is absent, this falls back to the app's own package name rather than an
        // empty string.
        CONFIGPACKGE = p.getProperty("CONFIGPACKGE", getPackageName());
        NBS_KEY = p.getProperty("NBS_KEY", "");
        VPN_IP = p.getProperty("VPN_IP", "");
        VPN_PORT = Integer.parseInt(p.getProperty("VPN_PORT", "443"));
        USER = p.getProperty("USER", "");
        PASSWD = p.getProperty("PASSWD", "");
        VPN_CERT_PASSWD = p.getProperty("VPN_CERT_PASSWD", "");
        VPN_CERT_FILE = p.getProperty("VPN_CERT_FILE", "");
    }

    /**
     * Each reset method reassigns its static field from the named file. onCreate calls all three,
     * and they are public so other callers can reopen a file.
     */
    public void resetPreferencesUserInfo() {
        preferencesUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    public void resetPreferencesLogInfo() {
        preferencesLogInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
    }

    public void resetPreferencesHelperInfo() {
        preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);
    }

    /**
     * Returns "" both before onCreate has opened the file and when the key is absent. The getters
     * below rely on this and never return null.
     */
    public static String getUserInfoValue(String key) {
        return preferencesUserInfo == null ? "" : preferencesUserInfo.getString(key, "");
    }

    public static String getId() {
        return getUserInfoValue("id");
    }

    public static String getUuid() {
        return getUserInfoValue("uuid");
    }

    public static String getName() {
        return getUserInfoValue("name");
    }

    public static String getMobile() {
        return getUserInfoValue("mobile");
    }

    public static String getDepartmentId() {
        return getUserInfoValue("departmentId");
    }

    public static String getOrganizeId() {
        return getUserInfoValue("organizeId");
    }

    /** 读取缓存的配置（info） */
    public static String getRsViewVD(String id) {
        // Used in two steps by HomePageActivity. The value stored under "IndexRsViewVD_ID" is
        // itself a key, and looking that key up returns the cached config JSON.
        return preferences.getString(id, "");
    }

    public static void setIndexRsViewVD_ID(String id, String vdid) {
        // commit writes the value synchronously before returning.
        preferences.edit().putString(id, vdid).commit();
    }

    /** 清除用户信息 */
    public static void removeCaching() {
        // Removes every key in userInfo, so getId, getName and the other getters return ""
        // afterwards.
        preferencesUserInfo.edit().clear().commit();
    }

    /** 清除配置缓存 */
    public static void removeConfigCaching() {
        // Clears every cached config in "info", including the IndexRsViewVD_ID entry that
        // HomePageActivity falls back on.
        preferences.edit().clear().commit();
    }
}
