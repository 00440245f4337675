package com.topsec.sslvpn.util;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the Topsec SSL VPN SDK's device feature code: the device's ANDROID_ID. */
public class FeatureCodeHelper {
    public static String getPhoneFeatureCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
