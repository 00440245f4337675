/*
 * Drives the chat features end to end against a live XMPP server and the backend copy. It covers a
 * sign-in that waits for the chat service to fill the UserMember table, a message round trip with
 * a second account, and removing and adding group members from two kinds of member screen. It also
 * covers browsing contacts and opening a group chat from a config action. signOff runs after each
 * test, so the next test's login starts with no connection. The member tests check the updateGroup
 * requests the backend received, in the order they arrived.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.OtherGroupMemberActivity;
import com.example.risenstapp.activity.OtherToChatActivity;
import com.example.risenstapp.activity.SelectMuchActivity;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.addgroupmember.AddGroupMember;
import com.lorvinia.mainfun.msg.activity.GroupMemberActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, group members and contacts. Needs the chat server (stubs/xmpp/start.sh) on XMPP_HOST:XMPP_PORT. */
public class ChatTest extends AppTestCase {

    @After
    public void signOff() {
        // closeConnection also empties TCComActivity.sendUserId, so no address from one test
        // carries into the next.
        XmppConnectTool.closeConnection();
    }

    /** zhangsan signs in; runs the ChatService the sign-in starts until the groups are synced; the home screen. */
    private BaseActivity signIn() throws Exception {
        // DatabaseManager keeps its instance in a static field that survives from test to test; it
        // is cleared by reflection before this test signs in.
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null); // the previous test's application is gone
        // RSUIViewVD_ID carries the home configuration text, read from the backend's data copy.
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("RSUIViewVD_ID", server.text("configs/home.json")));
        ((EditText) a.findViewById(R.id.etUserName)).setText("zhangsan");
        ((EditText) a.findViewById(R.id.etPassWord)).setText("123456");
        // The login click starts both the home activity and ChatService. The activity is taken
        // from the started activities and the service from the started services.
        a.findViewById(R.id.btnLogin).performClick();
        BaseActivity home = (BaseActivity) open(nextActivity());
        // Robolectric does not run a started service by itself. So the service is built from its
        // intent, and onCreate and onStartCommand are called by hand.
        Robolectric.buildService(ChatService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        // read-only on the service's own file: nothing here may create the table the service creates
        waitFor("groups synced", () -> {
            // Opening read-only throws SQLiteException until the service has created the file, and
            // queryNumEntries throws until the table exists. Both cases count as not yet synced.
            try (SQLiteDatabase d = SQLiteDatabase.openDatabase(a.getDatabasePath("tcchat.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                return DatabaseUtils.queryNumEntries(d, "UserMember") > 0;
            } catch (SQLiteException notYet) {
                return false;
            }
        });
        return home;
    }

    @Test
    public void messageSentAndReceived() throws Exception {
        BaseActivity home = signIn();
        // The connection is kept before signing off, so that afterwards the test can check this
        // same connection was closed.
        XMPPTCPConnection me = XmppConnectTool.getConnection();
        // A second account, 1002, logs in directly through Smack with the same domain, host, port
        // and security settings that XmppConnectTool.login uses.
        XMPPTCPConnection lisi = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("yiwu")
                .setHostAddress(InetAddress.getByName(MyApplication.XMPP_HOST)).setPort(MyApplication.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setUsernameAndPassword("1002", "654321").build());
        lisi.connect().login();
        // A copy-on-write list, because the listener adds from a Smack thread while waitFor reads
        // on the test thread.
        List<String> got = new CopyOnWriteArrayList<>();
        // Each chat message is recorded as the sender's bare JID, a space and the body, for
        // example 1001@yiwu 你好.
        lisi.addAsyncStanzaListener(s -> got.add(s.getFrom().asBareJid() + " " + ((Message) s).getBody()), MessageTypeFilter.CHAT);
        // friendName1 is the peer's chat address, and receiveName is the name shown before the
        // peer's lines.
        Activity chat = open(new Intent(home, ToChatActivity.class).putExtra("friendName1", "1002@yiwu")
                .putExtra("receiveName", "李四").putExtra("avatarid", ""));
        ((EditText) chat.findViewById(R.id.etMsg)).setText("你好");
        chat.findViewById(R.id.btnChatSend).performClick();
        // The message arrives from 1001@yiwu, although the sign-in used the name zhangsan.
        waitFor("lisi to get it", () -> got.contains("1001@yiwu 你好"));
        lisi.sendStanza(lisi.getStanzaFactory().buildMessageStanza().to(JidCreate.from("1001@yiwu"))
                .ofType(Message.Type.chat).setBody("收到").build());
        // Both lines must appear one after the other: the own line prefixed 我 and the reply
        // prefixed with receiveName.
        waitFor("the answer", () -> shownText(chat).contains("我：你好\n李四：收到"));
        lisi.disconnect();

        // exitApp() asks for confirmation first. Confirming must null the shared connection and
        // disconnect the one taken earlier.
        home.actionUtil.setOnclick("exitApp()");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertNull(XmppConnectTool.getConnection());
        assertFalse(me.isConnected());
    }

    /** Opens the group's chat and its head bar button; the member screen shown. */
    private Activity members(Class<?> chat, Class<?> screen) throws Exception {
        // Group g01 is opened under its full address. ib_right is the head bar's right image
        // button, and it leads to the member screen.
        Activity c = open(new Intent(signIn(), chat).putExtra("groupId", "g01@linktimegroup.yiwu").putExtra("receiveName", "项目组"));
        c.findViewById(R.id.ib_right).performClick();
        Intent i = nextActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity g = open(i);
        // Members are shown in the order 张三 then 李四, so grid position 1 is 李四.
        waitFor("members", () -> shownText(g).contains("张三\n李四"));
        GridView grid = (GridView) g.findViewById(R.id.lvGroupMember);
        // The long press switches the grid into delete mode. The click on position 1 then asks to
        // remove 李四, and the positive button confirms.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        grid.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal sends updateGroup with the remaining member only, g01:1001.
        waitFor("李四 removed", () -> !shownText(g).contains("李四"));
        // Clicking the last cell starts the add screen; the caller reads that start with
        // nextActivity.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        return g;
    }

    /** A scanned card without its end is refused; removing the first member (still in delete mode) sends the rest. */
    private void scanCutAndRemoveFirst(Activity g, String updates) {
        // The right button starts the scanner. A title of USERID:1003 without the card's BEGIN and
        // END lines gives the 扫描失败 toast and sends no request.
        g.findViewById(R.id.ib_right).performClick();
        shadowOf(g).receiveResult(nextActivity(), Activity.RESULT_OK, new Intent().putExtra("title", "USERID:1003"));
        assertEquals("扫描失败", toast());
        ((GridView) g.findViewById(R.id.lvGroupMember)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("张三 removed", () -> !shownText(g).contains("张三"));
        // The expected string lists every updateGroup request, so it also proves that the refused
        // scan sent none.
        assertUpdates(updates);
    }

    private void assertUpdates(String members) {
        // Each updateGroup request becomes groupid:members, and the requests are joined by spaces
        // in arrival order. Members are user ids joined by $, for example g01:1001$1002.
        assertEquals(members, server.requests.stream().filter(r -> r.query != null && r.query.startsWith("act=updateGroup"))
                .map(r -> r.param("groupid") + ":" + r.param("members")).collect(Collectors.joining(" ")));
    }

    @Test
    public void groupMembersRemovedAndPicked() throws Exception {
        Activity g = members(ToChatActivity.class, GroupMemberActivity.class);
        Intent pick = nextActivity();
        assertEquals(AddGroupMember.class.getName(), pick.getComponent().getClassName());
        Activity p = open(pick);
        ListView people = (ListView) p.findViewById(R.id.listview);
        // Two people are listed. Position 1 is picked and btnSend finishes the pick.
        waitFor("people", () -> people.getCount() == 2);
        people.performItemClick(null, 1, 1);
        p.findViewById(R.id.btnSend).performClick();
        // The picker's result is handed to the member screen by hand, because Robolectric does not
        // deliver results between activities on its own.
        shadowOf(g).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        waitFor("李四 added", () -> shownText(g).contains("张三\n李四"));
        // First comes the removal, which leaves 1001. Then comes the add, which sends both 1001
        // and 1002.
        assertUpdates("g01:1001 g01:1001$1002");
        // Removing 张三 afterwards adds a third request, g01:1002.
        scanCutAndRemoveFirst(g, "g01:1001 g01:1001$1002 g01:1002");
    }

    @Test
    public void otherGroupMembersRemovedAndScanned() throws Exception {
        Activity g = members(OtherToChatActivity.class, OtherGroupMemberActivity.class);
        // On this member screen the add cell starts SelectMuchActivity instead of AddGroupMember.
        assertEquals(SelectMuchActivity.class.getName(), nextActivity().getComponent().getClassName());
        g.findViewById(R.id.ib_right).performClick();
        // A card with BEGIN, USERID and END lines is accepted, and its USERID 1002@yiwu is added
        // to the group.
        shadowOf(g).receiveResult(nextActivity(), Activity.RESULT_OK,
                new Intent().putExtra("title", "BEGIN:VCARD\nUSERID:1002@yiwu\nEND:VCARD"));
        waitFor("李四 added", () -> shownText(g).contains("张三\n李四"));
        // The scan produces the same request sequence that the picker produces on the other member
        // screen.
        assertUpdates("g01:1001 g01:1001$1002");
        scanCutAndRemoveFirst(g, "g01:1001 g01:1001$1002 g01:1002");
    }

    @Test
    public void contactsListed() throws Exception {
        // There is no sign-in here; the contacts come from the CONTACTS address that AppTestCase
        // points at the backend.
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
        home.actionUtil.setOnclick("openRSView('contacts')");
        Activity top = open(nextActivity());
        // The top screen shows its 通讯录 title and the departments in order.
        waitFor("departments", () -> shownText(top).contains("通讯录\n综合办公室\n信息中心"));
        ((ListView) top.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Activity dept = open(nextActivity());
        // The department screen lists 李四, with 暂无职位 shown for an empty position.
        waitFor("people", () -> shownText(dept).contains("李四\n暂无职位"));
        ListView lv = (ListView) dept.findViewById(R.id.listview);
        assertEquals(1, lv.getCount());
        // img_dh is hidden for this row. img_sj dials tel:13800000002, and img_xx opens
        // ToChatActivity for 1002@yiwu with receiveName 李四.
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.img_dh).getVisibility());
        lv.getChildAt(0).findViewById(R.id.img_sj).performClick();
        assertEquals("tel:13800000002", nextActivity().getDataString());
        lv.getChildAt(0).findViewById(R.id.img_xx).performClick();
        Intent chat = nextActivity();
        assertEquals(ToChatActivity.class.getName() + " 1002@yiwu 李四", chat.getComponent().getClassName() + " "
                + chat.getStringExtra("friendName1") + " " + chat.getStringExtra("receiveName"));
    }

    /** The chat page template (FT_IM_001) opened by a config action. */
    @Test
    public void chatTemplateOpensGroupChat() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The arguments after the view name arrive as extras, here groupId and receiveName written
        // as key=value.
        a.actionUtil.setOnclick("openRSView('groupChat','','groupId=g02@linktimegroup.yiwu','receiveName=研发群')");
        Intent i = nextActivity();
        assertEquals(ToChatActivity.class.getName() + " g02@linktimegroup.yiwu", i.getComponent().getClassName() + " " + i.getStringExtra("groupId"));
        Activity chat = open(i);
        // receiveName is shown as the chat's title.
        assertTrue(shownText(chat).contains("研发群\n"));
        // On a group chat, the head bar's right button opens GroupMemberActivity with the same
        // groupId.
        chat.findViewById(R.id.ib_right).performClick();
        i = nextActivity();
        assertEquals(GroupMemberActivity.class.getName() + " g02@linktimegroup.yiwu", i.getComponent().getClassName() + " " + i.getStringExtra("groupId"));
    }
}
