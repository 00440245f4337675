/*
 * A base activity that opens the app's preference files and a loading dialog during setup, fills
 * URL templates with user, device, location and launch-intent values, and routes activity results
 * from the lock screen, image pickers, camera OCR and code scanning. The lifecycle hooks share
 * MyApplication.ishold. onStop sets it once the app has left the foreground and uploads the usage
 * log that saveLogInfo collects. The next onResume clears it after starting the lock screen with
 * request code 32, and onActivityResult turns a cancelled result for that code into clearing the
 * cache and finishing. Static helpers cover dp/px conversion, phone validation, mipmap lookup by
 * name, URI grants and the logout flow.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FileUtils;
import com.example.risenstapp.util.HttpUtil;
import com.example.risenstapp.util.LogUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.util.SPUtil;
import com.example.risenstapp.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.util.XmppConnectTool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends TCComActivity implements View.OnClickListener {
    public static String JSESSIONID = "";
    /**
     * Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18; for example
     * "13812345678" matches and "12812345678" does not.
     */
    public static Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
    public ActionUtil actionUtil;
    public AnalyseJsonUtil analyseJsonUtil;
    /**
     * The "info" preference file, which maps a view id to a stored value through getRsViewVD and
     * setIndexRsViewVD_ID.
     */
    public SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Static, so the last activity to run setUpViewAndData or saveUserInfo decides which instance
     * every BaseActivity reads from.
     */
    static SharedPreferences preferencesUserInfo;
    SharedPreferences.Editor userEditor;
    SharedPreferences preferencesLogInfo;
    SharedPreferences.Editor logEditor;
    /**
     * Set by the first back press in exitBy2Click and reset by a timer two seconds later; a second
     * press while it is true exits.
     */
    boolean isExit = false;
    /**
     * Shared loading dialog that showMsgDialog and dismissDialog act on; it stays null until
     * setUpViewAndData runs, so both are no-ops before then.
     */
    private ProgressDialog dialog;  //加载框

    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    /**
     * Setup hook called through the parent class rather than onCreate: it records the running
     * class name, creates the action and JSON helpers, opens the four preference files used below,
     * prepares the non-cancelable loading dialog and warns by toast when no network is available.
     */
    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.localclass = getLocalClassName();
        actionUtil = ActionUtil.newInstance(this);
        analyseJsonUtil = new AnalyseJsonUtil();
        preferences = this.getSharedPreferences("info", MODE_PRIVATE);
        preferencesUserInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        preferencesLogInfo = this.getSharedPreferences("logInfo", MODE_PRIVATE);
        // The helper-info preferences are held in a static field on MyApplication so
        // saveHelperInfo and other code can share one instance.
        MyApplication.preferencesHelperInfo = this.getSharedPreferences("support", MODE_PRIVATE);
        boolean network = NetworkAvailable.isNetworkAvailable(this);

        dialog = new ProgressDialog(this);
        // Touching outside does not close the dialog; only dismissDialog or an OCR callback closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        if (!network) {
            toast("网络不可用,请检查你的网络!");
        }


    }

    /**
     * Runs on every stop, but acts only when the whole app, not just this screen, has left the
     * foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isAppBeHolding()) {
            // Marks that the lock screen is due; onResume reads and clears this flag.
            MyApplication.ishold = true;

            // Uploading is skipped when no log endpoint is configured, and the stored log entries
            // are then kept.
            if (!"".equals(MyApplication.LOGURL)) {
                final Map<String, ?> params = preferencesLogInfo.getAll();

                RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());

                try {
                    JSONObject jsonObject = new JSONObject();
                    // Log entries are sent together with the device id under "devicecode".
                    jsonObject.put("devicecode", getAndroidId());
                    JSONArray array = new JSONArray();


                    // Entries come from saveLogInfo, where each key is a timestamp and each value
                    // a task id, so a key "t1" with value "42" becomes
                    // {"appid":"42","userid":<id>,"usetime":"t1"}.
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = (String) entry.getValue();

                        JSONObject object = new JSONObject();
                        object.put("appid", value);
                        object.put("userid", MyApplication.getUserInfoValue("id"));
                        object.put("usetime", key);

                        array.put(object);
                    }

                    jsonObject.put("data", array);

                    LogUtil.e("- -参数", jsonObject.toString());
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, MyApplication.LOGURL, jsonObject, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.d("- -", "response -> " + response.toString());
                            // The log is cleared only when the response text contains "true"; on
                            // any other reply or an error the entries stay and go out again on the
                            // next stop.
                            if (response.toString().contains("true")) {
                                preferencesLogInfo.edit().clear().commit();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("- -", error.getMessage(), error);
                        }
                    }) {

                        // Forces JSON accept and content-type headers on the POST.
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept", "application/json");
                            headers.put("Content-Type", "application/json; charset=UTF-8");
                            return headers;
                        }
                    };
                    mQueue.add(request);// 请求放入到请求队列中

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false only when a running process with this app's package name has foreground
     * importance; a null process list is treated as not foreground, which also makes the lock
     * appear.
     */
    private boolean isAppBeHolding() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {

            return true;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the launcher badge when that feature is on, then shows the lock screen once if the
     * app went to the background.
     */
    protected void onResume() {
        super.onResume();
        /*MyApplication.badgeStart 只在角标功能
         * 开启当前模块(生效)
         */
        if (MyApplication.badgeStart) {
            BadgeUtil.clearBadge(this);
        }


        if (MyApplication.ishold) {
            // IndexActivity never triggers the lock screen.
            if (!(this instanceof IndexActivity)) {
                // The lock opens only when the lock setting is on and the fingerprint lock setting
                // is off; both sides are evaluated because the operator is the non-short-circuit
                // &.
                if (!ShareUtils.getIsFingerprintLock(getApplicationContext()) & ShareUtils.getIsLock(getApplicationContext())) {
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    // Request code 32 is matched in onActivityResult, where a cancelled lock
                    // closes this screen and clears the cache.
                    startActivityForResult(intent, 32);
                }
            }
            // Reset even when no lock was shown, so one trip to the background triggers at most
            // one lock check.
            MyApplication.ishold = false;
        }


    }

    /**
     * Returns "" when no value was stored for the id.
     */
    public String getRsViewVD(String id) {
        return preferences.getString(id, "");
    }

    public void setIndexRsViewVD_ID(String id, String vdid) {
        editor = preferences.edit();
        editor.putString(id, vdid);
        // commit writes synchronously, so a following getRsViewVD sees the value.
        editor.commit();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expands a URL template in a fixed order: bracketed user and device placeholders, then
     * location, then the same names without brackets, then values from the tab fragment and from
     * this activity's launch intent. A URL that contains "?" is returned with "&" appended so
     * callers can add more parameters.
     */
    public String getHttpUrl(String params) {
        Intent intent = getIntent();


        // Bracketed forms must be replaced before the bare ones below; otherwise "[app.email]"
        // would turn into "[value]" with its brackets left in place.
        params = params.replace("[app.userId]", MyApplication.getId()).replace("[app.curusercode]", MyApplication.getName()) // 当前用户名
                .replace("[app.curuserid]", MyApplication.getUuid()) // 当前用户ID
                .replace("[app.curorganizeid]", MyApplication
                        .getDepartmentId())
                .replace("[app.curmobile]", MyApplication.getMobile())
                .replace("[app.curdeviceid]", getAndroidId())
                .replace("[app.deviceType]", getModel())
                .replace("[app.sex]", MyApplication.getUserInfoValue("sex"))
                .replace("[app.post]", MyApplication.getUserInfoValue("post"))
                .replace("[app.departmentFullPath]", MyApplication
                        .getUserInfoValue("departmentFullPath"))
                .replace("[app.email]", MyApplication.getUserInfoValue("email"))
                .replace("[app.virtualNum]", MyApplication
                        .getUserInfoValue("virtualNum"))
                .replace("[app.officeShort]",
                        MyApplication.getUserInfoValue("officeShort"))
                .replace("[app.officeNum]",
                        MyApplication.getUserInfoValue("officeNum"))

                .replace("[app.organizeId]",
                        MyApplication.getUserInfoValue("organizeId"));

        // 当前位置的经纬度
        if ((MyApplication.LONGITUDE != null) | (MyApplication.LATITUDE != null)) {
            // Live coordinates are used when either one is set; otherwise stored user coordinates
            // are used only for CONFIGCODE 10035, and with neither the location placeholders stay
            // in the URL unchanged.
            params = params.replace("[app.longitude]", MyApplication.LONGITUDE)
                    .replace("[app.latitude]", MyApplication.LATITUDE)
                    .replace("app.longitude", MyApplication.LONGITUDE)

                    .replace("app.latitude", MyApplication.LATITUDE);
        } else if (MyApplication.CONFIGCODE == 10035) {
            params = params.replace("[app.longitude]", MyApplication.getUserInfoValue("longitude"))
                    .replace("[app.latitude]", MyApplication.getUserInfoValue("latitude"))
                    .replace("app.longitude", MyApplication.getUserInfoValue("longitude"))
                    .replace("app.latitude", MyApplication.getUserInfoValue("latitude"));


        }

        // Bare names cover templates written without brackets; "this.searchWhere" and
        // "this.searchType" are always removed and left empty.
        params = params.replace("app.deviceType", getModel())
                .replace("app.userId", MyApplication.getId())
                .replace("app.curusercode", MyApplication.getName()) // 当前用户名
                .replace("app.curuserid", MyApplication.getUuid()) // 当前用户ID
                .replace("app.organizeId", MyApplication.getOrganizeId())
                .replace("app.curorganizeid", MyApplication.getDepartmentId())
                .replace("app.curmobile", MyApplication.getMobile())
                .replace("app.curdeviceid", getAndroidId())
                .replace("app.sex", MyApplication.getUserInfoValue("sex"))
                .replace("app.post", MyApplication.getUserInfoValue("post"))
                .replace("app.departmentFullPath", MyApplication
                        .getUserInfoValue("departmentFullPath"))
                .replace("app.email", MyApplication.getUserInfoValue("email"))
                .replace("app.virtualNum", MyApplication
                        .getUserInfoValue("virtualNum"))
                .replace("app.officeShort",
                        MyApplication.getUserInfoValue("officeShort"))
                .replace("app.officeNum",
                        MyApplication.getUserInfoValue("officeNum"))
                .replace("this.searchWhere", "")
                .replace("this.searchType", "");


        // The tab layout id is a static field on TabFormFragment, so it is whatever tab was set
        // last, and it is substituted only when non-empty.
        if (!TextUtils.isEmpty(TabFormFragment.tabLayoutId)) {
            params = params.replace("this.tabLayoutId", TabFormFragment.tabLayoutId);
        }

        // The clicked list item id passed at launch fills "this.itemId"; this happens before the
        // query loop, so that loop no longer sees this placeholder.
        if (intent.hasExtra("onclickItemId")) {
            if (params.contains("this.itemId")) {
                params = params.replace("this.itemId", intent.getStringExtra("onclickItemId"));
            }
        }


        // 用启动参数中的同名值替换查询参数的值
        if (params.contains("?")) {
            if (params.split("\\?").length < 2) {
                return params.contains("?") ? params + "&" : params;
            }
            String[] paras = params.split("\\?")[1].split("&");
            for (String param : paras) {

                if (param.contains("=")) {
                    // A pair without exactly one "=", such as "a=b=c", gets an empty value and is
                    // skipped in effect.
                    String value = param.split("=").length == 2 ? param.split("=")[1] : "";
                    // Strips brackets and the "this." prefix to get the extra's name:
                    // "[this.orderNo]" gives "orderNo".
                    String key = value.replace("[", "").replace("]", "").replace("this.", "");

                    if (intent.hasExtra(key)) {
                        params = params.replace(value, intent.getStringExtra(key));

                    }
                }
            }
        }
        return params.contains("?") ? params + "&" : params;

    }

    /**
     * Fills only "[app.curusername]" with the user name and leaves all other placeholders as they
     * are.
     */
    public String getExtensionalHttpUrl(String params) {
        return params
                .replace("[app.curusername]", MyApplication.getName());
    }

    /**
     * Writes every pair into "userInfo", overwriting existing keys, then has MyApplication reload
     * its copy so later getUserInfoValue calls see the new values.
     */
    public void saveUserInfo(Map<String, String> map) {
        preferencesUserInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        userEditor = preferencesUserInfo.edit();
        for (String key : map.keySet()) {
            userEditor.putString(key, map.get(key));

        }
        userEditor.commit();
        ((MyApplication) this.getApplication()).resetPreferencesUserInfo();
    }

    /**
     * Adds one usage record keyed by the current time string from TimeUtile; a second call with
     * the same time string overwrites the earlier task id. onStop later uploads these records.
     */
    public void saveLogInfo(String taskid) {

        logEditor = preferencesLogInfo.edit();

        String time = TimeUtile.getDate();
        logEditor.putString(time, taskid);
        logEditor.commit();
        ((MyApplication) this.getApplication()).resetPreferencesLogInfo();
    }

    /**
     * Same pattern as saveUserInfo but for the "support" file held on MyApplication; it reuses the
     * userEditor field.
     */
    public void saveHelperInfo(Map<String, String> map) {
        userEditor = MyApplication.preferencesHelperInfo.edit();
        for (String key : map.keySet()) {
            userEditor.putString(key, map.get(key));

        }
        userEditor.commit();
        ((MyApplication) this.getApplication()).resetPreferencesHelperInfo();
    }

    /**
     * Stores the user name as the key and the password as the value in the "userInfo" file.
     */
    public void saveUserNameAndPassWord(String username, String password) {
        userEditor = preferencesUserInfo.edit();
        userEditor.putString(username, password);
        userEditor.commit();
    }

    /**
     * Returns "" both for a missing key and for a stored empty value.
     */
    public String getUserInfo(String key) {
        if (preferencesUserInfo.contains(key)) {
            return preferencesUserInfo.getString(key, "");
        }
        return "";
    }


    /**
     * Device id placed into URLs and the usage log as curdeviceid and devicecode.
     */
    public String getAndroidId() {
        return Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * Spaces are removed so the model name can go into a URL unencoded; for example, a model
     * "Pixel 7" becomes "Pixel7".
     */
    public String getModel() {
        return Build.MODEL.replaceAll(" ", "");
    }

    public String getBrand() {
        return Build.BRAND.replaceAll(" ", "");
    }

    public String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Hides the soft keyboard when a press starts outside the focused text field. Presses then
     * take the normal dispatch; for other actions the window's views get the event first and
     * onTouchEvent sees it only if none consumed it.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }


        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-window bounds; points on the exact edge count as outside because the comparisons are
     * strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // Event coordinates are compared with getLocationInWindow, so both are taken in window
            // space.
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * First press shows a hint and opens a two-second window; a second press inside it finishes
     * the activity and ends the whole process with System.exit(0).
     */
    public void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // The timer runs on its own thread and only resets the flag after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Reads the version name of the package in MyApplication.CONFIGPACKGE, not necessarily this
     * app's own package; returns "" when that package is not installed.
     */
    public String getCurrentVersion() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(MyApplication.CONFIGPACKGE, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        return versionName;
    }

    /**
     * Handles results in order: lock-screen cancel, picture upload through ActionUtil, ID-card
     * images picked from the gallery, then one chain of camera OCR, scanned actions, code-scan
     * broadcast and person picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled lock (request 32) clears cached data and closes this screen; the checks
        // below still run.
        if (requestCode == 32 && resultCode == Activity.RESULT_CANCELED) {
            MyApplication.removeCaching();
            finish();
        }

        // ActionUtil gets the first chance at every result; when it consumes the result, or no
        // data came back, nothing else is done.
        if (actionUtil.uploadPicture(requestCode, resultCode, data) || data == null) {
            return;
        }

        // A gallery pick for either side of an ID card goes to OCR with the file path resolved
        // from the content URI and no follow-up action.
        if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, getRealPathFromURI(data.getData()), null);
        } else
        if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, getRealPathFromURI(data.getData()), null);
        }

        // The camera result carries the action to run afterwards and a contentType naming the card
        // side; the photo is read from the app's save directory, not from the intent.
        if (requestCode == ActionUtil.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String action = data.getStringExtra(Constants.KEY_ACTION);
                    // An action that StringUtil splits into no parts is ignored and no loading
                    // dialog is shown.
                    if (StringUtil.subTxtArray(action).length == 0) {
                        return;
                    }
                    showMsgDialog("正在加载,请稍候...");
                    // Swaps the function name before "(" for openRSView, so "scan(a,b)" becomes
                    // "openRSView(a,b)" and the OCR result opens a view.
                    action = action.replace(action.substring(0, action.indexOf("(")), "openRSView");
                    String type = data.getStringExtra("contentType");
                    String dirPath = FileUtils.getSaveFile(BaseActivity.this).getAbsolutePath();
                    // Only "IDCardFront" and "IDCardBack" start OCR; any other or missing type
                    // closes the loading dialog at once.
                    if (!TextUtils.isEmpty(type)) {
                        if ("IDCardFront".equals(type)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, dirPath, action);
                        } else if ("IDCardBack".equals(type)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, dirPath, action);
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }


                }
            } else if (data.hasExtra("action")) {
            String action = data.getStringExtra("action");
            LogUtil.d("BaseActivity", action);

            String[] actions = StringUtil.subTxtArray(action);
            // An action is treated as a request when it has more than two parts, with the URL as
            // the third part, or when it is a single part containing "http:".
            if ((actions.length > 2) || (actions.length == 1 && actions[0].contains("http:"))) {
                String url = "";
                if (actions.length == 1 && actions[0].contains("http:")) {
                    url = actions[0];
                } else {
                    url = actions[2];
                }
                if (url.contains("http:")) {// 包含http:
                    // The URL is sent only when it starts with the configured server root followed
                    // by "/"; anything else just shows a configuration-error toast.
                    if (!url.startsWith(MyApplication.STRURL + "/")) {// 只向本应用的服务器提交
                        toast("二维码扫描参数配置错误");
                        return;
                    }
                    final ProgressDialog dialog = new ProgressDialog(BaseActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("正在提交数据,请稍候...");
                    dialog.show();

                    // The scanned URL is expanded with user, device and intent values like any
                    // other template before the GET.
                    String params = getHttpUrl(url);

                    LogUtil.d("BaseActivity", params);
                    // 发送GET请求
                    RequestQueue mQueue = Volley.newRequestQueue(BaseActivity.this);
                    // Volley's default GET with a new request queue and a local progress dialog
                    // that each callback closes.
                    StringRequest request = new StringRequest(params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response);
                                // A "msg" field in the reply is shown as is; otherwise success
                                // means the text contains "true" and no "html", and a non-JSON
                                // reply counts as failure.
                                if (object.has("msg")) {
                                    toast(object.getString("msg"));

                                } else {
                                    if (response.contains("true") & !response.contains("html")) {
                                        toast("操作成功");
                                    } else {
                                        toast("操作失败");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                toast("操作失败");
                            }
                            LogUtil.i("LEST", "返回结果：" + response);


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            Log.e("debug", error.getMessage(), error);
                            toast("操作失败");
                        }
                    });
                    // Allows 50 seconds per attempt, with Volley's default retry count and
                    // backoff.
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    mQueue.add(request);// 请求放入到请求队列中
                } else { // 不包含http:

                    // Without "http:" in the chosen part, the whole action string goes to
                    // ActionUtil's configuration handling.
                    actionUtil.getConfigInfo(action, "");

                }

            } else {
                // An action too short to hold a URL can still run when the result carries a title,
                // which ActionUtil treats as a click.
                if (data.hasExtra("title")) {
                    String title = data.getStringExtra("title");

                    actionUtil.setOnclick(title);

                } else {
                    toast("二维码扫描参数配置错误");
                }
            }
        } else if (data.hasExtra("FromQRCode")) {
            String value = data.getStringExtra("FromQRCode");
            // Passes the scanned value on as a "com.jsr" broadcast instead of handling it here.
            Intent intent = new Intent("com.jsr");
            intent.putExtra("FromQRCode", value);
            sendBroadcast(intent);

        } else if (data.hasExtra("cractName") && actionUtil.changeActivityData != null) {//人员选择器：显示姓名，id 作为值
            // Person-picker result, sent only when a change listener is registered: name and code
            // joined by "&&&", so name "A" and code "7" give "A&&&7".
            actionUtil.changeActivityData.changeData(data.getStringExtra("cractName") + "&&&" + data.getStringExtra("cractCode"));
        }

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Simple alert with one button that only closes it.
     */
    @Override
    public void showDialog(String text) {

        new AlertDialog.Builder(this).setTitle("提醒").setMessage(text).setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up a mipmap id by name; anything after the first dot is dropped, so "icon.png" looks
     * up field "icon". Returns 0 when no such field exists.
     */
    public static int getResourceId(String name) {
        Field field;
        try {

            field = name.contains(".") ? R.mipmap.class.getField(name.split("\\.")[0]) : R.mipmap.class.getField(name);
            return Integer.parseInt(field.get(null).toString());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Current width of the default display in pixels.
     */
    public int getWinWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得屏幕大小
        return dm.widthPixels;

    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px: 28 px at density 2.75 gives about 10.18 + 0.5, which truncates to 10.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Matches the whole string against the phone pattern above.
     */
    public static boolean isPhone(String phone) {
        Matcher m = p.matcher(phone);
        return m.matches();

    }

    /**
     * 退出重新登录
     */
    public static void exitApp(final Activity activity) {
        // Shows a confirmation dialog; nothing is cleared unless the user confirms.
        final DialogUtil dialogUtil = new DialogUtil(activity);

        dialogUtil.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The logout call runs on a plain background thread and its result is ignored, so
                // local sign-out goes ahead even when the server cannot be reached.
                String checkouturl = MyApplication.STRURL + "/rsmas2/mdm/loginout?user=" + MyApplication.getUuid();
                new Thread() {
                    public void run() {
                        new HttpUtil().httpGet(checkouturl);
                    }
                }.start();

                // Clears saved preferences, cached data and configuration, turns off both lock
                // settings and empties the image loader's disk and memory caches before the
                // connection is closed.
                SPUtil.clear(activity);
                MyApplication.removeCaching();//清除缓存
                MyApplication.removeConfigCaching();//清除配置信息
                ShareUtils.setIsLock(activity, false);
                ShareUtils.setIsFingerprintLock(activity, false);
                ImageLoader.getInstance().clearDiscCache();// 清除图片磁盘缓存
                ImageLoader.getInstance().clearMemoryCache();// 清除图片内存缓存
                XmppConnectTool.closeConnection();
                dialogUtil.dismiss();


                // Opens the start screen, then broadcasts "exitapp" so receivers registered for it
                // can close themselves, and finishes the calling activity.
                activity.startActivity(new Intent(activity, IndexActivity.class));
                Intent intent = new Intent("exitapp");
                activity.sendBroadcast(intent);
                activity.finish();
            }
        });
        dialogUtil.viewInfo(
                R.layout.dialog_cance,
                "确定要退出登录并且清除所有缓存吗?", true, Constants.dialogNormalStyle);
    }

    /**
     * Gives read and write access to the URI to every package with an activity that resolves the
     * intent under the default category, for example before launching a camera or crop screen.
     */
    public static void grantUriPermission(Context context, Uri uri, Intent intent) {
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION//授予写权限
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读权限
        }

    }

    /**
     * 显示加载框
     *
     * @param msg
     */
    public void showMsgDialog(String msg) {

        // Does nothing when the dialog is already showing, so the message of a dialog that is
        // already visible is not changed.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    /**
     * 取消加载框
     */
    public void dismissDialog() {

        // Safe to call repeatedly; it only dismisses a visible dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; with no cursor, an
     * empty result or no such column it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (null == cursor) {
            res = contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            res = cursor.moveToFirst() && column_index != -1 ? cursor.getString(column_index) : contentUri.getPath();
            cursor.close();
        }
        return res;
    }

    //调用OCR接口，识别图片返回身份证信息
    private void recIDCard(String idCardSide, String filePath,String action) {

        // Builds an OCR request for one card side with direction detection and image quality 20 on
        // a 0 to 100 scale, trading image quality for a shorter request.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长
        param.setImageQuality(20);

        // On success the recognized result text goes to ActionUtil and then the action runs; for
        // gallery picks that action is null. On failure the loading dialog closes and an error
        // alert appears.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result leaves the loading dialog open, since only a non-null result or an
                // error dismisses it.
                if (result != null) {
                    dismissDialog();
                    actionUtil.setScanInfo(result.toString());
                    actionUtil.getConfigInfo(action,"");
                }
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                dismissDialog();
                alertText("提示", "解析错误！");
            }
        });
    }

    /**
     * Builds the alert inside runOnUiThread, so it can be called from callbacks such as the OCR
     * listener whatever thread they run on.
     */
    public void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
