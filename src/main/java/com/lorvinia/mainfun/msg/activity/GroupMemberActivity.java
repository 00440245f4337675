/*
 * Shows the members of one group in a grid, read from the local UserMember table, and lets a
 * manager of the group add members (from a picker screen or a QR scan) or remove them (after a
 * long press turns on delete mode). Each change is sent as one updateGroup GET request carrying
 * the whole new member list. The request runs on a worker thread and reports back to the main
 * thread through the handler. If the reply contains "true", the groups and users are fetched
 * again, and the grid is then rebuilt from the database. memberArrary holds the current member ids
 * and is rebuilt on every reload.
 */
package com.lorvinia.mainfun.msg.activity;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.addgroupmember.AddGroupMember;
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

public class GroupMemberActivity extends TCComActivity implements View.OnClickListener{

	GridView   lv;
	List<Member>list;
	GroupMemberAdapter adapter;
	String groupId;
	String groupName;
	/**
	 * Holds the last update URL that was built. The confirm-delete callback and onActivityResult
	 * both write it before calling updateGroup.
	 */
	String url="";
	String memberArrary="";//成员字符串，方便删除以及添加人员的时候使用
	TCHeadBar bar;
	/**
	 * Holds the phonebook URL from the intent. It is passed on to AddGroupMember only when it is
	 * non-null and non-empty.
	 */
	String PHONEBOOK="";
	ProgressDialog pro;

	/**
	 * The handler is created on the main thread, so both cases run there. Case 0 carries the
	 * update reply from updateGroup. Case 1 is posted by initGroupAndMember after the refreshed
	 * data has been parsed.
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch(msg.what)
			{
			case 0:
				String str=msg.obj.toString();
				// The reply is accepted if it contains "true" anywhere. Any other reply leaves the
				// grid unchanged.
				if(str.contains("true"))
					initGroupAndMember();
				break;
			case 1:
				getData();
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.activity_groupmember);
		PHONEBOOK=getIntent().getStringExtra("phonebookurl");
		groupId=getIntent().getStringExtra("groupId");
		groupName=getIntent().getStringExtra("receiveName");
		list=new ArrayList<Member>();
		adapter=new GroupMemberAdapter(GroupMemberActivity.this);
		lv=(GridView)findViewById(R.id.lvGroupMember);
		adapter.setList(list);
		lv.setAdapter(adapter);
		bar=(TCHeadBar) findViewById(R.id.xhBar);
		bar.setTitle(getResourcesString(R.string.gourpMember));
		bar.setWidgetClickListener(this);
		getData();
		setLvItemClick();
	}


	/**
	 * Shows the right-hand QR image and enables long-press delete mode only when the login user
	 * has a userType 1 row in this group. Otherwise the image is hidden. It returns true in both
	 * cases.
	 */
	private boolean isLoginUserQx(){
		String username=this.getAreaUserName();
		DBOpenHelper dbOpen = new DBOpenHelper(getApplicationContext());
		SQLiteDatabase db;
		DatabaseManager.initializeInstance(dbOpen);
		db = DatabaseManager.getInstance().openDatabase();
		String sql="select * from UserMember where groupId = ? and userType = 1 and userId = ?";
		Cursor cursor= db.rawQuery(sql, new String[]{groupId, String.valueOf(username)});
		int i=cursor.getCount();
		
		if(i>0)
		{
			bar.getImgRight().setVisibility(View.VISIBLE);
			bar.setRightImg(R.drawable.bg_qrgroupm);
			setLvItemLongClick();
		}else{
			bar.getImgRight().setVisibility(View.INVISIBLE);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return true;
	}

	/**
	 * Runs on the main thread, both from setUpViewAndData and from handler case 1. Clearing list
	 * and memberArrary first stops a reload from doubling the entries.
	 */
	private void getData()
	{
		list.clear();
		memberArrary="";
		DBOpenHelper dbOpen = new DBOpenHelper(getApplicationContext());
		SQLiteDatabase db;
		DatabaseManager.initializeInstance(dbOpen);
		db = DatabaseManager.getInstance().openDatabase();

		String sql="select * from UserMember where groupId = ? ";

		Cursor cursor= db.rawQuery(sql, new String[]{groupId});

		while(cursor.moveToNext())
		{
			Member individual=new Member();
			individual.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
			individual.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
			String member=cursor.getString(cursor.getColumnIndex("userId"));
			individual.setUserId(member);
			individual.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			individual.setAvatarid(cursor.getString(cursor.getColumnIndex("avatarid")));
			// The first id is added bare and every later one gets a "|" in front, so the string
			// has no leading or trailing separator.
			if("".equals(memberArrary)){
				memberArrary+=member.replace("@yiwu", "");
			}else
				memberArrary+="|"+member.replace("@yiwu", "");
			list.add(individual);
		}
		//因为要添加一个添加人员的按钮 所以我又加了一个item
		if(isLoginUserQx()){
			Member m=new Member();
			m.setGroupId("$$Add$$");
			m.setUserType("$$Add$$");
			m.setUserName("$$Add$$");
			list.add(m);
		}

		adapter.setList(list);
		adapter.notifyDataSetChanged();
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
	}

	private void setLvItemClick(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the last position opens the add-member screen with request code 1000.
				// onActivityResult reads its "cractCode" extra.
				if(position==list.size()-1){
					Intent it =null;
					if(PHONEBOOK!=null&&!"".equals(PHONEBOOK)){
						it=new Intent(GroupMemberActivity.this,AddGroupMember.class);
						it.putExtra("phonebookurl", PHONEBOOK);
					}
					else
						it=new Intent(GroupMemberActivity.this,AddGroupMember.class);
					startActivityForResult(it, 1000);
				}
				else{
					// The dialog callback captures position, so the confirmed delete acts on the
					// member that was tapped.
					if(adapter.isDel()){//如果是删除模式的话

						AlertDialog.Builder referenceBuilder = new AlertDialog.Builder(GroupMemberActivity.this);
						referenceBuilder.setMessage(getResources().getString(R.string.tssccy));
						referenceBuilder.setTitle(getResources().getString(R.string.ts));
						referenceBuilder.setPositiveButton(getResources().getString(R.string.tsqd), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//此处为确认删除群成员 向服务器发起请求
								String members="";
								if(!"".equals(memberArrary)){
									// The ID is removed as a whole part of the list, e.g. removing b
									// from "a|b|c" gives "a|c" and removing a gives "b|c".
									List<String> ids=new ArrayList<String>(Arrays.asList(memberArrary.split("\\|")));
									ids.remove(list.get(position).getUserId().replace("@yiwu", ""));
									members=TextUtils.join("|", ids);
								}
								// sendUserId and Utf8URLencode come from TCComActivity. The group
								// id loses its "@linktimegroup.yiwu" suffix and the manager id
								// loses "@yiwu".
								url=TCHttpUrlUtil.UPDATAGROUP+"?act=updateGroup&groupid="+groupId.replace("@linktimegroup.yiwu", "")+
										"&groupname="+groupName+"&members="+members+"&managers="+sendUserId.replace("@yiwu", "");
								// Every "|" in the whole URL becomes "$", so "a|c" is sent as
								// "a$c". Any "|" in the group name changes as well.
								url=url.replace("|", "$");
								updateGroup(Utf8URLencode(url));
								dialog.dismiss();
							}
						});
						referenceBuilder.setNegativeButton(getResources().getString(R.string.tsqx), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						referenceBuilder.create().show();
					}else{//如果不是删除模式就是进入聊天界面
						// Outside delete mode, tapping a member opens a chat using the member's
						// full userId, with "@yiwu" kept.
						Intent it=new Intent(GroupMemberActivity.this,ToChatActivity.class);
						it.putExtra("friendName1", list.get(position).getUserId());
						it.putExtra("receiveName", list.get(position).getUserName());
						startActivity(it);
					}
				}
			}


		});
	}

	/**
	 * Installed only by isLoginUserQx for managers. Returning true consumes the long press, so no
	 * item click fires after it.
	 */
	private void setLvItemLongClick(){
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.setIsDel(true);
				adapter.notifyDataSetChanged();
				// The send button doubles as the exit from delete mode. onClick handles btnSend by
				// hiding it and turning delete mode off.
				bar.getBtnSend().setVisibility(View.VISIBLE);
				bar.getBtnSend().setText(getResourcesString(R.string.tswc));
				bar.getImgRight().setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	private void addGroupMember(){
		// Request code 1 sends the scan result to the non-1000 branch of onActivityResult. That
		// branch reads the "title" extra.
		Intent mipcaActivityCapture=new Intent(GroupMemberActivity.this, TCMipcaActivityCapture.class);
		startActivityForResult(mipcaActivityCapture, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A null data intent, such as from a cancelled screen, skips
		// both branches.
		if(requestCode==1000){
			if (data!=null) {
				// The picked id or ids are appended after the current members. For example, "a|b"
				// plus "c" gives "a|b|c". The update always sends the full list.
				String userArr = data.getStringExtra("cractCode").replace("@yiwu", "");
				if(!"".equals(memberArrary))
					userArr=memberArrary+"|"+userArr;
				url=TCHttpUrlUtil.UPDATAGROUP+"?act=updateGroup&groupid="+groupId.replace("@linktimegroup.yiwu", "")+
						"&groupname="+groupName+"&members="+userArr+"&managers="+sendUserId.replace("@yiwu", "");
				url=url.replace("|", "$");
				updateGroup(Utf8URLencode(url));
			}
		}else{
			if(data!=null){
				String sd = data.getStringExtra("title").replace("@yiwu", "");
				// The last "END:VCARD" must start after the end of the last "USERID:" marker. Text
				// such as "USERID:END:VCARD" therefore fails and shows the scan-failed toast.
				if(sd.lastIndexOf("USERID:")!=-1&&sd.lastIndexOf("END:VCARD")>sd.lastIndexOf("USERID:")+"USERID:".length()){
					// Takes the text after the last "USERID:" up to one character before the last
					// "END:VCARD". For example, "USERID:abc\nEND:VCARD" gives "abc". Without an
					// "END:VCARD" after the ID the scan counts as failed.
					sd=sd.substring(sd.lastIndexOf("USERID:")+"USERID:".length(), sd.lastIndexOf("END:VCARD")-1);
					if(!"".equals(memberArrary))
						sd=memberArrary+"|"+sd;
					url=TCHttpUrlUtil.UPDATAGROUP+"?act=updateGroup&groupid="+groupId.replace("@linktimegroup.yiwu", "")+"&groupname="+groupName+
							"&members="+sd+"&managers="+sendUserId.replace("@yiwu", "");
					url=url.replace("|", "$");
					updateGroup( Utf8URLencode(url));
				}else{
					Toast.makeText(this,getResourcesString(R.string.tssmsb), Toast.LENGTH_LONG).show();
				}

				// Logs the extracted id on success, or the raw scanned text with "@yiwu" removed
				// on failure.
				Log.d("debugQR",sd);
			}
		}
	}


	private void updateGroup(final String url){
		new ProgressDialog(this);
		new Thread(){
			public void run(){
				TCHttpUtil http = new TCHttpUtil();
				// The GET runs off the main thread. Only the handler message brings the reply back
				// to the UI.
				String reponseStr = http.httpGet(url);
				Log.d("debugQR",reponseStr);
				Message msg = handler.obtainMessage(0, reponseStr);
				handler.sendMessage(msg);		
			}
		}.start();
	}

	private  void initGroupAndMember(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String username=getAreaUserName().replace("@yiwu", "");
					TCHttpUtil tch=new TCHttpUtil();
					String url=TCHttpUrlUtil.UPDATAGROUP+"?act=getGroupsAndUsers&owner="+username;
					String str=tch.httpGet(url);
					JsonUtile ju = new JsonUtile(GroupMemberActivity.this);
					ju.parenJson(str);
					Message msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Back finishes the screen. The right image starts a QR scan to add a member.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Btn_Back06) {
			finish();
		} else if (id == R.id.ib_right) {
			addGroupMember();
		} else if (id == R.id.btnSend) {
			bar.getBtnSend().setVisibility(View.GONE);
			adapter.setIsDel(false);
			adapter.notifyDataSetChanged();
		}
	}
}
