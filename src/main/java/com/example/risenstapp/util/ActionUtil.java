/*
 * Turns action strings from server-driven view configs, such as
 * "openRSView('vd1','org9','type=2')", into work on the current activity: opening mapped screens,
 * posting form data, dialing, texting, downloading or opening apps, scanning, picking times,
 * connecting Wi-Fi and uploading a head picture. setOnclick is the entry point. It pulls the
 * arguments out of the parentheses with subTxtArray or subTxt, then runs the first branch whose
 * keyword the action contains. A screen action with no template id goes through getConfigInfo,
 * which loads the view config from the cache or the server and calls setOnclick again with it. The
 * instance is shared through newInstance, so fields such as LCUrl, imgFile and scanInfoMap carry
 * data from one call to a later one, for example from openPictureHeadUpload to uploadPicture.
 */
package com.example.risenstapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.TCApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressListActivity;
import com.example.risenstapp.activity.AppCenterActivity;
import com.example.risenstapp.activity.AppLoginActivity;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.ChangePasswordActivity;
import com.example.risenstapp.activity.CreateQRCodeActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.FromListActivity;
import com.example.risenstapp.activity.FromListEditActivity;
import com.example.risenstapp.activity.FromNewListActivity;
import com.example.risenstapp.activity.FromPicList2Activity;
import com.example.risenstapp.activity.FromPicListActivity;
import com.example.risenstapp.activity.GPSSignInActivity;
import com.example.risenstapp.activity.GridViewActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LocationAreaActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.LoginActivity2;
import com.example.risenstapp.activity.LoginActivity3;
import com.example.risenstapp.activity.MeetingActivity;
import com.example.risenstapp.activity.MeetingFlowActivty;
import com.example.risenstapp.activity.MessageActivity;
import com.example.risenstapp.activity.PhoneBookDetailActivity;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ReportEvaluationActivity;
import com.example.risenstapp.activity.RepresentStyleActivity;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.ScanningPictureActivity;
import com.example.risenstapp.activity.SearchFileActivity;
import com.example.risenstapp.activity.SearchNewActivity;
import com.example.risenstapp.activity.SecondFromListActivity;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectLocationActivity;
import com.example.risenstapp.activity.StarRatingDetailsActivity;
import com.example.risenstapp.activity.TabInformationActivity;
import com.example.risenstapp.activity.TabLayoutActivity;
import com.example.risenstapp.activity.TableActivity;
import com.example.risenstapp.activity.TableDetailActivity;
import com.example.risenstapp.activity.WeChatCircleActivity;
import com.example.risenstapp.activity.WeChatDetailActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.dialog.ListDialog;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.HeadMenusModel;
import com.example.risenstapp.model.ParameterDataModel;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.example.risenstapp.wifimanager.WifiAdmin;
import com.example.risenstapp.wifimanager.WifiReceiver;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.zxing.TCMipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {
	
	/**
	 * Activity that every intent, dialog and toast is sent through. Many branches cast it to
	 * BaseActivity, and the "TXL" template casts it to HomePageActivity, so it must be of those
	 * types for those actions.
	 */
	Activity mContext;
	/**
	 * Config most recently parsed by getConfigInfo, taken either from the local cache or from the
	 * server response.
	 */
	ConfigModel flcModel;
	// 拍照后返回
	public static final int REQUEST_CODE_CAMERA = 102;
	/**
	 * Maps a template id to the activity class it opens. configMapClass fills it, and several ids
	 * share one class, for example LT_STR_002 and LT_STR_005 to LT_STR_007.
	 */
	Map<String,Class> clsMap;
	/**
	 * File named by the last openCamera or openAlbum call. uploadPicture reads it and then sets it
	 * back to null.
	 */
	public File imgFile;
	DownloadApp da;
	private DownLoadFile downLoadFile;
	/**
	 * Upload path stored from the second argument of openPictureHeadUpload. uploadPicture resolves
	 * it with getHttpUrl when it posts the picture.
	 */
	public String LCUrl="";

	/**
	 * Must be set before an openView action runs; while it is null that action only shows an error
	 * toast.
	 */
	public String dataUrl;//推送消息的接口
	
	/**
	 * Shared instance handed out by newInstance.
	 */
	public static ActionUtil actionUtil;
	/**
	 * Dialog shown while a connectWifi action authenticates; the request callback dismisses it
	 * only if it is still showing.
	 */
	public static ProgressDialog wifiProgressDialog;
	/**
	 * Horizontal progress bar for an openRSAttachment download; DownLoadReceiveBroadCast moves and
	 * closes it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * New receiver registered for each attachment download; it unregisters itself once progress
	 * reaches 100.
	 */
	private DownLoadReceiveBroadCast receiveBroadCast;
	public ChangeActivityData changeActivityData;
	public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
	public static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;

	/**
	 * Key/value pairs filled by setScanInfo. They are attached to each openRSView screen launch
	 * while the map is non-empty, and stay until the next setScanInfo call clears them.
	 */
	private Map<String, String> scanInfoMap;


	/**
	 * Builds the shared instance on the first call only, then on every call rebinds it to the
	 * given activity. Later dialogs and intents therefore go to the newest caller, while state
	 * such as LCUrl, imgFile and scanInfoMap is kept across the switch.
	 */
	public static ActionUtil newInstance(Activity mContext){
		if (actionUtil==null) {
			actionUtil=new ActionUtil(mContext);
		}
		actionUtil.mContext=mContext;
		return actionUtil;
	}


	/**
	 * Builds the template map and a DownloadApp for the given activity. newInstance never rebuilds
	 * da, so da keeps the activity of the first construction even after mContext changes.
	 */
	public ActionUtil(Activity mContext){
		this.scanInfoMap=new HashMap<String,String>();
		this.mContext=mContext;
		da=new DownloadApp(this.mContext);
		configMapClass();
	}
	
	/**
	 * Each key is a template id from the view config; values are the activity classes launched by
	 * openRSView and openMap.
	 */
	private void configMapClass(){
		clsMap=new HashMap<String, Class>();
		clsMap.put("NT_APP_001", HomePageActivity.class);//标准导航页
		clsMap.put("LT_APP_001", AppCenterActivity.class);//APP中心
		clsMap.put("GPS_APP_001", GPSSignInActivity.class);//签到
		clsMap.put("LT_STR_001", FromListActivity.class);//表单列表
		clsMap.put("FT_STR_001", FromActivity.class);//表单录入
		clsMap.put("FTD_STR_001", FromActivity.class);//表单查看
		clsMap.put("LTST_STR_001", SecondFromListActivity.class);//分表
		clsMap.put("FT_TAB_001", TabLayoutActivity.class);//详情
		clsMap.put("LTSH_STR_001", SearchFileActivity.class);//搜索
		clsMap.put("LT_MTR_001", MeetingActivity.class);//会议列表
		clsMap.put("LT_ADDRESS_001", AddressListActivity.class);//通讯录
		clsMap.put("TABLT_STR_001", TableActivity.class);//流程
		clsMap.put("TABLT_MOR_001", TableDetailActivity.class);//流程详情
		clsMap.put("FT_PBK_001", PhoneBookListActivity.class);//电话本
		clsMap.put("FT_PBKD_001", PhoneBookDetailActivity.class);//电话本
		clsMap.put("FT_IM_001", ToChatActivity.class);//聊天页面
		clsMap.put("FT_TAB_100", TabInformationActivity.class);//联系人详情
		clsMap.put("ZTD_STR_001", AppLoginActivity.class);//登录
		clsMap.put("GPS_APP_002", LocationAreaActivity.class);//设置考勤
		clsMap.put("ZTD_STR_002", ReportEvaluationActivity.class);//人员自评
		clsMap.put("FT_TAB_400",WeChatDetailActivity.class);//朋友圈
		clsMap.put("LT_MTR_002", MeetingFlowActivty.class);//会议流程
		clsMap.put("LT_STR_002", FromPicListActivity.class);//图文列表
		clsMap.put("XXPP", MessageActivity.class);//信息列表
		clsMap.put("LT_Nine_009", GridViewActivity.class);//九宫格布局
		clsMap.put("LT_STR_003", RepresentStyleActivity.class);//表现风格
		clsMap.put("FT_TAB_500", StarRatingDetailsActivity.class);//评星详情
		clsMap.put("SelectLocation_APP_001", SelectLocationActivity.class);//选择位置
		clsMap.put("TAB_LT_STR", FromListActivity.class);//表单列表
		clsMap.put("LT_STR_004",FromListEditActivity.class);//editlist
		clsMap.put("LT_STR_005", FromPicListActivity.class);
		clsMap.put("LT_STR_006", FromPicListActivity.class);
		clsMap.put("LT_STR_007", FromPicListActivity.class);
		clsMap.put("LT_STR_008", FromPicList2Activity.class);
		clsMap.put("LT_STR_009", TabInformationActivity.class);
		clsMap.put("LT_WECHAT_001",WeChatCircleActivity.class);
		clsMap.put("LT_STR_NEW_001", FromNewListActivity.class);
		clsMap.put("SEARCH_AC", SearchNewActivity.class);

	}
	
	/**
	 * Returns null for an id with no entry; callers turn that into the "page not supported" toast.
	 */
	private Class getClsMapValue(String key){
		return clsMap.get(key);	
	}

	/**
	 * 设置表头菜单的回调
	 * @param changeActivityData
	 */
	public void setChangeActivityData(ChangeActivityData changeActivityData){
		this.changeActivityData=changeActivityData;
	}
	
	/**
	 * 设置监听事件
	 * @param action
	 */
	public void setOnclick(String action){
		// Shorthand with no row id, menu model or JSON and an empty template id, so an openRSView
		// action here always resolves its config through getConfigInfo.
		setOnclick(action, "", null,"","");
	}
	
	/**
	 * 设置监听事件
	 * @param action
	 * @param onclickItemId
	 */
	public void setOnclick(final String action,final String onclickItemId,HeadMenusModel model,String modelJson,String templateId){
		// An empty action does nothing.
		if ("".equals(action)|action==null) {
			return;
		}
		// An argument exactly equal to "mobileAppLogin" gates the whole action. If no user name is
		// stored, a login screen chosen by MyApplication.CONFIGCODE opens for result 1 and the
		// action is dropped. The loop stops at the first such argument whether or not login was
		// needed.
		for (String string:subTxtArray(action)) {
			if ("mobileAppLogin".equals(string)) {//需要登录验证
				if ("".equals(((BaseActivity)mContext).getUserInfo("userName"))) {
					Intent intent=new Intent();
					if (MyApplication.CONFIGCODE==10054||MyApplication.CONFIGCODE==10058) {
						intent.setClass(mContext, LoginActivity3.class);
					}else if (MyApplication.CONFIGCODE==10033) {
						intent.setClass(mContext, LoginActivity.class);
					}else {
						intent.setClass(mContext, LoginActivity2.class);
					}
					mContext.startActivityForResult(intent, 1);
					return;
				}
				break;
			}
		}
		//定义要跳转的页面
		if (action.contains("openRSView")) {
			final String[] urlArrary=subTxtArray(action);
			LogUtil.d("debug", action);
			// A second check on the second argument alone, using the same login-screen choice as
			// above, before any config lookup starts.
			if (urlArrary.length>1&&"mobileAppLogin".equals(urlArrary[1])&&"".equals(((BaseActivity)mContext).getUserInfo("userName"))) {
				Intent intent=new Intent();
				if (MyApplication.CONFIGCODE==10054||MyApplication.CONFIGCODE==10058) {
					intent.setClass(mContext, LoginActivity3.class);
				}else if (MyApplication.CONFIGCODE==10033) {
					intent.setClass(mContext, LoginActivity.class);
				}else {
					intent.setClass(mContext, LoginActivity2.class);
				}
				mContext.startActivityForResult(intent, 1);
				return;
			}
			// With no template id, getConfigInfo finds the config and re-enters this method with
			// its menus, JSON and template id. The second pass then takes the else branch and
			// launches the screen.
			if (templateId==null||"".equals(templateId)) {
				//既无模板id又无configJon，需要访问服务端请求加载
				getConfigInfo(action, onclickItemId);
			}else {
				// The "TXL" template opens the phone book through the current activity, which must
				// be a HomePageActivity.
				if("TXL".equals(templateId)){
					((HomePageActivity)mContext).getIntoPhoneBook();
					return;
				}
				// Spaces are removed before the lookup, so "LT_STR_001 " opens the same class as
				// "LT_STR_001".
				String vTemplateId=templateId.replaceAll(" ", "");
				if (getClsMapValue(vTemplateId)==null) {//没有对应的页面
					Toast.makeText(mContext, "暂不支持该页面", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent=new Intent(mContext,getClsMapValue(vTemplateId));//根据templateId查询对应的跳转页面
				intent.putExtra("vTempId",vTemplateId);
				// param is the raw text between the parentheses with its quotes kept, while
				// urlArrary has its quotes removed.
				intent.putExtra("param", subTxt(action));//进入页面后自动加载列表传递的参数
				intent.putExtra("onclickItemId", onclickItemId);//当前行数据的ID传到下级页面
				// Trace for openRSView('vd1','org9','type=2'): orgUuid becomes "org9" and the
				// extra "type" becomes "2". The view id at index 0 is not sent as its own extra.
				// An argument without "=" becomes a key with an empty value.
				if (urlArrary.length>=2) {
					intent.putExtra("orgUuid", urlArrary[1]);
					LogUtil.e("ActionUtil", "ActionUtil跳转页面:(orgUuid,"+urlArrary[1]+")");
				}
				for (int i = 2; i < urlArrary.length; i++) {
					String key=urlArrary[i].split("=")[0];
					String value="";
					if (urlArrary[i].split("=").length>1) {
						 value=urlArrary[i].split("=")[1];
					}
					intent.putExtra(key,value);
					LogUtil.e("ActionUtil", "ActionUtil跳转页面:("+key+","+value+")");
				}
				intent.putExtra("param01",action);
				intent.putExtra("model", modelJson);
				// The map is passed as Serializable, and only after setScanInfo has filled it.
				if (scanInfoMap.size()>0) {
					intent.putExtra("scanInfoMap",(Serializable) scanInfoMap);
				}
				mContext.startActivityForResult(intent, 1);
				LogUtil.e("ActionUtil","ActionUtil跳转页面:"+action+",onclickItemId="+onclickItemId+",目的页:"+getClsMapValue(vTemplateId).getSimpleName());
			}
		}else if (action.contains("openView")) {		
			// Opens the pushed-message form with the model JSON and the dataUrl endpoint.
			Intent intent=new Intent(mContext, PushFromActivity.class);
			intent.putExtra("model", modelJson);
			if(dataUrl==null){
				Toast.makeText(mContext,"推送消息的接口Url拼接错误",Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("dataUrl",dataUrl);
			mContext.startActivityForResult(intent, 1);

		}else if(action.contains("openWebView")){
			// openWebView(title,url): both arguments go through getHttpUrl and lose their single
			// quotes. The title is then URL-decoded as UTF-8, and an empty title falls back to
			// onclickItemId.
			Intent intent=new Intent(mContext, WebViewActivity.class);
			intent.putExtra("model", modelJson);
			intent.putExtra("url", ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", ""));
			if("".equals(((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""))){
				intent.putExtra("title", onclickItemId);
			}else{
				String title = ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", "");
				try {
					title = URLDecoder.decode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.putExtra("title", title);
			}
			mContext.startActivity(intent);
		}else if (action.contains("openRSBrowser")) {//外部浏览器
			// The whole text inside the parentheses, quotes included, becomes the URI handed to
			// ACTION_VIEW for an outside app.
			Uri uri = Uri.parse(subTxt(action));
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			mContext.startActivity(intent);
		}else if (action.contains("close")) {
			// "close" finishes the activity and also ends the process; "return()" below only
			// finishes the activity.
			mContext.finish();
			System.exit(0);
		}else if (action.contains("return()")) {
			mContext.finish();
		}else if (action.contains("showMenu")) {
			// The top-right menu pops up only when the model, its topRightMenu and that menu's
			// items are all non-null.
			if (model==null) {
				return;
			}
			if (model.topRightMenu==null) {
				return;
			}
			if (model.topRightMenu.items==null) {
				return;
			}
			new MenuPopWindwUtil(mContext).show(model.topRightMenu, onclickItemId);//表头菜单
		}else if (action.contains("reloadRSView")) {//刷新页面
			// The callback receives the whole action string here. Other callers pass a picked
			// time, a web URL or a money value, so what the argument means depends on which action
			// fired it.
			if (changeActivityData!=null) {
				changeActivityData.changeData(action);
			}
		}else if (action.contains("openRSDateView")) {//时间选择器
			// The first argument is the default time, written as "yyyy" or "yyyy-MM-dd".
			timeSelected(subTxtArray(action)[0]);
		}else if (action.contains("openQRCodeView")) {
			// The scanner gets the action back along with the config code. Its header bar is "red"
			// for one config code and the text "null" for all others.
			Intent intent=new Intent(mContext, TCMipcaActivityCapture.class);
			if (MyApplication.CONFIGCODE==10019) {
				intent.putExtra("headbar", "red");
			}else {
				intent.putExtra("headbar", "null");
			}
			intent.putExtra("action", action);//保存当前action
			intent.putExtra("configCode",MyApplication.CONFIGCODE);

			mContext.startActivityForResult(intent,1);
		}else if (action.contains("actionServer")) {
			// actionServer(tag,path,k=v,...): the tag chooses how the response is handled, the
			// path is resolved by getHttpUrl, and the remaining arguments become POST form fields.
			// With fewer than two arguments nothing happens.
			final String[] urlArrary=subTxtArray(action);
			if (urlArrary.length<2) {
				return;
			}
			// This gate uses the "mobileAppLogin=true" argument form and always opens
			// LoginActivity2 when no user name is stored.
			if (action.contains("mobileAppLogin")) {//需要登录验证
				for (int i = 0; i < urlArrary.length; i++) {
					if (urlArrary[i].contains("mobileAppLogin")) {
						if ("true".equals(urlArrary[i].split("=")[1])) {
							if ("".equals(((BaseActivity)mContext).getUserInfo("userName"))) {
								Intent intent=new Intent(mContext, LoginActivity2.class);
								mContext.startActivityForResult(intent, 1);
								return;
							}
						}
					}
				}
			}
			// The dialog ignores outside touches; the success and error listeners are the only
			// places it is dismissed.
			final ProgressDialog dialog = new ProgressDialog(mContext); // 表示一个进度的对话框
			dialog.setMessage("正在提交数据,请稍候...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			String url=((BaseActivity)mContext).getHttpUrl(urlArrary[1]);
			LogUtil.e("- -", "actionServer------"+url);
			// 1 利用Volley创建RequestQueue队列
			final RequestQueue mQueue= Volley.newRequestQueue(mContext);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					LogUtil.e("debug", "response -> " + response);
					dialog.dismiss();
					mQueue.stop();
					// wxPay: a response containing "true" is parsed into WeiXinParamsBean and its
					// params go to WxPayApi.pay. Otherwise the JSON msg is toasted, or "操作失败" if
					// the body is not JSON.
					if ("wxPay".equals(urlArrary[0])) {//跳转微信支付
						if (response.contains("true")) {
							WeiXinParamsBean bean=new Gson().fromJson(response,WeiXinParamsBean.class);
							new WxPayApi(mContext).pay(bean.params);
						}else {
							try {
								JSONObject jsonObject=new JSONObject(response);
								((BaseActivity)mContext).toast(jsonObject.get("msg").toString());
							} catch (JSONException e) {
								e.printStackTrace();
								((BaseActivity)mContext).toast("操作失败");
							}
						}
					}else if ("updateParameter".equals(urlArrary[0])) {//修改金额
						// updateParameter: when success is "true", data.money goes to
						// changeActivityData; otherwise the server msg is toasted.
						ParameterDataModel model=new Gson().fromJson(response, ParameterDataModel.class);
						if ("true".equals(model.success)) {
							if (changeActivityData!=null) {
								changeActivityData.changeData(model.data.money);
							}
						}else {
							((BaseActivity)mContext).toast(model.msg);
						}
					}else if (response.contains("true")&!response.contains("html")) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							if (jsonObject.has("msg") && !"".equals(jsonObject.get("msg"))) {
								((BaseActivity)mContext).toast(jsonObject.get("msg").toString());
							}else {
								((BaseActivity)mContext).toast("操作成功");
							}
						} catch (JSONException e) {
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("操作失败").setNegativeButton("确定", null).show();
						}
						// Follow-up after success depends on the tag. update broadcasts
						// com.refreshdata and closes the page. listdelete and isread broadcast
						// "refresh" with their type. sign broadcasts com.closethis and closes.
						// update2 broadcasts com.updatemsg. attachment only closes. Any other tag
						// does nothing more.
						if ("update".equals(urlArrary[0])) {
							mContext.sendBroadcast(new Intent("com.refreshdata"));
							mContext.finish();
						}else if ("listdelete".equals(urlArrary[0])) {//列表删除成功
							//刷新列表
							Intent intent=new Intent("refresh");
							intent.putExtra("isSuccess", true);
							intent.putExtra("type", "listdelete");
							mContext.sendBroadcast(intent);
						}else if ("isread".equals(urlArrary[0])) {//设置已读
							Intent intent=new Intent("refresh");
							intent.putExtra("isSuccess", true);
							intent.putExtra("type", "isread");
							mContext.sendBroadcast(intent);
						}else if ("sign".equals(urlArrary[0])) {//签到
							mContext.sendBroadcast(new Intent("com.closethis"));
							mContext.finish();
						}else if ("update2".equals(urlArrary[0])) {//信息列表更新
							mContext.sendBroadcast(new Intent("com.updatemsg"));
						}else if ("attachment".equals(urlArrary[0])) {//附件
							mContext.finish();
						}
					}else {
						// On failure, a non-empty server msg is shown in a dialog; otherwise, or
						// when the body is not JSON, a failure toast appears.
						try {
							JSONObject jsonObject=new JSONObject(response);
							if (jsonObject.has("msg") && !"".equals(jsonObject.get("msg"))) {
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage(jsonObject.get("msg").toString()).setNegativeButton("确定", null).show();
							}else {
								((BaseActivity)mContext).toast("操作失败");
							}
						} catch (JSONException e) {
							((BaseActivity)mContext).toast("操作失败");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					mQueue.stop();
					// On a network or HTTP error the dialog closes, then the Volley message and a
					// fixed "提交失败" toast are both shown.
					Log.e("debug--hhhhh", error.getMessage(),error);
					Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
					((BaseActivity)mContext).toast("提交失败");
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map=new HashMap<String, String>();
					String key,vuale;
					for (int i = 2; i < urlArrary.length; i++) {
						key=urlArrary[i].split("=")[0];
						String value;
						if(urlArrary[i].split("=").length>1){
							value =urlArrary[i].split("=")[1];
						}else{
							value="";
						}
						if(value.contains("this.id")){
							value=value.replace("this.id",onclickItemId);
						}
						if(value.contains("[this.itemId]")){
							value=value.replace("[this.itemId]",onclickItemId);
						}
						vuale =((BaseActivity)mContext).getHttpUrl(value);
						if(vuale.contains("[this.")){
							vuale="";
						}
						map.put(key, vuale);//传参数
					}
					LogUtil.e("ActionUtil", "ActionUtil请求参数:"+map.toString());
					return map;
				}
			};
			// 50000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 50000
			// ms.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));//请求超时,超时时间,重试次数,超时时间参数的乘数
			mQueue.add(stringRequest);
		}else if (action.contains("deleteAPP")) {//卸载应用app
			// A fourth argument of the form "x=pkg" is passed as "package:pkg", otherwise null is
			// passed. The third argument is read in both cases, so deleteAPP needs at least three
			// arguments.
			final String[] urlArrary=subTxtArray(action);
			if (urlArrary.length>3&&urlArrary[3].contains("=")) {
				da.delete("package:"+urlArrary[3].split("=")[1], urlArrary[2]);
			}else {
				da.delete(null, urlArrary[2]);
			}		
		} else if (action.contains("openApp") && !action.contains("openAppByCommand")) {//下载安装了再打开app
			// openApp(a,k=v,k=v): argument 0 and the values after "=" in arguments 1 and 2 go to
			// DownloadApp.startApp.
			final String[] urlArrary = subTxtArray(action);
			da.startApp(urlArrary[0],urlArrary[1].split("=")[1],urlArrary[2].split("=")[1]);
		}else if (action.contains("openAppByCommand")) {//隐式打开系统APP
			// The first argument is used as a URI; it starts only when PackageUtil reports an
			// activity that can handle it, otherwise "not installed" is toasted.
			final String[] urlArrary=subTxtArray(action);
			Uri uri = Uri.parse(urlArrary[0]);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);					
			boolean flag =PackageUtil.queryIntentActivity(mContext, intent);
			if (flag) {
				mContext.startActivity(intent);
			}else {
				Toast.makeText(mContext, "未安装该应用", Toast.LENGTH_SHORT).show();
			}
		}else if (action.contains("addAPP")) {//下载应用app
			// Same package-argument rule as deleteAPP; the first argument and the model JSON also
			// go to DownloadApp.downFile.
			final String[] urlArrary=subTxtArray(action);
			if (urlArrary.length>3&&urlArrary[3].contains("=")) {
				da.downFile(urlArrary[0],"package:"+urlArrary[3].split("=")[1],modelJson,urlArrary[2]);
			}else {
				da.downFile(urlArrary[0],null,modelJson,urlArrary[2]);
			}
		}else if (action.contains("openPeopleView")) {//人员选择器
			// Fixed extras: multi-select on, subdepartments selectable, no top-level department
			// limit, no preset address book.
			Intent intent=new Intent(mContext, SelectActivity.class);
			intent.putExtra("addressBook", "");//通讯录选择
			intent.putExtra("addressSelect", "1");//是否可多选，1可多选，0只能单选
			intent.putExtra("addressTop", "");//限制顶级部门
			intent.putExtra("addressUnique", "0");//1为单个选择时,不选子部门;0为可选子部门 and 可不同级选
			intent.putExtra("actAndOrgInfo", "");
			mContext.startActivityForResult(intent, 1);
		}else if (action.contains("openCallView")) {//打电话
			// The null check covers subTxtArray returning null for a malformed action. A number
			// that passes StringUtil.isMobileNum opens the dialer without placing the call.
			String[] urlArrary=subTxtArray(action);
			if (urlArrary==null||urlArrary.length<=0) {
				((BaseActivity)mContext).toast("号码未填写");
			}else {
				String iphone=subTxtArray(action)[0]; 
				if(StringUtil.isMobileNum(iphone)){
					call(iphone, mContext);
				}else{
					((BaseActivity)mContext).toast("号码不合法");
				}
			}
		}else if (action.contains("openSMSView")) {//发送短信
			// The first argument must pass StringUtil.isMobileNum before the SMS screen opens.
			String iphone=subTxtArray(action)[0];
			if(StringUtil.isMobileNum(iphone)){
				sms(iphone, mContext);
			}else{
				((BaseActivity)mContext).toast("号码不合法");
			}
		}else if (action.contains("createQRCode")) {//生产二维码
			Intent intent=new Intent(mContext, CreateQRCodeActivity.class);
			// The row id comes from the intent that started the current activity, not from
			// onclickItemId.
			intent.putExtra("itemId", mContext.getIntent().getStringExtra("onclickItemId"));
			mContext.startActivityForResult(intent, 1);
		}else if(action.contains("openRSAttachment")){  //openRSAttachment (http:downliad-url,file-showname,file-title,file-suffix)
				String fileurl = subTxtArray(action)[0];
				String filename = subTxtArray(action)[1];
				try {
					filename=URLDecoder.decode(filename, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String title = subTxtArray(action)[2];
				String suffix = subTxtArray(action)[3];//"1" - 图片、"0" - 非图片
				if("1".equals(suffix)){
					Intent intent=new Intent(mContext,ScanPicActivity.class);
					intent.putExtra("pictureURL", fileurl);
					mContext.startActivity(intent);
				}else if("0".equals(suffix)){
					progressDialog=new ProgressDialog(mContext);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// The receiver is registered for "com.download" before the download starts, so
					// progress broadcasts from DownLoadFile reach it from the first update.
					downLoadFile=new DownLoadFile(mContext);	
					receiveBroadCast=new DownLoadReceiveBroadCast();
					IntentFilter filter=new IntentFilter();
					filter.addAction("com.download");
					mContext.registerReceiver(receiveBroadCast, filter);
					downLoadFile.donwloadFile(fileurl, filename, title);
				}
		}else if (action.contains("openMap")) {//地图
			// Unlike openRSView, openMap looks up templateId as given, without removing spaces.
			if (getClsMapValue(templateId)==null) {//没有对应的页面
				Toast.makeText(mContext, "暂不支持该页面", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent=new Intent(mContext, getClsMapValue(templateId));
			intent.putExtra("model", modelJson);
			intent.putExtra("onclickItemId", onclickItemId);//当前行数据的ID传到下级页面
			mContext.startActivity(intent);
		}else if (action.contains("openHeadMenusWebView")) {//刷新webview
			if (changeActivityData!=null) {
				// The second argument, resolved and stripped of quotes, is handed to the callback
				// as the new web URL.
				String url = ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", "");
				changeActivityData.changeData(url);
			}
		}else if (action.contains("exitApp")) {//退出应用
			// Leaves the app through BaseActivity.exitApp.
			BaseActivity.exitApp(mContext);
		}else if (action.contains("openScanningPhoto")) {
			// The scanner gets the action back. Its title is the first argument, or onclickItemId
			// when that argument resolves empty.
			Intent intent=new Intent(mContext, ScanningPictureActivity.class);
			intent.putExtra("action", action);//保存当前action
			if("".equals(((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""))){
				intent.putExtra("title", onclickItemId);
			}else{				
				intent.putExtra("title", ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""));
			}			
			mContext.startActivityForResult(intent, 1);
		} else if(action.contains("openPictureHeadUpload")) { //头像上传
			// Only stores the upload path and shows the picker; the upload happens later in
			// uploadPicture once the camera or album result comes back.
			LCUrl=subTxtArray(action)[1];
			showPopupWindow();

		}else if (action.contains("editPwd")) {//修改密码
			// Same argument layout as openWebView (title, url), but the title is not URL-decoded.
			Intent intent=new Intent(mContext, ChangePasswordActivity.class);
			intent.putExtra("model", modelJson);
			((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", "");
			intent.putExtra("url", ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", ""));
			if("".equals(((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""))){
				intent.putExtra("title", onclickItemId);
			}else{
				intent.putExtra("title", ((BaseActivity)mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""));
			}
			mContext.startActivity(intent);
		}else if (action.contains("connectWifi")) {//连接wifi
			//连接wifi(wifi名称,wifi密码,加密方式);
			String ssid = subTxtArray(action)[0];
			// connectWifi(ssid,pwd,type): the type is trimmed and parsed as an int, so non-numeric
			// text throws NumberFormatException out of setOnclick.
			MyApplication.wifiSSID = ssid;//连接成功前先缓存SSID
			String pwd = subTxtArray(action)[1];
			int type = Integer.parseInt(subTxtArray(action)[2].trim());
			wifiProgressDialog=new ProgressDialog(mContext);
			wifiProgressDialog.setMessage("正在认证...");
			wifiProgressDialog.setCanceledOnTouchOutside(false);
			wifiProgressDialog.show();
			// WifiReceiver.mark is reset to 0 before each attempt.
			WifiReceiver.mark = 0;
			WifiAdmin wifiAdmin = new WifiAdmin(mContext);
			boolean flag = wifiAdmin.openWifi();
			// When isConnectCurWifi(ssid) is true and openWifi returned false, no network is
			// added; MyApplication.reqOuterUrl is requested if it is set. In every other case a
			// network built by createWifiInfo is added.
			if(wifiAdmin.isConnectCurWifi(ssid)&&!flag){//已连接目标Wifi,直接发起请求
				//发起请求
				if(!TextUtils.isEmpty(MyApplication.reqOuterUrl)){
					LogUtil.i("WifiAdmin===>TEST", "外部请求链接,请求中");
					new StringRequestUtil(mContext,MyApplication.reqOuterUrl,false, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if(wifiProgressDialog != null){//显示认证成功
								if(wifiProgressDialog.isShowing()){
									wifiProgressDialog.dismiss();
								}
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
							}
							LogUtil.i("WifiAdmin===>TEST", "外部请求链接,成功");
						}
					});

				}
			}else{
                wifiAdmin.addNetwork(wifiAdmin.createWifiInfo(ssid, pwd, type),ssid);
			}
		}
		else if (action.contains("openScanIDCard")) {//调用OCR识别身份证
			final String[] urlArrary = subTxtArray(action);
			LogUtil.d("debug",action );
			// Same login gate as openRSView, except that no config code selects LoginActivity
			// here.
			if (urlArrary.length>1&&"mobileAppLogin".equals(urlArrary[1])&&"".equals(((BaseActivity)mContext).getUserInfo("userName"))) {
				Intent intent=new Intent();
				if (MyApplication.CONFIGCODE==10054||MyApplication.CONFIGCODE==10058) {
					intent.setClass(mContext, LoginActivity3.class);
				}else {
					intent.setClass(mContext, LoginActivity2.class);
				}
				mContext.startActivityForResult(intent, 1);
				return;
			}
			// Without a token, the fetch starts and a toast appears, and the user has to repeat
			// the action once onResult sets Constants.hasGotToken. With a token, the camera result
			// returns under REQUEST_CODE_CAMERA carrying the action under Constants.KEY_ACTION.
			if (!Constants.hasGotToken) {
				initAccessToken();
				Toast.makeText(mContext, "token还未成功获取", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(mContext, CameraActivity.class);
				intent.putExtra("outputFilePath", com.example.risenstapp.util.FileUtils.getSaveFile(mContext).getAbsolutePath());
				intent.putExtra("nativeToken", OCR.getInstance().getLicense());
				intent.putExtra("nativeEnable",true);
				intent.putExtra("contentType", CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
				intent.putExtra(Constants.KEY_ACTION,action);
				mContext.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if (action.contains("showGetUrl")) {
			// Requests the second argument resolved by getHttpUrl and toasts the JSON msg field;
			// optString gives an empty text when msg is missing.
			final String[] urlArrary =subTxtArray(action);
			if(urlArrary.length>1){
				new StringRequestUtil(mContext, ((BaseActivity)mContext).getHttpUrl(urlArrary[1]), new Response.Listener<String>() {
					@Override
    	    		public void onResponse(String response) {
						LogUtil.d("ActionUtil",  "请求结果:" +response);
						// 提示请求结果
						try {
							JSONObject resultJson=new JSONObject(response);
							ToastUtils.showShortToast(mContext,resultJson.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else if (action.contains("openAlertView")) {//弹出框
			// The alert dialog gets the menu model and this instance.
			ListDialog listDialog=new ListDialog(mContext,R.style.Common_Dialog,model,this);
			listDialog.show();
		}
	}

	/**
	 * Popup with camera, album and cancel buttons, built from popup_view. The window is dimmed to
	 * alpha 0.5 while the popup is open, and the dismiss listener restores 1, so every way of
	 * closing it undims the window.
	 */
	private void showPopupWindow() {

		View contentView = View.inflate(mContext, R.layout.popup_view, null);

		Button btnCamera = (Button) contentView.findViewById(R.id.camera);

		Button btnAlbum = (Button) contentView.findViewById(R.id.album);

		Button btnCancel = (Button) contentView.findViewById(R.id.cancel);

		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				openCamera();
			}


		});


		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				openAlbum();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 设置弹出窗体可获取焦点
		popupWindow.setFocusable(true);

		// Touches outside the popup do not close it.
		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

		//设置背景色
		backgroundAlpha(0.5f);
		//添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the activity window's attributes: 0.0 is fully transparent and 1.0
		// opaque.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}

	/**
	 * 启动相机
	 */
	public void openCamera() {
		// Request code 1 with EXTRA_OUTPUT, so the camera app writes the full image to imgFile;
		// uploadPicture then checks that the file exists.
		imgFile = new File(TCApplication.photoPath, getPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		mContext.startActivityForResult(intent, 1);
	}

	/**
	 * 打开相册
	 */
	public void openAlbum() {
		// Request code 2. imgFile is set only so uploadPicture's null check passes; the picture
		// itself is read from the URI the picker returns.
		imgFile = new File(TCApplication.photoPath, getPhotoFileName());
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mContext.startActivityForResult(intent, 2);
	}

	/**
	 * 头像上传：拍照(1)写入 imgFile 或相册(2)选中的图片以 POST 发到 LCUrl，显示返回的 msg；不是这两种结果时返回 false
	 */
	public boolean uploadPicture(int requestCode, int resultCode, Intent data) {
		// Returns false and does nothing unless the result is OK and either request 1 left an
		// existing imgFile or request 2 returned a data URI. Example: request 1 with RESULT_OK but
		// no file written gives false. Once past this check it returns true even if the upload
		// fails.
		if (imgFile == null || resultCode != Activity.RESULT_OK || !(requestCode == 1 && imgFile.exists() || requestCode == 2 && data != null && data.getData() != null)) {
			return false;
		}
		try {
			// Reads the whole picture into memory in 8192-byte chunks, from the content URI for
			// the album and from imgFile for the camera.
			InputStream in = requestCode == 2 ? mContext.getContentResolver().openInputStream(data.getData()) : new FileInputStream(imgFile);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			// Posts the raw bytes as the body with content type image/png, whatever the real image
			// format. The server msg is toasted; a non-JSON reply or a network error toasts
			// "上传失败".
			Volley.newRequestQueue(mContext).add(new StringRequest(Request.Method.POST, ((BaseActivity) mContext).getHttpUrl(LCUrl), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						((BaseActivity) mContext).toast(new JSONObject(response).getString("msg"));
					} catch (JSONException e) {
						((BaseActivity) mContext).toast("上传失败");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					((BaseActivity) mContext).toast("上传失败");
				}
			}) {
				@Override
				public String getBodyContentType() {
					return "image/png";
				}

				@Override
				public byte[] getBody() {
					return out.toByteArray();
				}
			});
		} catch (Exception e) {
			((BaseActivity) mContext).toast("上传失败");
		}
		// Clearing the file means a later activity result cannot upload the same picture again.
		imgFile = null;
		return true;
	}

	/**
	 * 用当前时间给取得的图片命名
	 *
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'PNG' is literal text, so names look like PNG_yyyyMMdd_HHmmss.png; two
		// pictures taken within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 截取括号里的内容
	 * @param allString
	 * @return
	 */
	public String subTxt(String allString){
		// An empty string returns "" and toasts an error, unless the config code is 10054 or
		// 10058.
		if ("".equals(allString)) {
			if (MyApplication.CONFIGCODE!=10054&&MyApplication.CONFIGCODE!=10058) {
				Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
			}
			return "";
		}
		// Takes the text after the first "(" and before the last ")", so "f(a(b))" gives "a(b)".
		// If there is no ")", substring throws StringIndexOutOfBoundsException.
		return allString.substring(allString.indexOf("(")+1, allString.lastIndexOf(")"));
	}
	
	/**
	 * 截取括号里的内容,并以逗号分隔开
	 * @param allString
	 * @return
	 */
	public String[] subTxtArray(String allString){
		// Stays null and is returned as null when the parsing below throws.
		String[] stringArrary=null;
		try {
			// String.valueOf turns null into "null", so a null or empty action returns a
			// one-element array holding "".
			if ("".equals(String.valueOf(allString))|"null".equals(String.valueOf(allString))) {
				if (MyApplication.CONFIGCODE!=10054&&MyApplication.CONFIGCODE!=10058) {
					Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
				}
				return "".split("],");
			}
			// With a comma present, quotes are removed and the text is split at every comma, so no
			// argument can itself contain a comma: "f('a','b=1')" gives ["a","b=1"]. Without a
			// comma, a single argument is split only at "],", so "f('a')" gives ["a"].
			if (allString.indexOf(",")!= -1) {
				allString=allString.replaceAll("'", "");
				allString=allString.substring(allString.indexOf("(")+1, allString.lastIndexOf(")"));
				stringArrary=allString.split(",");
			}else {
				stringArrary=subTxt(allString.replaceAll("'", "")).split("],");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringArrary;
	}


	/**
	 * 获取config数据：先取本地缓存，没有再请求服务端
	 * @param action 点击事件
	 * @param onclickItemId 当前行数据的ID
	 */
	public void getConfigInfo(final String action, final String onclickItemId){
		// The first argument is the view id that both the cache and the server URL use.
		if (subTxtArray(action).length==0) {
			return;
		}
		if (!"".equals(MyApplication.getRsViewVD(subTxtArray(action)[0]))) {	
			String json=MyApplication.getRsViewVD(subTxtArray(action)[0]);
			LogUtil.d("ActionUtil", "==ActionUtil本地配置文件:"+json);
			flcModel=new Gson().fromJson(json,ConfigModel.class);	
			// Re-enters setOnclick with the config's menus, raw JSON and template id, so the
			// openRSView branch now launches the mapped screen.
			setOnclick(action,onclickItemId, flcModel.viewDesign.menus,MyApplication.getRsViewVD(subTxtArray(action)[0]),flcModel.viewTemplate.id);			
		}else {		
			if ("".equals(subTxtArray(action)[0])) {
				return;
			}
			// Server request of the form INDEXCONFIG?vduuid=<view id>.
			final String url= MyApplication.INDEXCONFIG+"?vduuid="+subTxtArray(action)[0];
			new StringRequestUtil(mContext, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.d("ActionUtil", "==ActionUtil网络配置文件:"+response);
					// A null result or a config without an id shows "数据读取失败!" and stops before
					// anything is stored.
					flcModel=(ConfigModel)AnalyseJsonUtil.AnalyseJson(url, response, mContext, "ConfigModel");
					if(flcModel==null){
						Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					if(flcModel.id==null){
						Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					// The raw response is stored under the config id before re-entering
					// setOnclick.
					MyApplication.setIndexRsViewVD_ID(flcModel.id, response);
					setOnclick(action,onclickItemId, flcModel.viewDesign.menus,response,flcModel.viewTemplate.id);
				}
			});
		}
	}
	
	/**
	 * 打开时间选择控件
	 * @param time
	 */
	private void timeSelected(String time){
		// The picked time is passed to changeActivityData, if one is set.
		TimeSelector timeSelector=new TimeSelector(mContext, new TimeSelector.ResultHandler() {
			
			@Override
			public void handle(String time) {//回调			
				if (changeActivityData!=null) {
					changeActivityData.changeData(time);
				}
			}
		}, "2013-01-01 01:01", "2026-12-30 24:00");
		timeSelector.show();
		// A four-character value is read as a year and switches the picker to year mode. Anything
		// else is read as yyyy-MM-dd with " 00:00" appended and shown in year-month-day mode.
		if (time.length()==4) {
			timeSelector.setMode(TimeSelector.MODE.YEAR);
			timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(time, "yyyy"));
		}else {
			timeSelector.setMode(TimeSelector.MODE.YMD);//年月日
			timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(time+" 00:00", "yyyy-MM-dd HH:mm"));//设置默认时间
		}
	}
	
	/**
	 * 电话短信聊天
	 * @param flag
	 * @param iphone
	 * @param phoneName
	 * @param phoneUrl
	 */
	public void phoneAction(String flag, String iphone, String phoneName, String phoneUrl){
		// "@Telephone" places a call directly with ACTION_CALL, "@Sms" opens SMS compose, and
		// "@@Im" opens chat with the name and the receiver passed as extras.
		Intent intent = new Intent();
		if("@Telephone".equals(flag)){//调用拨打电话
			Uri uri = Uri.parse("tel:"+ iphone);
			intent = new Intent(Intent.ACTION_CALL,uri);
		}else if("@Sms".equals(flag)){//短信
			Uri uri = Uri.parse("smsto:"+ iphone);
			intent = new Intent(Intent.ACTION_SENDTO,uri);
		}else if("@@Im".equals(flag)){//聊天
			intent = new Intent(mContext, ToChatActivity.class);
			intent.putExtra("friendName1", phoneName);
			intent.putExtra("receiveName", phoneUrl);
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Looks up the package and returns quietly if it is not installed. Otherwise it takes the
	 * first launcher activity found for that package and starts it by ComponentName.
	 */
	@SuppressLint("NewApi")
	private void doStartApplicationWithPackageName(String packagename) {
		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			packageinfo = mContext.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return;
		}
		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);
	
		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
	
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);
	
			intent.setComponent(cn);
			mContext.startActivity(intent);
		}
	}

	/**
	 * @see：跳转到拨号界面
	 * @param ：电话号码
	 * @return:void
	 */
	public static void call(String telephone, Context context) {
		// ACTION_DIAL fills in the number in the dialer, and the user still has to press call.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + telephone));
		context.startActivity(intent);
	}
	
	/**
	 * @see：跳到短信界面
	 * @param ：电话号码
	 * @return:void
	 */
	public static void sms(String telephone, Context context) {
		// Opens the SMS composer for the number with an empty body.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + telephone));
		intent.putExtra("sms_body", "");
		context.startActivity(intent);
	}
	/**
	 * 页面数据变更回调
	 *
	 */
	public interface ChangeActivityData{
		/**
		 * Callback for page data changes. The argument is a time, URL, money value or action
		 * string depending on which action fires it.
		 */
		public void changeData(String onclickItemId);
	}

	/**
	 * Success sets Constants.hasGotToken, which openScanIDCard checks. Failure shows the error
	 * message through alertText.
	 */
	private void initAccessToken() {
		//通过licence方式获取OCR的token
		OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken accessToken) {
				accessToken.getAccessToken();
				Constants.hasGotToken = true;
			}

			@Override
			public void onError(OCRError ocrError) {
				ocrError.printStackTrace();
				alertText("licence方式获取token失败", ocrError.getMessage());
			}
		}, mContext);
	}

	/**
	 * Posts the dialog through runOnUiThread, so callers on any thread can use it.
	 */
	public void alertText(final String title, final String message) {
		 mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}

	/**
	 * Reads key=value pairs between the first "{" and the last "}", split at commas. Trace: "{a=1,
	 * b=x=2}" gives "a"→"1" and "b"→"x=2". Keys are trimmed but values are not, and entries
	 * without "=" are skipped. The map is cleared first, so only the latest scan survives.
	 */
	public Map<String, String> setScanInfo(String jsonStr){
		String strInfo=jsonStr.substring(jsonStr.indexOf("{")+1, jsonStr.lastIndexOf("}"));
		String[] vParamArrData=strInfo.split(",");
		scanInfoMap.clear();
		for (String vParamData: vParamArrData) {
			if (vParamData.contains("=")) {
				String vKey=vParamData.substring(0,vParamData.indexOf("="));
				String vValue=vParamData.substring(vParamData.indexOf("=")+1,vParamData.length());
				scanInfoMap.put(vKey.trim(),vValue);
			}
		}
		return scanInfoMap;
	}

	/**
	 * 下载进度广播接收者
	 *
	 */
	public class DownLoadReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// "data" is a fraction; 0.425 times 100 is 42.5, which the int cast turns into 42. At
			// 100 or more the receiver unregisters, opens the file named by the fileUrl extra and
			// closes the dialog.
			if ("com.download".equals(intent.getAction())) { //广播下载
				double d =intent.getDoubleExtra("data", 0)*100;
				progressDialog.setProgress((int) d);
				if (d>=100) {
					context.unregisterReceiver(this);
					downLoadFile.openDonwload(intent.getStringExtra("fileUrl"));
					progressDialog.dismiss();
				}
			}
		}
	}
	/**
	 * Passes the text to BaseActivity.saveLogInfo on the current activity.
	 */
	public void saveLogInfo(String logInfo){
		((BaseActivity)mContext).saveLogInfo(logInfo);
	}
	/**
	 * Returns the versionName of the package named by MyApplication.CONFIGPACKGE, or "" when that
	 * package is not found.
	 */
	public String getCurrentVersion(){
		String currentVersion="";
		try {
			PackageInfo packageInfo=mContext.getPackageManager().getPackageInfo(MyApplication.CONFIGPACKGE, 0);
			currentVersion=packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return currentVersion;
	}

}
