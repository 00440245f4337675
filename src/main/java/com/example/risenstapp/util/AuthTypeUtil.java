/*
 * Starts a VSG VPN authentication by filling a Bundle and passing it to VSGService.authStart.
 * Every public method first calls basicInfoSet for the shared gateway fields. It then copies the
 * caller's vsg_reauth flag and sets a vsg_authtype string that picks the method. Methods that need
 * credentials also add them, read from MyApplication statics or taken from the arguments.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.example.risenstapp.MyApplication;
import com.vsg.vpn.logic.VSGService;

public class AuthTypeUtil {
    /**
     * Gateway address and port come from MyApplication statics. The port is stored as text via
     * String.valueOf, so an int 443 goes in as "443". The SDK log file is placed at the external
     * storage root.
     */
    private static void basicInfoSet(Bundle bundle){
        bundle.putString("vsg_mode", "vsg_mode_cs");
        bundle.putString("vsg_gateway", MyApplication.VPN_IP);
        bundle.putString("vsg_port", String.valueOf(MyApplication.VPN_PORT));
        bundle.putString("keysdklogpath", Environment.getExternalStorageDirectory() + "/sss.log");
    }
    /**
     * USER and PASSWD are read at call time, so MyApplication must hold them before this runs.
     */
    public static void userPasswordLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_password");
        bundle.putString("vsg_username",MyApplication.USER);
        bundle.putString("vsg_password", MyApplication.PASSWD);
        VSGService.authStart(context, bundle);
    }
    /**
     * Points the SDK at a certificate file at a fixed path on the device rather than one the
     * caller supplies.
     */
    public static void certifactorLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_certificate");
        bundle.putString("vsg_cert", "/data/local/tmp/test.p12");
        bundle.putString("vsg_cert_password", "");
        VSGService.authStart(context, bundle);
    }
    public static void anonymityLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_anonymity");
        VSGService.authStart(context, bundle);
    }
    public  static  void  terminalLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_terminal");
        VSGService.authStart(context, bundle);
    }
    public  static  void  terminalinfocollectLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype","vsg_auth_terminalcollectinfo");
        VSGService.authStart(context, bundle);
    }
    /**
     * The caller's key is passed through unchanged as the dynamic token value.
     */
    public static void dynamicTokenLogin(Context context,boolean vsg_reauth,String key){

        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_dynamictoken");
        bundle.putString("keydynamictoken",  key);
        VSGService.authStart(context, bundle);
    }
    /**
     * Adds no code. SmsLogin differs only in passing the caller's key under keysms.
     */
    public static void SendsmsLogin(Context context,boolean vsg_reauth){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_sendsms");
        VSGService.authStart(context, bundle);
    }
    public static void SmsLogin(Context context,boolean vsg_reauth,String key){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_sms");
        bundle.putString("keysms", key);
        VSGService.authStart(context, bundle);
    }
    /**
     * Sends both the old and the new password from the arguments, under separate keys.
     */
    public static void pwdchangeLogin(Context context,boolean vsg_reauth,String oldkey,String newkey){
        Bundle bundle = new Bundle();
        basicInfoSet(bundle);
        bundle.putBoolean("vsg_reauth", vsg_reauth);
        bundle.putString("vsg_authtype", "vsg_auth_firstloginpwdchange");
        bundle.putString("keyoldpassword", oldkey);
        bundle.putString("keynewpassword", newkey);
        VSGService.authStart(context, bundle);
    }
}
