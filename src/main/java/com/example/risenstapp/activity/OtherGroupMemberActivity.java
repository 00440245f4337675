/*
 * Shows the members of one group as a grid read from the local UserMember table, and lets a
 * userType 1 member add or remove members through the server. setUpViewAndData reads the group id
 * and name from the intent, builds the grid and calls getData. getData fills list and the
 * pipe-joined id string memberArrary, which every update request starts from. Adds come back
 * through onActivityResult (picker result 1000 or a QR scan), and removes come from tapping a cell
 * in delete mode; both send an updateGroup URL on a worker thread. On a reply containing "true",
 * handler refetches groups from the server and then reruns getData on the main thread.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.risenstapp.R;
import com.example.risenstapp.util.LogUtil;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.adapter.GroupMemberAdapter;
import com.lorvinia.model.Member;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;
import com.lorvinia.zxing.TCMipcaActivityCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群的成员
 */
public class OtherGroupMemberActivity extends BaseActivity implements View.OnClickListener {
    GridView lv;
    /**
     * Grid rows in table order. After getData, the last entry is the "$$Add$$" placeholder, which
     * the click handler treats as the add tile.
     */
    List<Member> list;
    GroupMemberAdapter adapter;
    String groupId;
    TCHeadBar bar;
    ProgressDialog pro;
    String groupName;
    /**
     * Holds the last update request built; it is reassigned before each send.
     */
    String url = "";
    String memberArrary = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_groupmember);
        // groupId keeps its "@linktimegroup.yiwu" suffix here; only the request URLs strip it.
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("receiveName");
        list = new ArrayList<Member>();
        adapter = new GroupMemberAdapter(this);
        lv = (GridView) findViewById(R.id.lvGroupMember);
        adapter.setList(list);
        lv.setAdapter(adapter);
        bar = (TCHeadBar) findViewById(R.id.xhBar);
        bar.setTitle(getResourcesString(R.string.gourpMember));
        bar.setWidgetClickListener(this);

        // getData needs list, adapter and bar set up first, since it fills the list and
        // isLoginUserQx changes the head bar.
        getData();
        setLvItemClick();
    }

    /**
     * Checks whether the logged-in user has a userType 1 row in this group. If so, the head bar
     * shows the QR add button and long-press delete mode is registered; otherwise the right image
     * is hidden. It returns true in both cases, so getData always appends the add placeholder.
     */
    private boolean isLoginUserQx() {
        String logUserId = getAreaUserName();
        // The helper instance is initialized again before each open, and the database is closed
        // after the cursor.
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor mCursor = db.rawQuery("select * from UserMember where groupId = ? and userType = 1 and userId = ?", new String[]{groupId, String.valueOf(logUserId)});
        if (mCursor.getCount() > 0) {
            bar.getImgRight().setVisibility(View.VISIBLE);
            bar.setRightImg(R.drawable.bg_qrgroupm);
            setLvItemLongClick();

        } else {
            bar.getImgRight().setVisibility(View.INVISIBLE);
        }
        mCursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

    // 从本地数据库查询群成员
    private void getData() {
        list.clear();
        memberArrary = "";
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Every column is read as text. userId has replace called on it below, so a row with a
        // null userId would throw.
        Cursor mCursor = db.rawQuery("select * from UserMember where groupId = ? ", new String[]{groupId});
        while (mCursor.moveToNext()) {
            Member member = new Member();
            String temp = null;
            temp = mCursor.getString(mCursor.getColumnIndex("groupId"));
            member.setGroupId(temp);
            temp = mCursor.getString(mCursor.getColumnIndex("userType"));
            member.setUserType(temp);
            String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
            member.setUserId(userId);
            temp = mCursor.getString(mCursor.getColumnIndex("userName"));
            member.setUserName(temp);
            temp = mCursor.getString(mCursor.getColumnIndex("avatarid"));
            member.setAvatarid(temp);
            // The first id is added bare and later ones with a leading "|", so rows a and b give
            // "a|b".
            if ("".equals(memberArrary)) {
                memberArrary += userId.replace("@yiwu", "");
            } else {
                memberArrary += ("|" + userId.replace("@yiwu", ""));
            }
            list.add(member);
        }
        // The placeholder member has no userId; the click handler recognizes it only by its last
        // position.
        if (isLoginUserQx()) {
            Member member = new Member();
            member.setGroupId("$$Add$$");
            member.setUserType("$$Add$$");
            member.setUserName("$$Add$$");
            list.add(member);
        }

        // Notifying the adapter redraws the grid with the cleared and refilled rows.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        mCursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    private void setLvItemClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                // The last cell is the add tile. It opens SelectMuchActivity limited to persons,
                // and the pick comes back under request code 1000.
                if (position == list.size() - 1) {
                    Intent intent = new Intent(
                            OtherGroupMemberActivity.this,
                            SelectMuchActivity.class);
                    intent.putExtra("selectpart", "onlyPerson");
                    startActivityForResult(intent, 1000);
                } else {
                    // Outside delete mode, a tap opens a one-to-one chat using that member's id
                    // and name.
                    if (!adapter.isDel()) {
                        Intent intent = new Intent(
                                OtherGroupMemberActivity.this,
                                OtherToChatActivity.class);
                        intent.putExtra("friendName1", list.get(position)
                                .getUserId());
                        intent.putExtra("receiveName", list.get(position)
                                .getUserName());
                        startActivity(intent);
                    } else {
                        // In delete mode a confirmation dialog comes first; only the positive
                        // button sends the reduced member list.
                        AlertDialog.Builder builder = new AlertDialog.Builder(OtherGroupMemberActivity.this);
                        builder.setMessage(getResources().getString(R.string.tssccy));
                        builder.setTitle(getResources().getString(R.string.ts));
                        builder.setPositiveButton(getResources().getString(R.string.tsqd),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 从成员列表中移除所选成员
                                        String temp = "";
                                        // The id is removed as a whole part of the list, so removing
                                        // "b" from "a|b|c" sends "a|c" and removing "a" sends "b|c".
                                        if (!"".equals(memberArrary)) {
                                            List<String> ids = new ArrayList<String>(Arrays.asList(memberArrary.split("\\|")));
                                            ids.remove(list.get(position).getUserId().replace("@yiwu", ""));
                                            temp = TextUtils.join("|", ids);
                                        }
                                        // The request carries the whole new member list rather
                                        // than a change, with the sending user's id as managers.
                                        url = TCHttpUrlUtil.UPDATAGROUP + "?act=updateGroup&groupid=" + groupId.replace("@linktimegroup.yiwu", "") + "&groupname=" + groupName + "&members=" + temp + "&managers=" + TCComActivity.sendUserId.replace("@yiwu", "");
                                        // Every "|" in the whole URL becomes "$", so members "a|c"
                                        // go out as "a$c".
                                        url = url.replace("|", "$");
                                        updateGroup(Utf8URLencode(url));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(getResources().getString(R.string.tsqx),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });
    }

    /**
     * A long press on any cell turns on delete mode. The adapter redraws in its delete state, the
     * head bar's send button becomes a done button, and the QR button is hidden. This listener is
     * registered only when isLoginUserQx finds a userType 1 row.
     */
    private void setLvItemLongClick() {
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                adapter.setIsDel(true);
                adapter.notifyDataSetChanged();
                bar.getBtnSend().setVisibility(View.VISIBLE);
                bar.getBtnSend().setText(getResourcesString(R.string.tswc));
                bar.getImgRight().setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }

    /**
     * Opens the QR scanner with request code 1. onActivityResult treats any code other than 1000
     * as a scan result.
     */
    private void addGroupMember() {
        Intent intent = new Intent(this, TCMipcaActivityCapture.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 1000, the picked id in "cractCode" is appended to memberArrary, e.g. "a|b" plus
        // "c" gives "a|b|c" before "|" is swapped for "$". A result with null data is ignored.
        if (requestCode == 1000) {
            if (data != null) {
                String temp = data.getStringExtra("cractCode").replace("@yiwu", "");
                if (!"".equals(memberArrary)) {
                    temp = memberArrary + "|" + temp;
                }
                url = TCHttpUrlUtil.UPDATAGROUP + "?act=updateGroup&groupid=" + groupId.replace("@linktimegroup.yiwu", "") + "&groupname=" + groupName + "&members=" + temp + "&managers=" + sendUserId.replace("@yiwu", "");
                url = url.replace("|", "$");
                updateGroup(Utf8URLencode(url));
            }
        } else {
            // Any other request code is handled as a scan, and its data must carry the scanned
            // text in "title".
            if (data != null) {
                String title = data.getStringExtra("title").replace("@yiwu", "");
                // 修改群成员列表
                if (title.lastIndexOf("USERID:") != -1 && title.lastIndexOf("END:VCARD") > title.lastIndexOf("USERID:") + "USERID:".length()) {
                    // The id lies between the last "USERID:" and "END:VCARD", minus the one
                    // character just before "END:VCARD", so "USERID:c\nEND:VCARD" yields "c".
                    // "@yiwu" has already been stripped from the whole text. Without an
                    // "END:VCARD" after the id the scan counts as failed.
                    title = title
                            .substring(title.lastIndexOf("USERID:") + "USERID:".length(),
                                    title.lastIndexOf("END:VCARD") - 1);
                    if (!"".equals(memberArrary)) {
                        title = memberArrary + "|" + title;
                    }
                    url = TCHttpUrlUtil.UPDATAGROUP + "?act=updateGroup&groupid=" + groupId.replace("@linktimegroup.yiwu", "") + "&groupname=" + groupName + "&members=" + title + "&managers=" + sendUserId.replace("@yiwu", "");
                    url = url.replace("|", "$");
                    updateGroup(Utf8URLencode(url));
                } else {
                    Toast.makeText(this, getResourcesString(R.string.tssmsb),
                            Toast.LENGTH_LONG).show();
                }
                LogUtil.d("debugQR", title);
            }
        }
    }

    /**
     * Runs the GET on a new thread and posts the reply string to handler as message 0, so it is
     * inspected on the main thread.
     */
    private void updateGroup(final String url) {
        new ProgressDialog(OtherGroupMemberActivity.this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                TCHttpUtil requestServer = new TCHttpUtil();
                String result = requestServer.httpGet(url);
                LogUtil.d("debugQR", result);
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * The handler is created as a field on the main thread, so both worker threads post back to
     * the UI thread through it. Overriding dispatchMessage means its branches run after the
     * default dispatch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                String result = msg.obj.toString();
                // A plain substring test: any reply containing "true" counts as success, and
                // nothing is shown otherwise.
                if (result.contains("true")) {
                    initGroupAndMember();
                }
            } else if (msg.what == 1) {
                getData();
            }
        }
    };

    /**
     * Fetches all groups and users for the logged-in owner and hands the reply to
     * JsonUtile.parenJson. It then posts message 1 so that getData rereads the local table. An
     * exception anywhere in this block skips the reload.
     */
    private void initGroupAndMember() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TCHttpUtil requestServer = new TCHttpUtil();
                    String result = requestServer.httpGet(TCHttpUrlUtil.UPDATAGROUP + "?act=getGroupsAndUsers&owner=" + getAreaUserName().replace("@yiwu", ""));
                    JsonUtile json = new JsonUtile(OtherGroupMemberActivity.this);
                    json.parenJson(result);

                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_Back06:
                finish();
                break;
            case R.id.ib_right:
                addGroupMember();
                break;
            // The done button leaves delete mode and hides itself.
            case R.id.btnSend:
                bar.getBtnSend().setVisibility(View.GONE);
                adapter.setIsDel(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
