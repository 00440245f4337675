/*
 * Holds one shared XMPP connection. login first drops any earlier connection, records the user's
 * address in TCComActivity.sendUserId, then connects and logs in with encryption disabled and
 * turns on automatic reconnection. closeConnection disconnects and clears both the connection and
 * sendUserId. getConnection reads the static field without locking; it returns null before login,
 * after closeConnection, or after a login that threw.
 */
package com.lorvinia.util;

import com.example.risenstapp.MyApplication;
import com.lorvinia.TCComActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;

/**
 * 聊天服务器（XMPP，域 yiwu）的唯一连接；地址和端口取自 MyApplication 的 XMPP_HOST、XMPP_PORT。
 */
public class XmppConnectTool {
    private static final String DOMAIN = "yiwu";
    private static XMPPTCPConnection connection;

    /** sendUserId 置为 user@yiwu，再连接并登录，断线后自动重连 */
    public static synchronized void login(String user, String password) throws Exception {
        closeConnection();
        // This is set before connecting, so it still holds the address when connect or login then
        // throws. For user Zhangsan it becomes zhangsan@yiwu.
        TCComActivity.sendUserId = user.toLowerCase() + "@" + DOMAIN;
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN)
                .setHostAddress(InetAddress.getByName(MyApplication.XMPP_HOST))
                .setPort(MyApplication.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, password)
                .build());
        c.connect().login();
        ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
        // The field is assigned only after login succeeded. The earlier closeConnection already
        // cleared it, so any failure leaves it null.
        connection = c;
    }

    public static XMPPTCPConnection getConnection() {
        return connection;
    }

    /** 退出登录时断开 */
    public static synchronized void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        TCComActivity.sendUserId = "";
    }
}
