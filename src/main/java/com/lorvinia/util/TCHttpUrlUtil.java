package com.lorvinia.util;

import com.example.risenstapp.MyApplication;

/**
 * 聊天模块的服务地址，取自 MyApplication.STRURL。
 */
public class TCHttpUrlUtil {
    /** 群：act=updateGroup 修改成员，act=getGroupsAndUsers 取当前用户的群和成员 */
    public static String UPDATAGROUP = MyApplication.STRURL + "/rsmas2/group";
    /** 通讯录（人员与部门） */
    public static String CONTACTS = MyApplication.STRURL + "/rsmas2/contacts";
}
