/*
 * Started service that works only when the userName extra is non-empty. On one background thread
 * it logs into the chat server with that account and the saved passWord, then downloads the user's
 * groups and members. The steps run in order and each failure is only logged, so a failed login
 * does not stop the group sync. START_REDELIVER_INTENT makes the system restart the service with
 * the same intent if it is killed, repeating both steps.
 */
package com.lorvinia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.risenstapp.MyApplication;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.util.XmppConnectTool;

import org.json.JSONException;

/**
 * 登录后启动（extra userName）：以该账号和保存的密码登录聊天服务器并保持在线，并同步所在的群和成员。
 */
public class ChatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String user = intent == null ? null : intent.getStringExtra("userName");
        // A null intent, or a missing or empty userName, does nothing but still returns the
        // redeliver mode.
        if (user != null && !"".equals(user)) {
            new Thread() {
                public void run() {
                    try {
                        XmppConnectTool.login(user, MyApplication.getUserInfoValue("passWord"));
                    } catch (Exception e) {
                        Log.e("ChatService", user + " : " + e);
                    }
                    try {
                        // The owner parameter is the account lowercased, and JsonUtile.parenJson
                        // processes the response.
                        new JsonUtile(ChatService.this).parenJson(new TCHttpUtil().httpGet(
                                TCHttpUrlUtil.UPDATAGROUP + "?act=getGroupsAndUsers&owner=" + user.toLowerCase()));
                    } catch (JSONException e) {
                        Log.e("ChatService", "groups : " + e);
                    }
                }
            }.start();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
