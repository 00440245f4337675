/*
 * Holds process-wide state: the application Context set at startup and the OEM name that selects
 * customer-specific behaviour. setOEMName maps aliases to canonical names, stores the result and
 * forwards it with per-OEM options to the native layer. The isOEM_ checks compare against the
 * stored name ignoring case.
 */
package com.garvira.comm.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.garvira.comm.utils.SPJSONUtil;
import com.garvira.comm.utils.SPStringUtil;
import com.garvira.sportal.jni.SPLibBridge;

import org.json.JSONObject;

// 应用管理类
public class SPApplication extends Application
{
    public final static String OEM_NONE = "";
    public final static String OEM_MPOLICY_ZJ = "mpolicy.zj";
    public final static String OEM_SINA = "sina";
    public final static String OEM_BANKCOMM = "bankcomm";
    public final static String OEM_SINOPEC = "sinopec";

    private static String OEM_NAME = "";

    public static String oemName() {
        return OEM_NAME;
    }

    /**
     * Only a non-empty name changes anything; "zsh_otp" must match exactly, while "zjga" and
     * "jtyh" match in any case, so "ZJGA" becomes mpolicy.zj.
     */
    public static void setOEMName(String oem) {
        oem = SPStringUtil.opt(oem);
        if (oem.length() > 0) {
            if ("zsh_otp".equals(oem)) {
                oem = OEM_SINOPEC;
            }
            else if ("zjga".equalsIgnoreCase(oem)) {
                oem = OEM_MPOLICY_ZJ;
            }
            else if ("jtyh".equalsIgnoreCase(oem)) {
                oem = OEM_BANKCOMM;
            }
            OEM_NAME = oem;

            JSONObject dat = new JSONObject();
            SPJSONUtil.put(dat, "name", OEM_NAME);

            // The checks read the name just stored, so an alias and its canonical form get the
            // same options; any other name sends only the name.
            if (isOEM_Sinopec()) {
                SPJSONUtil.put(dat, "vpn_host_ttl", "-1");
            }
            else if (isOEM_MPolicyZJ()) {
                SPJSONUtil.put(dat, "no_tun_filter", "1");
                SPJSONUtil.put(dat, "ssl_smx_global", "1");
                SPJSONUtil.put(dat, "ssl_smx_cipher", "ECC-SM4-SM3");
            }
            else if (isOEM_Bankcomm()) {
                SPJSONUtil.put(dat, "dns_gateway", "1");
            }
            SPLibBridge.exeCmdEx("sys_set_oem", dat);
        }
    }

    public static boolean isOEM_None() {
        // An empty name and "main" both count as no OEM.
        return (TextUtils.isEmpty(OEM_NAME) || "main".equalsIgnoreCase(OEM_NAME));
    }
    public static boolean isOEM_MPolicyZJ() {
        return OEM_MPOLICY_ZJ.equalsIgnoreCase(OEM_NAME);
    }
    public static boolean isOEM_Sina() {
        return OEM_SINA.equalsIgnoreCase(OEM_NAME);
    }
    public static boolean isOEM_Bankcomm() { return OEM_BANKCOMM.equalsIgnoreCase(OEM_NAME); }
    public static boolean isOEM_Sinopec() {
        return OEM_SINOPEC.equalsIgnoreCase(OEM_NAME);
    }

    @Override
	public void onCreate() {
		super.onCreate();
        spInitApp(this);
	}

	// 将全局Context更新为自定义Application派生类
	public static void spInitApp(Application app)
	{
        if(app != null)
        {
        	// Stores the application context rather than the object passed in; setAppContext does
        	// the same for callers with no Application subclass.
        	appContext = app.getApplicationContext();
            SPAppLifecycleHandler.registerToApplication(app);
        }
	}

	// 取所运行的Application全局Context
    public static Context appContext() {
    	return appContext;
	}
    
    
    public static void setAppContext(Context context) {
    	if(context != null)
    		appContext = context.getApplicationContext();
    }

    // 取当前所运行程序的包名
    public static String getPkgName(Context context)
    {
        // Returns an empty string rather than failing when no context is given.
        return (context != null) ? context.getPackageName() : "";
    }

    // 全局Context对象
    private static Context appContext;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installed in attachBaseContext, before onCreate runs, so classes in secondary dex
            // files can be loaded; any error is ignored.
            MultiDex.install(this);
        } catch (Throwable e) {
        }
    }
}
