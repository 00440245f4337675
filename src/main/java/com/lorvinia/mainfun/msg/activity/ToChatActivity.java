/*
 * Text chat with one contact or one group room over the shared XMPP connection from
 * XmppConnectTool. setUpViewAndData reads the extras and builds the bar, input and list. It then
 * registers an async listener for chat or groupchat messages from the peer's bare address and, for
 * a group, sends presence to join the room. Incoming bodies are added to the list on the UI
 * thread, and send posts outgoing text. onDestroy removes the listener and leaves the room;
 * without a connection the screen shows but neither receives nor sends.
 */
package com.lorvinia.mainfun.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.util.XmppConnectTool;
import com.lorvinia.view.TCHeadBar;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;

/**
 * 与一个联系人（friendName1，如 abc@yiwu；receiveName 为显示名）或一个群（groupId，群聊室）的文字聊天。
 * 群聊时标题栏右侧按钮打开群成员页。
 */
public class ToChatActivity extends TCComActivity implements View.OnClickListener {
    /**
     * Address used both as the send target and in the listener's filter: groupId for a group, else
     * friendName1.
     */
    private String peer;
    private String receiveName;
    private String groupId;
    private EditText etMsg;
    private ArrayAdapter<String> adapter;
    /**
     * Null when XmppConnectTool has no connection; each use checks for that.
     */
    private XMPPTCPConnection connection;

    /**
     * Runs on a Smack thread, so list updates are posted to the UI thread, and stanzas without a
     * body are skipped.
     */
    private final StanzaListener listener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) {
            // The cast holds because the message-type filter passes only Message stanzas.
            final Message m = (Message) stanza;
            if (m.getBody() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In a group the sender shown is the resource of the room address, the
                        // member's room nickname; e.g. a message from room@conf/u1 shows as u1：hi.
                        adapter.add((groupId == null ? receiveName : m.getFrom().getResourceOrEmpty().toString()) + "：" + m.getBody());
                    }
                });
            }
        }
    };

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_tochat);
        groupId = getIntent().getStringExtra("groupId");
        receiveName = getIntent().getStringExtra("receiveName");
        peer = groupId == null ? getIntent().getStringExtra("friendName1") : groupId;
        TCHeadBar bar = (TCHeadBar) findViewById(R.id.xhBar);
        bar.setTitle(receiveName);
        bar.setWidgetClickListener(this);
        if (groupId != null) {
            bar.setRightImg(android.R.drawable.ic_menu_info_details);
            bar.getImgRight().setVisibility(View.VISIBLE);
        }
        etMsg = (EditText) findViewById(R.id.etMsg);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lvChat)).setAdapter(adapter);
        findViewById(R.id.btnChatSend).setOnClickListener(this);
        connection = XmppConnectTool.getConnection();
        if (connection == null) {
            return;
        }
        try {
            // Filtering on the bare address accepts any resource, so every member's messages in a
            // room match.
            connection.addAsyncStanzaListener(listener, new AndFilter(
                    groupId == null ? MessageTypeFilter.CHAT : MessageTypeFilter.GROUPCHAT,
                    FromMatchesFilter.createBare(JidCreate.from(peer))));
            // Joining the room with presence is what makes it deliver groupchat messages to this
            // account.
            if (groupId != null) {
                sendPresence(Presence.Type.available);
            }
        } catch (Exception e) {
            // A bad address or send error is only shown as a toast, and the screen stays open.
            showDialog(String.valueOf(e));
        }
    }

    /** 进入或离开群聊室，昵称为自己的账号 */
    private void sendPresence(Presence.Type type) throws Exception {
        // The nickname is the account with @yiwu removed, e.g. abc@yiwu joins as groupId/abc; the
        // muc x element marks the presence as a room join or leave.
        connection.sendStanza(connection.getStanzaFactory().buildPresenceStanza().ofType(type)
                .to(JidCreate.fullFrom(groupId + "/" + getAreaUserName().replace("@yiwu", "")))
                .addExtension(StandardExtensionElement.builder("x", "http://jabber.org/protocol/muc").build()).build());
    }

    /** 群里自己的消息由聊天室发回后显示，单聊则直接显示 */
    private void send() {
        String text = etMsg.getText().toString();
        // Blank or whitespace-only text is ignored, and the input is kept.
        if ("".equals(text.trim())) {
            return;
        }
        if (connection == null || !connection.isAuthenticated()) {
            Toast.makeText(this, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            connection.sendStanza(connection.getStanzaFactory().buildMessageStanza().to(JidCreate.from(peer))
                    .ofType(groupId == null ? Message.Type.chat : Message.Type.groupchat).setBody(text).build());
            if (groupId == null) {
                adapter.add("我：" + text);
            }
            // The input is cleared only after a successful send, so text that failed to send can
            // be retried.
            etMsg.setText("");
        } catch (Exception e) {
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 群成员页，OtherToChatActivity 换成自己的 */
    protected Class<?> groupMemberActivity() {
        // Subclasses override this to open a different member screen, which still receives the
        // groupId and receiveName extras.
        return GroupMemberActivity.class;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.ib_right) {
            Intent it = new Intent(this, groupMemberActivity());
            it.putExtra("groupId", groupId);
            it.putExtra("receiveName", receiveName);
            startActivity(it);
        } else if (id == R.id.btnChatSend) {
            send();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room is left only for groups, and errors here are only logged because the screen is
        // already closing.
        if (connection != null) {
            connection.removeAsyncStanzaListener(listener);
            try {
                if (groupId != null) {
                    sendPresence(Presence.Type.unavailable);
                }
            } catch (Exception e) {
                Log.e("ToChatActivity", String.valueOf(e));
            }
        }
    }
}
