/*
 * Runs the launch screen. It first may ask for a fingerprint or a lock-screen check, then brings
 * the device onto the VPN that MyApplication.CONFIGCODE and VPN_IP select, and then sends the user
 * on. setUpViewAndData calls initSangforAuth and wayOfLogin. The lock checks lead to configVpn,
 * which picks one of five start paths, and each VPN SDK reports back through its own callback
 * method of this class. Success paths meet at getIndexViewId, which fetches a view-config id and
 * compares it with the cached one. When needed it fetches the config through getConfigInfo, then
 * starts LoginActivity, HomePageActivity or the class given to setCls and finishes. Worker threads
 * and timer tasks post numbered messages to handler instead of touching views, and fields such as
 * islock, isout, rsvd_Id and loginurl carry state between the asynchronous steps.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.badge.OSUtils;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.push.RisenPushUtil;
import com.example.risenstapp.util.AuthTypeUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FingerprintUtil;
import com.example.risenstapp.util.LogUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.TagUtils;
import com.networkbench.agent.impl.NBSAppAgent;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.sangfor.ssl.service.setting.SystemConfiguration;
import com.garvira.comm.view.SPPopupInputBox;
import com.garvira.sportal.sdk.LibSecIDSDKLite;
import com.garvira.sportal.sdk.SPVPNClient;
import com.lorvinia.appstatus.AppStatusManager;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.topsec.sslvpn.OnAcceptSysLogListener;
import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseCaptchaInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eLoginType;
import com.topsec.sslvpn.datadef.eOperateType;
import com.topsec.sslvpn.util.FeatureCodeHelper;
import com.vsg.vpn.logic.VSGService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Each implemented interface is the callback side of a different VPN SDK: IVpnDelegate for
 * SangforAuth, OnAcceptResultListener and OnAcceptSysLogListener for MyApplication.m_ihVPNService,
 * StateListener for VSGService and OnVPNLoginCallback for SPVPNClient. configVpn decides which of
 * these SDKs is started for a given configuration.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, IVpnDelegate,
        OnAcceptSysLogListener, OnAcceptResultListener, VSGService.StateListener, SPVPNClient.OnVPNLoginCallback {
    /**
     * Becomes true once the fingerprint check succeeds or the lock screen returns result code 1.
     * getIndexViewId then logs in with the stored user info instead of the credentials passed in
     * the launching intent.
     */
    boolean islock = false;
    private ImageView imgAnim;
    private static final String TAG = "IndexActivity";
    Button btnTg;
    /**
     * Set to false in setUpViewAndData and to true in onDestroy. getIndexViewId checks it in its
     * not-unlocked branch, so a response that arrives after the activity is destroyed does not
     * start another screen.
     */
    boolean isout;
    @SuppressLint("NewApi")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first, so a message's own callback or handleMessage is
            // delivered before this switch acts on msg.what.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    btnTg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Initialize();
                    break;
                case 3:
                    getIndexViewId();
                    break;
                case 4:
                    // webView展示页面
                    webView.setVisibility(View.VISIBLE);
                    // initWebView sets the visibility again and dereferences webView, which is
                    // non-null only when LOGIN_WEBVIEW_URL was non-empty during setUpViewAndData.
                    initWebView();
                    break;
                case 0:
                    // Moves a single highlight across the five dialog TextViews, one step per
                    // message. With postion 5 the index is 0, so tv[4], lit on the step before, is
                    // cleared and tv[0] is lit. With postion 7 the index is 2, so tv[2] is lit and
                    // tv[1] cleared.
                    int index = postion % 5;
                    if (index == 0) {
                        tv[4].setBackground(null);
                        tv[index].setBackgroundColor(getResources().getColor(
                                R.color.colorAccent));
                    } else {
                        tv[index].setBackgroundColor(getResources().getColor(
                                R.color.colorAccent));
                        tv[index - 1].setBackground(null);
                    }
                    postion++;
                    // The message posts itself again after 100 ms, so the loop runs until
                    // handler.removeMessages(0) is called: when the fingerprint dialog is
                    // dismissed, when its cancel button is pressed, or in onDestroy.
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
                default:
                    break;
            }
        }
    };
    Timer timer;
    /**
     * Target activity set through setCls. When non-null it is started in place of LoginActivity in
     * the not-unlocked path of getIndexViewId, and in getConfigInfo when no user id is stored.
     */
    private Class cls;
    RelativeLayout rlIndex;
    TextView ywxs;
    private WebView webView;
    /**
     * Written by the resolver thread in initSslVpn and read on the calling thread only after join,
     * which makes the write visible.
     */
    private InetAddress m_iAddr = null;
    /**
     * Credentials taken from the launching intent's extras. A non-empty userName makes
     * getIndexViewId try an automatic login with them.
     */
    String userName = "";
    String passWord = "";
    private Intent vpnService;
    /**
     * Kept as a field so the anonymous response listeners in getIndexViewId can pass AnalyseJson
     * the same URL that was used for the request.
     */
    private String loginurl = "";


    /**
     * Id of the view configuration returned by the INDEX request. It is also the key under which
     * the fetched configuration text is cached.
     */
    private String rsvd_Id = "";
    /**
     * The five TextViews of the fingerprint dialog, bound by initView and lit in turn by handler
     * message 0.
     */
    TextView[] tv = new TextView[5];
    /**
     * Step counter for that animation. initView resets it to 0 each time a dialog is built.
     */
    private int postion = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // 注册监听事件
        if (MyApplication.CONFIGCODE == 10022) {
            // Only the configuration whose configVpn branch calls initVsgVpn needs stateChanged,
            // so other builds skip this.
            VSGService.registerListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(2);
        // The agent is started with the application context, not the activity, so it is not tied
        // to this screen's lifetime.
        NBSAppAgent.setLicenseKey(MyApplication.NBS_KEY).withLocationServiceEnabled(true)
                .start(this.getApplicationContext());
        NBSAppAgent.setUserIdentifier(MyApplication.CONFIGPACKGE);
        /**激活华为推送**/
        RisenPushUtil util = new RisenPushUtil();
        util.doHWPush(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);

        LogUtil.e("BadgeUtil", OSUtils.getSystem());
        // Clears the launcher badge on every pass through setup while MyApplication.badgeStart is
        // on.
        if (MyApplication.badgeStart) {
            BadgeUtil.clearBadge(this);
        }
        //离开应用后第一次回来的时候会执行oncreate方法，还原数据
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_index);
        // Both fields are overwritten only when a userName extra exists. passWord is then read
        // as-is and may still be null.
        if (getIntent() != null && getIntent().getStringExtra("userName") != null) {
            userName = getIntent().getStringExtra("userName");
            passWord = getIntent().getStringExtra("passWord");
        }
        isout = false;
        btnTg = (Button) findViewById(R.id.btnTg);
        btnTg.setOnClickListener(this);
        // Shared by initIndex and trimerSchedule. onDestroy cancels it, so tasks that are still
        // scheduled are discarded.
        timer = new Timer();
        rlIndex = (RelativeLayout) findViewById(R.id.rlIndex);
        ywxs = (TextView) findViewById(R.id.ywxs);
        imgAnim = (ImageView) findViewById(R.id.img_Anim);

        // 按配置设置背景图
        if (MyApplication.CONFIGCODE == 10001 || MyApplication.CONFIGCODE == 10009) {
            XmppConnectTool.closeConnection();
            rlIndex.setBackgroundResource(R.mipmap.bg_loading);
        } else if (MyApplication.CONFIGCODE == 10006) { // 如果是一体机   则显示此背景
            imgAnim.setVisibility(View.INVISIBLE);
            imgAnim.setImageResource(R.mipmap.loading);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.loadanim);
            imgAnim.startAnimation(animation);
            rlIndex.setBackgroundResource(R.mipmap.bg_loading);
        } else if (MyApplication.CONFIGCODE == 10008 || MyApplication.CONFIGCODE == 10011 || MyApplication.CONFIGCODE == 10017 || MyApplication.CONFIGCODE == 10021 || MyApplication.CONFIGCODE == 10022 || MyApplication.CONFIGCODE == 10030 || MyApplication.CONFIGCODE == 10031 || MyApplication.CONFIGCODE == 10049  || MyApplication.CONFIGCODE == 10050) {
        }

        /**WebView初始化**/
        if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            // webView stays null when no login page URL is set. initWebView and handler message 4
            // dereference it, and configVpn and vpnCallback check LOGIN_WEBVIEW_URL before calling
            // initWebView.
            webView = (WebView) findViewById(R.id.webView);
        }

        /**判断是否是三方唤醒**/
        if (getIntent().getData() != null && Constants.isLogin) {
            wakeApp();
            return;
        }

        // SangforAuth is initialised before wayOfLogin, so initSslVpn, reached through configVpn,
        // finds the SDK set up with this activity as its delegate.
        initSangforAuth();
        wayOfLogin();
    }

    /**
     * 初始化SDK
     **/

    private void initSangforAuth() {
        if (MyApplication.CONFIGCODE == 10006 || "".equals(MyApplication.VPN_IP)
                || MyApplication.CONFIGCODE == 10022 || MyApplication.CONFIGCODE == 10021) {
            return;
        }
        SangforAuth authService = SangforAuth.getInstance();
        try {
            LogUtil.i(TAG, "步骤1______初始化！ ");
            authService.init(this, this, 1);
            authService.setLoginParam("Auth.Connect.timeout", String.valueOf(25));
        } catch (SFException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多种登录方式
     */

    public void wayOfLogin() {
        if (ShareUtils.getIsFingerprintLock(this)) {
            FingerprintUtil.CheckFingerPrint(new FingerprintUtil.onCallBackCheckListener() {
                // Kept in the callback object so the success and error callbacks can dismiss the
                // dialog built in onAuthenticationStart.
                AlertDialog dialog;

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult authenticationResult) {
                    showToast("解锁成功");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    islock = true;
                    configVpn();
                }

                @Override
                public void onAuthenticationStart() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
                    View view = LayoutInflater.from(IndexActivity.this).inflate(R.layout.layout_fingerprint, null);
                    initView(view);
                    builder.setView(view);
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.removeMessages(0);
                            FingerprintUtil.cancel();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    showToast(helpString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    showToast("解锁失败");
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    showToast(errString.toString());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    if (ShareUtils.getIsLock(IndexActivity.this)) {
                        startActivityForResult(new Intent(IndexActivity.this, MainActivity.class), 1);
                    } else {
                        MyApplication.isShowPassword = false;
                        configVpn();
                    }

                }
            });
        } else {
            // Without fingerprint lock the same lock-screen fallback applies, and onActivityResult
            // handles its outcome.
            if (ShareUtils.getIsLock(this)) {
                startActivityForResult(new Intent(this, MainActivity.class), 1);
            } else {
                configVpn();
            }
        }
        if (TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            initIndex();
        }

    }

    /**
     * 配置Vpn
     **/
    private void configVpn() {
        if ("".equals(MyApplication.VPN_IP)) {
            // 这是创建webView;
            if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
                initWebView();
            } else {
                getIndexViewId();
            }
        } else if (MyApplication.CONFIGCODE == 10006) {
            InitializeTRX();
        } else if (MyApplication.CONFIGCODE == 10022) {
            initVsgVpn();
        } else if (MyApplication.CONFIGCODE == 10021) {
            initSpVpn();
        } else {
            initSslVpn();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();   //返回上一层
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isout = true;
        handler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.clearView();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }

    }

    /**
     * Binds the five dialog TextViews from the inflated fingerprint layout, resets the step
     * counter and posts the first animation step after 100 ms.
     */
    private void initView(View view) {
        postion = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == STARTSSL && resultCode == RESULT_OK) {
            getIndexViewId();
        } else if (resultCode == 1) {
            islock = true;
            configVpn();
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Replaces LoginActivity as the destination. It takes effect only if set before getIndexViewId
     * or getConfigInfo handles its response.
     */
    public void setCls(Class cls) {
        this.cls = cls;
    }

    /**
     * Swaps the root layout's background. rlIndex is bound in setUpViewAndData, so a call before
     * then finds the field null.
     */
    public void setBgId(int id) {

        rlIndex.setBackgroundResource(id);
    }

    /**
     * After 5 seconds the timer thread posts message 1, and the handler reveals btnTg so the user
     * can open the dialog built in onClick. The null check covers the early-return path of
     * setUpViewAndData that finishes before the timer is created.
     */
    private void initIndex() {
        if (timer == null) {
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 5000);
    }

    /**
     * Same pattern as initIndex with message 4: two seconds later the handler shows the web view
     * and loads the login page, which needs webView to be non-null.
     */
    private void trimerSchedule() {
        if (timer == null) {
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 这是开始webView;
                handler.sendEmptyMessage(4);

            }
        }, 2000);
    }

    /**
     * Starts the routing that follows the VPN step. The INDEX response is parsed into a map, and
     * its RSUIViewVD_ID is compared with the id stored under the key "IndexRsViewVD_ID". A
     * different id clears the config caches, stores the new id and fetches its config. A matching
     * id with cached config skips the fetch and either goes home, performs a login, or starts
     * LoginActivity or cls, passing the cached config text as the RSUIViewVD_ID extra. A null map
     * stops here and the screen stays open.
     */
    public void getIndexViewId() {
        // 请求
        final String url = MyApplication.INDEX;
        LogUtil.i("与网神VPN--TEST--第3步", "请求数据中");


        StringRequestUtil stringRequestUtil = new StringRequestUtil(this,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.i("与网神VPN--TEST--第4步", "请求到数据===>" + s);
                final Map map = (Map<String, String>) analyseJsonUtil
                        .AnalyseJson(url, s, IndexActivity.this, "map");
                if (map == null) {
                    return;
                }
                // If the map has no such key, String.valueOf yields the text "null", which is then
                // compared and used as the id like any other value.
                rsvd_Id = String.valueOf(map.get("RSUIViewVD_ID"));
                // Two kinds of key share one store. The fixed key "IndexRsViewVD_ID" holds the
                // last seen id, and the id itself keys the config text that getConfigInfo saves
                // through setIndexRsViewVD_ID. An empty cached text is taken as no cache.
                if (getRsViewVD("IndexRsViewVD_ID").equals(rsvd_Id)) {
                    // ID相同
                    if ("".equals(getRsViewVD(rsvd_Id))) {// 未缓存配置，请求数据
                        getConfigInfo(rsvd_Id);
                    } else {
                        LogUtil.d("login", "配置早先已经保存到本地");
                        // These four configuration codes never log in here. The cached config goes
                        // straight to HomePageActivity, ignoring islock, cls and any credentials.
                        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054
                                || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10058) {
                            Intent intent = new Intent(IndexActivity.this, HomePageActivity.class);
                            intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // ID相同并且已经缓存
                        LogUtil.d("login","=====islock="+islock+",isout="+isout+",cls="+cls+",userName="+userName);
                        if (!islock) {// 如果输入密码和账号需要重新登录
                            // A response arriving after onDestroy stops here instead of opening
                            // LoginActivity or the cls screen.
                            if (isout) {
                                return;
                            }
                            if (cls == null) {
                                final Intent intent = new Intent(IndexActivity.this,
                                        LoginActivity.class);
                                // A userName from the launching intent triggers an automatic
                                // login. Without one the user is sent to LoginActivity with the
                                // cached config.
                                if (userName != null && !"".equals(userName)) {
                                    LogUtil.d("login","开始自动登录");
                                    // For 10005, 10017 and 10018 the LOGIN URL is joined with "&",
                                    // so it must already carry a query string; all other codes
                                    // start the query with "?". User and password go through
                                    // Uri.encode, so the user "a b" is sent as "a%20b" and an "&"
                                    // inside a password cannot split the query. The other values
                                    // are appended unencoded.
                                    if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017
                                            || MyApplication.CONFIGCODE == 10018) {
                                        loginurl = MyApplication.LOGIN + "&user=" + Uri.encode(userName) + "&password="
                                                + Uri.encode(passWord) + "&deviceid=" + getAndroidId() + "&os=android&osver="
                                                + getRelease() + "&model=" + getModel() + "&pushid="
                                                + MyApplication.CHANNELID + "&appVersion=" + getCurrentVersion();
                                    } else {
                                        loginurl = MyApplication.LOGIN + "?user=" + Uri.encode(userName) + "&password="
                                                + Uri.encode(passWord) + "&deviceid=" + getAndroidId() + "&os=android&osver="
                                                + getRelease() + "&model=" + getModel() + "&pushid="
                                                + MyApplication.CHANNELID + "&appVersion=" + getCurrentVersion();
                                    }
                                    // Only MyApplication.LOGIN is logged, so the encoded
                                    // credentials in loginurl do not reach the log.
                                    LogUtil.d("login","自动登录url="+MyApplication.LOGIN);
                                    StringRequestUtil stringRequestUtil = new StringRequestUtil(IndexActivity.this,
                                            loginurl, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            // 进行工号的判断

                                            LogUtil.d("login","自动登录response="+s);

                                            // The response is parsed into a LoginModel, with
                                            // loginurl as the key. A null model stops silently and
                                            // leaves this screen open.
                                            LoginModel model = (LoginModel) analyseJsonUtil
                                                    .AnalyseJson(loginurl, s,
                                                            IndexActivity.this, "LoginModel");
                                            if (model == null) {
                                                return;
                                            }
                                            // A response without an authenticated value counts as
                                            // malformed and goes back to LoginActivity without the
                                            // error flag.
                                            if (model.authenticated == null) {
                                                toast("用户信息返回错误");
                                                Intent intent = new Intent(IndexActivity.this,
                                                        LoginActivity.class);
                                                intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                                startActivity(intent);
                                                finish();
                                                return;
                                            } else {
                                                // Any of the six listed values sends the user back
                                                // to LoginActivity with error set to true. Every
                                                // other non-null value is treated as a successful
                                                // login.
                                                if ("0".equals(model.authenticated)
                                                        || "-1".equals(model.authenticated)
                                                        || "3".equals(model.authenticated)
                                                        || "2".equals(model.authenticated)
                                                        || "4".equals(model.authenticated)
                                                        || "5".equals(model.authenticated)) {
                                                    toast("请重新验证");
                                                    Intent intent = new Intent(IndexActivity.this,
                                                            LoginActivity.class);
                                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                                    intent.putExtra("error", true);
                                                    startActivity(intent);
                                                    finish();
                                                } else {

                                                    // Before the map is saved, the password is put into
                                                    // the returned user map under "passWord", the same
                                                    // key the islock branch later passes to getUserInfo.
                                                    model.user.put("passWord", passWord);
                                                    saveUserInfo(model.user);
                                                    Intent intent = new Intent(IndexActivity.this,
                                                            HomePageActivity.class);
                                                    // ChatService is started with MyApplication.getId()
                                                    // before HomePageActivity opens with the cached
                                                    // config.
                                                    Intent i = new Intent(IndexActivity.this,
                                                            ChatService.class);
                                                    i.putExtra("userName", MyApplication.getId());
                                                    startService(i);
                                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            // Runs after either branch, since only the
                                            // null-authenticated branch returns early.
                                            Log.e("- -", "RSUIViewVD_ID——" + getRsViewVD(rsvd_Id));
                                        }
                                    });

                                } else {
                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A class set through setCls replaces LoginActivity, and no
                                // automatic login is tried even if credentials were passed in.
                                Intent intent = new Intent(IndexActivity.this, cls);
                                intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                startActivity(intent);
                                finish();
                            }
                        } else {

                            // After an unlock the login uses the stored user name and password
                            // rather than the intent's. The separator rule matches the automatic
                            // login above, but this URL has no appVersion parameter.
                            if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017
                                    || MyApplication.CONFIGCODE == 10018) {
                                loginurl = MyApplication.LOGIN + "&user=" + Uri.encode(getUserInfo("userName"))
                                        + "&password=" + Uri.encode(getUserInfo("passWord")) + "&deviceid="
                                        + getAndroidId() + "&os=android&osver=" + getRelease() + "&model="
                                        + getModel() + "&pushid=" + MyApplication.CHANNELID;
                            } else {
                                loginurl = MyApplication.LOGIN + "?user=" + Uri.encode(getUserInfo("userName"))
                                        + "&password=" + Uri.encode(getUserInfo("passWord")) + "&deviceid=" + getAndroidId()
                                        + "&os=android&osver=" + getRelease() + "&model=" + getModel()
                                        + "&pushid=" + MyApplication.CHANNELID;
                            }
                            StringRequestUtil stringRequestUtil = new StringRequestUtil(IndexActivity.this,
                                    loginurl, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // 进行工号判断
                                    LogUtil.d("login", s);
                                    LoginModel model = (LoginModel) analyseJsonUtil
                                            .AnalyseJson(loginurl, s,
                                                    IndexActivity.this, "LoginModel");
                                    if (model == null) {
                                        return;
                                    }
                                    // Same result handling as the automatic login, except that the
                                    // user map is not saved again on success. The credentials here
                                    // already came from getUserInfo.
                                    if (model.authenticated == null) {
                                        toast("用户信息返回错误");
                                        Intent intent = new Intent(IndexActivity.this,
                                                LoginActivity.class);
                                        intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                        startActivity(intent);
                                        finish();
                                        return;
                                    } else {
                                        if ("0".equals(model.authenticated)
                                                || "-1".equals(model.authenticated)
                                                || "3".equals(model.authenticated)
                                                || "2".equals(model.authenticated)
                                                || "4".equals(model.authenticated)
                                                || "5".equals(model.authenticated)) {

                                            toast("请重新验证");
                                            Intent intent = new Intent(IndexActivity.this,
                                                    LoginActivity.class);
                                            intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                            intent.putExtra("error", true);
                                            startActivity(intent);
                                            finish();
                                            return;
                                        } else {
                                            Intent intent = new Intent(IndexActivity.this,
                                                    HomePageActivity.class);
                                            Intent i = new Intent(IndexActivity.this,
                                                    ChatService.class);
                                            i.putExtra("userName", MyApplication.getId());
                                            startService(i);
                                            intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                            startActivity(intent);
                                            finish();
                                        }
                                    }

                                }
                            });
                        }
                    }
                } else {
                    // ID不同或未配置：清理原先的配置缓存，保存新ID并请求配置
                    MyApplication.removeConfigCaching();
                    // The new id is stored under the fixed key before the fetch, so the next INDEX
                    // response with the same id finds a match. The config text itself is saved
                    // only when getConfigInfo gets its response.
                    setIndexRsViewVD_ID("IndexRsViewVD_ID", rsvd_Id);
                    getConfigInfo(rsvd_Id);
                }

            }
        });
    }

    // 此处配置信息调用
    private void getConfigInfo(final String rsViewId) {

        // The id is appended without URL encoding, so it must already be valid as a query value.
        String config = MyApplication.INDEXCONFIG + "?vduuid=" + rsViewId;

        StringRequestUtil stringRequestUtil = new StringRequestUtil(IndexActivity.this,
                0, config, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.d("IndexActivity", "response:" + s);
                setIndexRsViewVD_ID(rsViewId, s);
                if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054
                        || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10058) {
                    Intent intent = new Intent(IndexActivity.this, HomePageActivity.class);
                    intent.putExtra("RSUIViewVD_ID", s);
                    startActivity(intent);
                    finish();
                    return;
                }
                Intent intent;
                if ("".equals(MyApplication.getId())) {
                    if (cls == null) {

                        intent = new Intent(IndexActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(IndexActivity.this, cls);
                    }
                } else {
                    // 已登录过则跳首页
                    intent = new Intent(IndexActivity.this, HomePageActivity.class);
                }
                intent.putExtra("RSUIViewVD_ID", s);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void vpnCallback(int connReason, int authProtoType) {
        SangforAuth authService = SangforAuth.getInstance();
        switch (connReason) {
            case 2: { // RESULT_VPN_AUTH_SUCCESS
                LogUtil.i("TEST", "步骤5______注册成功！ ");
                if (authProtoType == 17) {
                    // 不需要进行下一步认证
                    LogUtil.i(TAG, "welcom to sangfor sslvpn!");
                    // doResourceRequest runs only when getModuleUsed() reports 1, and routing
                    // follows either way.
                    if (authService.getModuleUsed() == 1) {
                        doResourceRequest();
                    }
                    // 进行资源请求，并给出显示

                    if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {

                        initWebView();
                    } else {
                        getIndexViewId();
                    }
                    break;
                }
                // 需要进行下一步认证
                LogUtil.i(TAG, "auth success, and need next auth, next auth type is " + authProtoType);
                if (authProtoType == 2) {
                    break;
                }
                doVpnLogin(authProtoType);
                break;
            }
            case -1: { // RESULT_VPN_AUTH_FAIL
                authService.vpnGeterr();
                LogUtil.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + authService.vpnGeterr());
                // 登录失败，可在此对不同错误弹出不同窗口及处理
                if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {

                    initWebView();
                } else {
                    getIndexViewId();
                }
                break;
            }
            case 1: // RESULT_VPN_INIT_SUCCESS
                // VPN初始化成功，进行登录
                LogUtil.i("TEST", "步骤3______初始化成功！ ");
                LogUtil.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + authService.vpnQueryStatus());
                doVpnLogin(1);
                break;
            case -2: // RESULT_VPN_INIT_FAIL
                LogUtil.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + authService.vpnGeterr());
                if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {

                    initWebView();
                } else {
                    getIndexViewId();
                }
                break;
            case -3: // RESULT_VPN_L3VPN_FAIL
                // L3VPN应用资源请求错误
                LogUtil.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + authService.vpnGeterr());
                break;
            case 5: // RESULT_VPN_L3VPN_SUCCESS
                // L3VPN应用资源请求成功
                LogUtil.i(TAG, "RESULT_VPN_L3VPN_SUCCESS ===== " + SystemConfiguration.getInstance().getSessionId());
                doResourceRequest();

                break;
            case 4: // RESULT_VPN_AUTH_CANCEL
                LogUtil.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                break;
            case 3: // RESULT_VPN_AUTH_LOGOUT
                LogUtil.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                break;
            case 12:
                LogUtil.i(TAG, "online");
                break;
            case 13:
                LogUtil.i(TAG, "offline");
                break;
            default:
                LogUtil.i(TAG, "default result, vpn result is " + connReason);
                break;

        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] pic) {
        // 请求验证码图片回调
        Drawable drwablePic = null;
        LogUtil.d(TAG, "vpnRndCodeCallback data: " + Boolean.toString(pic == null));
        if (pic != null) {
            // 将二进制数据转化为Drawable
            ByteArrayInputStream ins = new ByteArrayInputStream(pic);
            drwablePic = Drawable.createFromStream(ins, "rand_code");
        }

    }

    @Override
    public void reloginCallback(int state, int result) {
        // 重新登录回调
        switch (state) {
            case 0:
                Log.e(TAG, "relogin callback start relogin start ...");
                break;
            case 1:
                Log.e(TAG, "relogin callback end relogin ...");
                if (result == -1) {
                    Log.e(TAG, "relogin callback, relogin success!");
                } else {
                    Log.e(TAG, "relogin callback, relogin failed");
                }
                break;

        }
    }

    /**
     * 初始化VPN
     */
    public boolean initSslVpn() {

        LogUtil.i("TEST", "步骤2______开始初始化VPN，该初始化为异步接口，后续动作通过回调函数通知结果！ ");
        SangforAuth authService = SangforAuth.getInstance();
        // Cleared first so a failed lookup cannot leave an address from an earlier call in place.
        m_iAddr = null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_iAddr = InetAddress.getByName(MyApplication.VPN_IP);
                    LogUtil.i(TAG, "ip Addr is : " + m_iAddr.getHostAddress());

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // If interrupted, the wait ends early and m_iAddr may still be null, which the check
            // below turns into a false return.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (m_iAddr == null || m_iAddr.getHostAddress() == null) {
            LogUtil.d(TAG, "vpn host error");
            return false;
        }
        if (!authService.vpnInit(VpnCommon.ipToLong(m_iAddr.getHostAddress()), MyApplication.VPN_PORT)) {
            LogUtil.d(TAG, "vpn init fail, errno is " + authService.vpnGeterr());
            return false;
        }
        return true;
    }

    /**
     * Supplies the credentials for one auth type and calls vpnLogin. Type 0 uses the certificate
     * file and its password, and type 1 the app-wide USER and PASSWD. Any other type only logs a
     * warning, which leaves bResult false and logs a failed call. The boolean records only what
     * vpnLogin returned.
     */
    public void doVpnLogin(int authType) {
        LogUtil.d(TAG, "doVpnLogin authType " + authType);
        SangforAuth authService = SangforAuth.getInstance();
        LogUtil.i("TEST", "步骤4______注册！ ");
        boolean bResult = false;
        // 判断认证方式，根据不同的认证方式设置对应的认证凭据
        switch (authType) {
            // 证书认证设置证书保存位置及储存密码
            case 0:
                authService.setLoginParam("CertAuth.Certs.PassWord", MyApplication.VPN_CERT_PASSWD);
                authService.setLoginParam("CertAuth.Certs.P12File", MyApplication.VPN_CERT_FILE);
                bResult = authService.vpnLogin(0);
                break;
            // 密码认证设置账号密码
            case 1:
                authService.setLoginParam("NamePasswordAuth.name", MyApplication.USER);
                authService.setLoginParam("NamePasswordAuth.password", MyApplication.PASSWD);
                bResult = authService.vpnLogin(1);
                break;
            default:
                Log.w("default authType", "default authType " + authType);
                break;
        }

        if (bResult)
            LogUtil.i("default authType", "success to call login method");

        else
            LogUtil.i("default authType", "fail to call login method");
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnTg) {
            DialogUtil dg = new DialogUtil(this);
            dg.setCanceledOnTouchOutside(false);
            dg.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dg.viewInfo(R.layout.dialog_cance, "若您在内网环境使用请点击确定,否则请点退出关闭程序！", true, true);
        }
    }

    /**
     * Reached through handler message 2 when InitializeTRX cannot reach the index URL. It
     * registers this activity for results and log lines on MyApplication.m_ihVPNService, then
     * hands over the gateway configuration. The following steps run in onAcceptExecResultListener.
     * Without an instance it shows a toast and stops, leaving the screen open.
     */
    private void Initialize() {
        if (MyApplication.m_ihVPNService == null) {
            Toast.makeText(getApplicationContext(), "VPN 实例初始化失败！", Toast.LENGTH_LONG).show();
            return;
        }
        // 设置监听函数
        MyApplication.m_ihVPNService.setOnAcceptResultListener(this);
        MyApplication.m_ihVPNService.setOnAcceptSysLogListener(this);
        DoConfigurationVPN(MyApplication.VPN_IP);
    }

    /**
     * Probes MyApplication.INDEX on a worker thread with the short-timeout client from
     * createHttpClient2. A 200 status posts message 3, which goes straight to getIndexViewId
     * without the VPN. Any other status, or a protocol or I/O error, posts message 2, which sets
     * up the VPN through Initialize. The connection manager is shut down after each of these
     * outcomes.
     */
    private void InitializeTRX() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = MyApplication.INDEX;
                HttpGet get = new HttpGet(url);
                HttpClient client = createHttpClient2();
                try {
                    HttpResponse execute = client.execute(get);
                    int statusCode = execute.getStatusLine().getStatusCode();
                    if (statusCode == 200){
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
                client.getConnectionManager().shutdown();
            }
        }).start();
    }

    private void DoConfigurationVPN(String m_strVPNIP) {
        // 检查VPN网关地址是否为空或属于HTTP协议
        if ("".equals(m_strVPNIP)) {
            Toast.makeText(getApplicationContext(), "VPN网关地址不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        // indexOf finds the prefix anywhere in the text, not only at the start, and the match is
        // case-sensitive.
        if (-1 < m_strVPNIP.indexOf("http://")) {
            Toast.makeText(getApplicationContext(), "VPN网关地址不支持HTTP，请输入HTTPS协议地址！", Toast.LENGTH_LONG).show();
            return;
        }
        // 检查VPN网关URL中有没有https前缀，如果有则去掉
        int iPos = m_strVPNIP.indexOf("https://");
        if (-1 < iPos) {
            m_strVPNIP = m_strVPNIP.substring(iPos + 8);
        }
        int iVPNPort = MyApplication.VPN_PORT;
        // 判断VPN网关URL中有没有端口号
        String[] sSplitArray = m_strVPNIP.split(":");
        if (2 == sSplitArray.length) {
            // An empty host or port, as in ":443", is rejected.
            if (1 > sSplitArray[0].length() || 1 > sSplitArray[1].length()) {
                Toast.makeText(getApplicationContext(), "非法的VPN网关地址！", Toast.LENGTH_LONG).show();
                return;
            }
            // 有端口号则保存VPN网关URL中的地址与端口
            m_strVPNIP = sSplitArray[0];
            iVPNPort = -1;
            try {
                iVPNPort = Integer.parseInt(sSplitArray[1], 10);
            } catch (NumberFormatException e) {
                // 端口号非法时保持为-1
            }
            // Rejects both the -1 left by a parse failure and explicit negatives, while 0 and
            // values above 65535 pass.
            if (0 > iVPNPort) {
                Toast.makeText(getApplicationContext(), "非法的VPN网关地址！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // 创建配置信息，需给VPN SDK传递Activity实例用于界面操作
        BaseConfigInfo oCfgInfo = new BaseConfigInfo();
        // 日志等级
        oCfgInfo.m_iLogLevel = 3;
        // 是否自动重连
        oCfgInfo.m_blAutoReConnect = true;
        // 重连次数
        oCfgInfo.m_iRetryCount = 10;
        // 重连超时时间
        oCfgInfo.m_iTimeOut = 5;
        // 使能的模块
        oCfgInfo.m_iEnableModule = 1;
        // 页面操作Activity句柄
        oCfgInfo.m_aMainActivity = this;
        // VPN网关地址
        oCfgInfo.m_strVPNIP = m_strVPNIP;
        // VPN服务端口号
        oCfgInfo.m_iServerPort = iVPNPort;
        oCfgInfo.m_iWorkMode = 0;
        // Login is not started here but from the OPERATION_GET_SERVERCFG success branch of
        // onAcceptExecResultListener.
        MyApplication.m_ihVPNService.setConfigInfo(oCfgInfo);
    }

    /**
     * Logs in with the app-wide USER and PASSWD. The device feature code from FeatureCodeHelper is
     * filled in only when the field is still null. It is called from the OPERATION_GET_SERVERCFG
     * success branch.
     */
    private void LoginVpn() {
        BaseAccountInfo info = new BaseAccountInfo();
        // 使用口令登录
        info.m_iLoginType = eLoginType.LOGIN_TYPE_CODEWORD.value();
        info.m_strAccount = MyApplication.USER;
        info.m_strLoginPasswd = MyApplication.PASSWD;
        // 获取特征码
        if (info.m_strPhoneFeatureCode == null) {
            info.m_strPhoneFeatureCode = FeatureCodeHelper.getPhoneFeatureCode(getApplicationContext());
        }
        MyApplication.m_ihVPNService.loginVOne(info);
    }

    @SuppressLint("ShowToast")
    @Override
    public void onAcceptExecResultListener(int iOperateType, int iOperateCode, Object oObject, Object oExtra) {
        String strResult = null;
        // 检查具体的接口类型
        switch (eOperateType.valueOf(iOperateType)) {
            case OPERATION_GET_SERVERCFG:// 获取服务器配置
                if (0 == iOperateCode) {
                    if (null != oObject) {
                        MyApplication.m_sacAuthCfgInfo = (ServiceAuthCfg) oObject;
                        // The captcha type only changes the status text. LoginVpn is called after
                        // every successful server config, and the config stays in
                        // MyApplication.m_sacAuthCfgInfo for the captcha checks below.
                        switch (MyApplication.m_sacAuthCfgInfo.m_ectCaptchaType) {
                            case GID_TYPE_OFF:
                                strResult = "获取服务器配置成功，无验证码";
                                break;
                            case GID_TYPE_ON:
                                strResult = "获取服务器配置成功，有验证码";
                                break;
                            case GID_TYPE_AUTO:
                                strResult = "获取服务器配置成功，验证码自动启用";
                                break;
                        }
                    } else {
                        strResult = "获取服务器配置成功!";
                    }
                    LoginVpn();
                } else {
                    // The listener set here finishes the activity when the dialog's button is
                    // clicked.
                    final DialogUtil dg = new DialogUtil(this);
                    dg.setCanceledOnTouchOutside(false);
                    dg.setOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    strResult = "获取服务端配置失败，返回："
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                    dg.viewInfo(R.layout.dialog_cance, "Vpn链接失败,若您在内网环境使用请点确定,否则请点退出关闭程序！", true);
                }
                break;
            case OPERATION_GET_CAPTCHA:// 获取验证码
                if (null != oObject) {
                    Bitmap bmpImage = null;
                    BaseCaptchaInfo oCaptchaInfo = (BaseCaptchaInfo) oObject;
                    // decodeByteArray returns null for bytes it cannot decode, which selects the
                    // format-error text.
                    bmpImage =
                            BitmapFactory.decodeByteArray(oCaptchaInfo.m_btData, 0, oCaptchaInfo.m_iLength);
                    strResult = (null == bmpImage) ? "验证码格式错误!" : "获取验证码成功!";
                } else {
                    strResult = "获取验证码失败，返回："
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_GET_RESOURCE:// 获取应用资源数据
                if (0 == iOperateCode) {
                    // A null resource array only changes the text, and the VPN service is started
                    // either way.
                    MyApplication.m_briArrayResInfo = (BaseResourceInfo[]) oObject;
                    strResult = (null != MyApplication.m_briArrayResInfo)
                            ? "获取资源数据成功，总共" + MyApplication.m_briArrayResInfo.length + "个" : "暂无可用资源数据";
                    MyApplication.m_ihVPNService.startService();
                } else {
                    strResult = "获取资源数据失败，返回"
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_GET_KEEPSTATUS:// 获取VPN状态
                int iVPNStatus = iOperateCode;
                strResult = "当前VPN状态："
                        + (VPNStaus.IsUserLoggedin(iVPNStatus) ? "用户已成功登入VPN系统" : "用户尚未登入VPN系统");
                strResult += "，" + (VPNStaus.IsVPNServiceRunning(iVPNStatus) ? "VPN服务正在运行" : "VPN服务尚未启动");
                strResult += "(当前系统返回：" + iVPNStatus + ")";
                break;
            case OPERATION_CHECK_NETSTATUS:  // 网络检测
                strResult = "网络状态检测：" + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                break;
            // 校验用户帐户
            case OPERATION_AUTH_LOGININFO:
                if (0 == iOperateCode) {
                    strResult = "验证用户账户信息成功! ";
                } else {
                    strResult = "非法的验证信息，返回："
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_LOGIN_SYSTEM:
                if (0 == iOperateCode) {
                    strResult = "成功登入VPN系统! ";
                    // A successful login continues the chain with requestVPNResInfo, and the
                    // OPERATION_GET_RESOURCE branch handles its result.
                    MyApplication.m_ihVPNService.requestVPNResInfo();

                } else {
                    // A failed login asks for a new captcha unless the stored server config says
                    // captcha is off. With no stored config, nothing is requested.
                    if (null != MyApplication.m_sacAuthCfgInfo) {
                        if (ServiceAuthCfg.eCaptchaType.GID_TYPE_OFF != MyApplication.m_sacAuthCfgInfo.m_ectCaptchaType) {
                            MyApplication.m_ihVPNService.requestCaptcha();
                        }
                    }
                    strResult = "登入VPN系统失败，返回："
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_LOGOUT_SYSTEM:
                if (0 == iOperateCode) {
                    strResult = "成功登出VPN系统! ";
                    // After a successful logout a captcha is requested unless the stored config
                    // says it is off, and always when no config was stored.
                    if (null != MyApplication.m_sacAuthCfgInfo) {
                        if (ServiceAuthCfg.eCaptchaType.GID_TYPE_OFF != MyApplication.m_sacAuthCfgInfo.m_ectCaptchaType) {
                            MyApplication.m_ihVPNService.requestCaptcha();
                        }
                    } else {
                        MyApplication.m_ihVPNService.requestCaptcha();
                    }
                } else {
                    strResult = "登出VPN系统失败，" + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_START_SERVICE:
                if (0 == iOperateCode) {
                    strResult = "启动VPN服务成功! ";
                    MyApplication.m_ihVPNService.getExchangeDataFromMode(0);

                    // 添加HTTP代理调用
                    WebView wv = new WebView(this);
                    if (MyApplication.m_ihVPNService != null) {
                        MyApplication.m_ihVPNService.addProxyItem(wv);
                    }

                    getIndexViewId();

                } else {
                    strResult = "启动VPN服务失败，返回："
                            + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_CLOSE_SERVICE:
                if (0 == iOperateCode) {
                    strResult = "VPN服务已成功关闭! ";
                } else {
                    strResult = "关闭VPN失败，原因：" + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode);
                }
                break;
            case OPERATION_UPLOAD_FEATURECODE:
                strResult = (0 == iOperateCode) ? "校验硬件特征码成功! " : "校验硬件特征码失败 ";
                break;
            default:
                // Operation types without their own case build a generic text, and on success it
                // includes oExtra as it is.
                strResult = (0 != iOperateCode) ? "执行操作" + iOperateType + "失败，返回："
                        + MyApplication.m_ihVPNService.getErrorInfoByCode(iOperateCode)
                        : "执行操作" + iOperateType + "成功完成! " + oExtra;
                break;
        }
        // 返回接口处理结果
        if (null != oExtra && !"".equals(oExtra)) {
            strResult += "&";
            strResult += MyApplication.m_ihVPNService.getErrorInfoByCode(Integer
                    .parseInt((String) oExtra));
        }
    }

    @Override
    public void onAcceptSysLogInfo(int iLogLevel, String strLogType, String strLogDetail) {
        LogUtil.i(strLogType, "" + strLogDetail);
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content, no Expect: 100-continue handshake, and 1000 ms
     * connect and read timeouts, so the InitializeTRX probe gives up within about a second per
     * stage. The thread-safe connection manager registers plain http on 80 and https on 443 with
     * the default socket factories. The caller owns the manager and must shut it down.
     */
    public HttpClient createHttpClient2() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 1000);
        HttpConnectionParams.setSoTimeout(params, 1000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new
                Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new
                Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // 使用线程安全的连接
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    private void doResourceRequest() {


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void stateChanged(int state, int extra) {
        switch (state) {
            case -2147483647:
                LogUtil.i("启明星辰VPN", "用户不存在");
                break;
            case -2147483646:
                LogUtil.i("启明星辰VPN", "用户名或密码错误");
                break;
            case -2147483645:
                LogUtil.i("启明星辰VPN", "证书认证失败");
                break;
            case -2147483641:
                LogUtil.i("启明星辰VPN", "动态令牌认证失败");
                break;
            case -2147483640:
                LogUtil.i("启明星辰VPN", "短信认证失败");
                break;
            case -2147483626:
                LogUtil.i("启明星辰VPN", "多因素请求不合法");
                break;
            case -2147483625:
                LogUtil.i("启明星辰VPN", "用户已锁定");
                break;
            case -2147483623:
                LogUtil.i("启明星辰VPN", "该用户当前不在登录有效期内");
                break;
            case -2147483622:
                LogUtil.i("启明星辰VPN", "用户及用户组不存在");
                break;
            case -2147483618:
                LogUtil.i("启明星辰VPN", "该用户没有任何访问权限");
                break;
            case -2147483615:
                LogUtil.i("启明星辰VPN", "系统在线用户数已达最大,请稍后再试");
                break;
            case -2147483614:
                LogUtil.i("启明星辰VPN", "暴力破解锁定用户名或ip");
                break;
            case -2147483581:
                LogUtil.i("启明星辰VPN", "修改口令失败");
                break;
            case -2147483567:
                LogUtil.i("启明星辰VPN", "当前认证用户与前一认证用户不是同一用户");
                break;
            case -2147483566:
                LogUtil.i("启明星辰VPN", "短信认证用户手机号码未找到");
                break;
            case -2147483565:
                LogUtil.i("启明星辰VPN", "短信验证码发送失败");
                break;
            case -2147483560:
                LogUtil.i("启明星辰VPN", "终端个数达到限制");
                break;
            case -2147483557:
                LogUtil.i("启明星辰VPN", "需要收集终端信息");
                AuthTypeUtil.terminalinfocollectLogin(this, false);
                break;
            case -2147483554:
                LogUtil.i("启明星辰VPN", "终端信息已经提交，但未审核");
                break;
            case -2147483553:
                LogUtil.i("启明星辰VPN", "终端信息正在审核");
                break;
            case -2147483547:
                LogUtil.i("启明星辰VPN", "终端信息已经提交，请勿重复提交");
                break;
            case -268435455:
                LogUtil.i("启明星辰VPN", "获取资源失败");
                break;
            case -268435454:
                LogUtil.i("启明星辰VPN", "没有可访问的资源");
                break;
            case -268435453:
                LogUtil.i("启明星辰VPN", "网关不可达");
                break;
            case -268435451:
                LogUtil.i("启明星辰VPN", "单点登录，信息不存在");
                break;
            case -268435450:
                LogUtil.i("启明星辰VPN", "用户下线完成");
                break;
            case -251658240:
                LogUtil.i("启明星辰VPN", "未登录");
                break;
            case -251658239:
                LogUtil.i("启明星辰VPN--Test", "登录中");
                break;
            case -251658237:
                LogUtil.i("启明星辰VPN--Test", "用户下线中");
                break;
            case 0:
                // Routing starts before the success line is logged.
                getIndexViewId();
                LogUtil.i("启明星辰VPN--Test", "登录成功");
                break;
            case 1:
                LogUtil.i("启明星辰VPN", "多因素需要口令认证");
                AuthTypeUtil.userPasswordLogin(this, false);
                break;
            case 2:
                LogUtil.i("启明星辰VPN", "多因素需要证书认证");
                AuthTypeUtil.certifactorLogin(this, false);
                break;
            case 4:
                LogUtil.i("启明星辰VPN", "需要动态令牌认证");
                break;
            case 8:
                LogUtil.i("启明星辰VPN", "需要短信认证");
                break;
            case 16:
                LogUtil.i("启明星辰VPN", "需要终端认证");
                AuthTypeUtil.terminalLogin(this, false);
                break;
            case 128:
                LogUtil.i("启明星辰VPN", "首次登录修改密码");
                break;
            case 256:
                LogUtil.i("启明星辰VPN", "口令过期，需修改密码");
                break;
            default:
                LogUtil.i("启明星辰VPN--Test", "未定义的错误,错误码：" + Integer.toHexString(state));
                break;
        }
    }

    /**
     * Starts the VSGService login through AuthTypeUtil with the flag true, whereas the follow-up
     * steps in stateChanged pass false. The listener registered in onStart for this configuration
     * is stateChanged.
     */
    private void initVsgVpn() {
        AuthTypeUtil.userPasswordLogin(this, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setVisibility(View.VISIBLE);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new CustomWebViewChromeClient());
        webView.setWebViewClient(new CustomWebClient());
        // onClick is the global JavaScript name through which page scripts reach the JsObject.
        webView.addJavascriptInterface(new JsObject(), "onClick");
        webView.loadUrl(MyApplication.LOGIN_WEBVIEW_URL);
    }

    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {

        }
    }

    private class CustomWebViewChromeClient extends WebChromeClient {


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Confirms every alert at once and returns true, so a page's alert() returns without any
         * dialog being shown.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }

    }


    /**
     * After each page load it injects whatever TagUtils.getJs returns for that URL. Navigation to
     * a URL containing loginApp() or exitApp() becomes an app action instead of a page load.
     */
    class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The returned string is loaded like a URL into the same WebView after super has run.
            String js = TagUtils.getJs(url);
            webView.loadUrl(js);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The markers are plain substring matches anywhere in the URL, and returning true
            // stops the WebView from loading it. loginApp() continues to getIndexViewId, and
            // exitApp() closes this screen.
            if (url.contains("loginApp()")) {
                getIndexViewId();
                return true;
            } else if (url.contains("exitApp()")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The super call keeps WebViewClient's default handling, which cancels the load. The
            // rest only logs the error and its certificate.
            super.onReceivedSslError(view, handler, error);
            LogUtil.i("TEST", "error.toString()" + "-------" + error.toString());
            LogUtil.i("TEST", "error.getPrimaryError()" + "-------" + error.getPrimaryError());
            LogUtil.i("TEST", "error.getCertificate()" + "-------" + error.getCertificate());
            LogUtil.i("TEST", "sslCertificate.toString()" + "-------" + error.getCertificate().toString());

            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    LogUtil.i("TEST", "4-------ssl date invalid");
                    break;
                case SslError.SSL_EXPIRED:
                    LogUtil.i("TEST", "1-------cert has expired");
                    break;
                case SslError.SSL_IDMISMATCH:
                    LogUtil.i("TEST", "2-------hostname dismatch");
                    break;
                case SslError.SSL_INVALID:
                    LogUtil.i("TEST", "5-------cert id invalid");
                    break;
                case SslError.SSL_NOTYETVALID:
                    LogUtil.i("TEST", "0-------cert is not yet valid");
                    break;
                case SslError.SSL_UNTRUSTED:
                    LogUtil.i("TEST", "3-------cert is not trusted");
                    break;
            }
        }
    }

    /**
     * Logs in to the gateway at VPN_IP and VPN_PORT with the app-wide USER and PASSWD through
     * SPVPNClient. This activity is passed as the callback, so onVPNLoginMessage receives the
     * SDK's messages.
     */
    private void initSpVpn() {
        Properties vpnProperties = new Properties();
        vpnProperties.setProperty("vpn_host", MyApplication.VPN_IP);
        vpnProperties.setProperty("vpn_port", String.valueOf(MyApplication.VPN_PORT));
        vpnProperties.setProperty("auth_server", "本地认证");//在VPN后台定义的认证服务器名字
        vpnProperties.setProperty("auth_username", MyApplication.USER);
        vpnProperties.setProperty("auth_password", MyApplication.PASSWD);
        SPVPNClient.login(this, vpnProperties, this);
        LogUtil.i("与网神VPN--TEST", "第1步，认证中");
    }

    /**
     * Pager adapter over a fixed list of ImageViews. instantiateItem adds the view at index 0 and
     * returns the view itself as the page key, which is why isViewFromObject is an identity check.
     * destroyItem removes the view at that position, and a null list counts as zero pages.
     * saveState returns null, so no page state is restored.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<ImageView> views;

        public ViewPagerAdapter(List<ImageView> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position), 0);

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {

        }

    }

    @Override
    public void onVPNLoginMessage(int pMsgNo, String pMsg) {
        if (pMsgNo != 0) {

            switch (pMsgNo) {

                case 17: {
                    SPPopupInputBox.inputBox(this, "请输入接收短信验证码的手机号码", "",
                            new SPPopupInputBox.SPInputBoxCallback() {
                                @Override
                                public void OnInputBoxText(String text, boolean isCancel) {
                                    if (!TextUtils.isEmpty(text)) {
                                        Properties extra = new Properties();
                                        extra.setProperty("vcode_target", text);
                                        SPVPNClient.login(IndexActivity.this, extra, IndexActivity.this);
                                    }
                                }
                            });
                }
                break;

                case 18: {
                    SPPopupInputBox.inputBox(this, "请输入接收验证码的电子邮件地址", "",
                            new SPPopupInputBox.SPInputBoxCallback() {
                                @Override
                                public void OnInputBoxText(String text, boolean isCancel) {
                                    if (!TextUtils.isEmpty(text)) {
                                        Properties extra = new Properties();
                                        extra.setProperty("vcode_target", text);
                                        SPVPNClient.login(IndexActivity.this, extra, IndexActivity.this);
                                    }
                                }
                            });
                }
                break;

                case 33: {
                    SPPopupInputBox.inputBox(this, "请输入[" + pMsg + "]接收到的短信验证码", "",
                            new SPPopupInputBox.SPInputBoxCallback() {
                                @Override
                                public void OnInputBoxText(String text, boolean isCancel) {
                                    if (!TextUtils.isEmpty(text)) {
                                        Properties extra = new Properties();
                                        extra.setProperty("verify_code", text);
                                        SPVPNClient.login(IndexActivity.this, extra, IndexActivity.this);
                                    }
                                }
                            });
                }
                break;

                case 34: {
                    SPPopupInputBox.inputBox(this, "请输入[" + pMsg + "]接收到的 EMail 验证码", "",
                            new SPPopupInputBox.SPInputBoxCallback() {
                                @Override
                                public void OnInputBoxText(String text, boolean isCancel) {
                                    if (!TextUtils.isEmpty(text)) {
                                        Properties extra = new Properties();
                                        extra.setProperty("verify_code", text);
                                        SPVPNClient.login(IndexActivity.this, extra, IndexActivity.this);
                                    }
                                }
                            });
                }
                break;

                case 35: {
                    SPPopupInputBox.inputBox(this, "请输入接收到的 EMail 验证码", "",
                            new SPPopupInputBox.SPInputBoxCallback() {
                                @Override
                                public void OnInputBoxText(String text, boolean isCancel) {
                                    if (!TextUtils.isEmpty(text)) {
                                        Properties extra = new Properties();
                                        extra.setProperty("verify_code", text);
                                        SPVPNClient.login(IndexActivity.this, extra, IndexActivity.this);
                                    }
                                }
                            });
                    LibSecIDSDKLite.generateToken(IndexActivity.this, "", 443, "");//服务器地址与端口
                }
                break;

                default: {
                    LogUtil.i("与网神VPN--TEST", "登录VPN失败: " + pMsg);
                }
                break;
            }
        } else {
            establishVPNTunnel();
        }
    }

    /**
     * When SPVPNClient needs a device VPN tunnel, VpnService.prepare returns a consent intent
     * while consent is still needed, and that intent is started for STARTSSL. A null return means
     * consent already exists, so onActivityResult is called directly with RESULT_OK. Either way
     * the RESULT_OK branch calls getIndexViewId, and without a tunnel getIndexViewId runs at once.
     */
    private void establishVPNTunnel() {
        if (SPVPNClient.needsNCVpnTunnel()) {
            Intent prepareIntent = VpnService.prepare(this.getApplicationContext());
            if (prepareIntent != null) {
                startActivityForResult(prepareIntent, STARTSSL);
            } else {
                onActivityResult(STARTSSL, RESULT_OK, prepareIntent);
            }
        } else {
            LogUtil.i("与网神VPN--TEST", "第2步，登录成功");
            getIndexViewId();
        }
    }

    /**
     * Request code checked in onActivityResult. It differs from the lock screen's request code 1,
     * although result code 1 is matched there without looking at the request code.
     */
    private static final int STARTSSL = 36010;//任意唯一

    /**
     * 唤醒应用
     */

    private void wakeApp() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }
}
