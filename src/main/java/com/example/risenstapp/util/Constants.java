/*
 * Holds app-wide values. The non-final statics (isLogin, hasGotToken, isWpsSave, KEY_ACTION) are
 * shared mutable state that any class can read or change. The finals serve as action names, keys
 * and type codes.
 */
package com.example.risenstapp.util;

/**
 * 全局常量
 */
public class Constants {
    // 标记登录是否完成
    public static boolean isLogin = false;
    // 记录是否已经获取了Token
    public static boolean hasGotToken = false;
    // 首页的触发事件
    public static String KEY_ACTION = "action";
    public static final String LOGIN_SUCCESS = "loginsuccess";

    // 轮播间隔，3000毫秒
    public final static int BANNER_TIME = 3000;

    public final static String EDIT_INFO = "editInfo";
    public final static String PARTY_ORGANIZATION = "partyOrganization";
    public final static String COMMPER_PARTY_MEMBER = "commperPartyMember";

    public final static String EXIT_APP = "exitapp";
    // 下载文件的广播名
    public final static String DOWNLOAD_FILE = "com.download";

    // WPS SharePreferences
    public final static String WPS_AILD_NAME = "WPSPrefsFile";

    // 声明fragment的类型
    public final static String FRAGMENT_TYPE = "fragment_type";

    // 热点的类型
    public static final int HOT_NEWS_TYPE = 1;

    // 规章制度的类型
    public static final int RULE_FILE_TYPE = 2;

    // 标记WPS直接保存
    public static boolean isWpsSave = false;

    // 对话框的样式
    public static final int dialogNormalStyle = 0;// 普通
    /**
     * viewInfo relabels the buttons only for dialogNormalStyle (0), so type 1 keeps whatever texts
     * the layout defines.
     */
    public static final int dialogListStyle = 1;// 列表
}
