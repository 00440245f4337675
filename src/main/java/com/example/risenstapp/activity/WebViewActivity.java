/*
 * Shows a web page in a WebView under a configurable head bar. setUpViewAndData copies the shared
 * config from HomePageActivity, replaces its back button and title when a "title" extra is given,
 * configures the WebView and loads the "url" extra. Page navigation is intercepted in
 * CustomWebClient: tada:tel links open the dialer and onclick links go to ActionUtil, which can
 * call changeData back to load another URL here. JavaScript reaches Android through JsObject for
 * WeChat pay and orientation changes. CustomWebViewChromeClient moves HTML5 fullscreen video into
 * mVideoContainer and parks file-chooser callbacks until onActivityResult delivers the chosen
 * Uris.
 */
package com.example.risenstapp.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.LogUtil;
import com.example.risenstapp.util.TagUtils;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;

/**
 * 功能：网页活动
 **/
public class WebViewActivity extends BaseActivity implements View.OnClickListener, ActionUtil.ChangeActivityData {
    private WebView webview;
    private HeadBar headBar;
    private IndexDictionaries dictionaries;
    /**
     * Holds the fullscreen video view while the WebView and head bar are hidden.
     */
    private FrameLayout mVideoContainer;
    /**
     * Kept from onShowCustomView so that both the back button and onHideCustomView can tell the
     * page the video left fullscreen.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    /**
     * Set only when onPause actually paused the WebView, so onResume resumes it only in that case.
     */
    private boolean isOnPause = false;
    /**
     * Only one of this pair is set for a given request, depending on which chooser callback the
     * WebView used; each is cleared after its value is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties onActivityResult back to openImageChooserActivity.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_webview);
        actionUtil = new ActionUtil(this);//本页自己的实例，openHeadMenusWebView 的地址回到本页
        actionUtil.setChangeActivityData(this);
        webview = (WebView) findViewById(R.id.webview);
        headBar = (HeadBar) findViewById(R.id.headBar);
        mVideoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        dictionaries = new IndexDictionaries();
        // Stays on screen until CustomWebClient.onPageFinished dismisses it.
        showMsgDialog("正在加载数据,请稍候...");
        if (HomePageActivity.model != null) {
            // The copy lets this screen change the top bar without altering the shared
            // HomePageActivity.model.
            ConfigModel clone = HomePageActivity.model.clone();//复制一份
            if (getIntent().hasExtra("title")) {
                // This Top serves only as the outer instance needed to build the inner LeftButton;
                // only leftButton and title are replaced on the copy.
                ConfigModel.ViewDesign.Top top = new ConfigModel().new ViewDesign().new Top();
                ConfigModel.ViewDesign.Top.LeftButton leftButton = top.new LeftButton();
                // Caption and icon depend on MyApplication.CONFIGCODE. Codes 10035 and 10033 get
                // an icon with no caption, 10037 gets no caption, and every other code gets the
                // text 返回.
                if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10033) {//改变配置信息的Action
                    leftButton.caption = "";
                    leftButton.iconUrl = "icon_white_back";
                } else if (MyApplication.CONFIGCODE == 10037) {
                    leftButton.caption = "";
                } else {
                    leftButton.caption = "返回";
                }
                leftButton.onClick = "return()";
                // Keeps the configured font colour of the existing back button, when there is one,
                // on the replacement button.
                if (clone.viewDesign.top.leftButton != null && !TextUtils.isEmpty(clone.viewDesign.top.leftButton.fontColor)) {
                    leftButton.fontColor = clone.viewDesign.top.leftButton.fontColor;
                }
                if (MyApplication.CONFIGCODE == 10033) {
                    clone.viewDesign.top.fontColor = "#ffffff";
                }
                clone.viewDesign.top.leftButton = leftButton;
                clone.viewDesign.top.title = getIntent().getStringExtra("title");
            }
            headBar.setTopInfo(clone.viewDesign.top);
            // The right-hand button is hidden whenever the shared model exists.
            headBar.setRightIsHide(true);
        }
        // The click listener is set even when no model exists, so tvBack still reaches onClick.
        headBar.setHeadBarOnclick(this);
        initWebView();
        String url = getIntent().getStringExtra("url");
        Log.e("WebViewActivity", url);
        webview.loadUrl(url);
    }

    @Override
    public void changeData(String url) {
        // ActionUtil calls this through ChangeActivityData, so URLs it resolves load in this same
        // WebView instead of a new screen.
        webview.loadUrl(url);
    }

    private void initWebView() {
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);//WebView 内的网页是否支持缩放
        webview.getSettings().setBuiltInZoomControls(true);//支持缩放按钮
        webview.getSettings().setDisplayZoomControls(false);//是否显示缩放按钮,默认为true
        webview.getSettings().setUseWideViewPort(true);//设置 WebView 是否支持 viewport 宽度
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);//是否使用WebView的默认设置来加载页面，在默认的情况下父视图有多大，WebView加载的页面就有多大
        webview.setWebChromeClient(new CustomWebViewChromeClient());
        webview.setWebViewClient(new CustomWebClient());
        // Exposes JsObject to page scripts as window.Android; only methods marked
        // @JavascriptInterface can be called.
        webview.addJavascriptInterface(new JsObject(), "Android");
    }

    /**
     * 被WebView加载的html页面，使用Javascript操作Android
     *
     */
    private class JsObject {
        @JavascriptInterface
        public void clickCallBack(final String msg) {
            // Interface methods are called on a WebView background thread, and getUrl and the pay
            // call have to run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The call is ignored unless the current page URL begins with
                    // MyApplication.STRURL followed by "/".
                    if (!webview.getUrl().startsWith(MyApplication.STRURL + "/")) return;//只接受本应用服务器页面的支付调用
                    Gson gson = new Gson();
                    WeiXinParamsBean weiXinParamsBean = gson.fromJson(msg, WeiXinParamsBean.class);
                    // The JSON fields are copied one by one into the ParamsBean type that
                    // WxPayApi.pay expects.
                    WeiXinParamsBean.ParamsBean weixinbean = new WeiXinParamsBean().new ParamsBean();
                    weixinbean.appid = weiXinParamsBean.appid;
                    weixinbean.noncestr = weiXinParamsBean.noncestr;
                    weixinbean.packageValue = weiXinParamsBean.packageValue;
                    weixinbean.partnerid = weiXinParamsBean.partnerid;
                    weixinbean.prepayid = weiXinParamsBean.prepayid;
                    weixinbean.sign = weiXinParamsBean.sign;
                    weixinbean.timestamp = weiXinParamsBean.timestamp;
                    new WxPayApi(WebViewActivity.this).pay(weixinbean);
                }
            });
        }

        @JavascriptInterface
        public void fullscreen() {
            // Called from page script; flips the screen orientation in the same way as entering
            // video fullscreen.
            fullScreen();
        }

    }

    @Override
    public void onClick(View v) {
        // While a video is fullscreen, back first restores the WebView and head bar; only
        // otherwise does it close the screen.
        if (R.id.tvBack == v.getId()) {
            // 视频全屏时退出全屏，恢复Web视图
            if (mVideoContainer.getVisibility() == View.VISIBLE) {
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                webview.setVisibility(View.VISIBLE);
                headBar.setVisibility(View.VISIBLE);
                mVideoContainer.removeAllViews();
                mVideoContainer.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed only when onPause paused it.
        if (isOnPause) {
            webview.onResume();
            isOnPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 3.0 版本后相应页面显示(Activity.onResume())和隐藏(Activity.onPause())时调用。
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
            isOnPause = true;
        }
    }

    private class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成的时候关闭等待框，加载JS字符串
            view.loadUrl(TagUtils.getJs(url));
            WebViewActivity.this.dismissDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tada:tel拨打电话（打开拨号界面，由用户确认）
            if (url.contains("tada:tel")) {
                // Everything after the last '/' becomes the number; for example "tada:tel/123"
                // becomes "tel:123". ACTION_DIAL only opens the dialer with the number filled in.
                String tel = "tel:" + url.substring(url.lastIndexOf("/") + 1);
                Uri uri = Uri.parse(tel);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                return true;
            } else if (url.contains("onclick")) {//捕获 onclick
                // The whole URL is handed to ActionUtil, and returning true keeps the WebView from
                // loading it.
                actionUtil.setOnclick(url);
                return true;
            }
            // Any other URL loads in the WebView as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The default WebViewClient handling cancels the load on a certificate error; the rest
            // of the method only logs details.
            super.onReceivedSslError(view, handler, error);//交由系统默认处理证书错误
            LogUtil.i("TEST", "error.toString()-------" + error.toString());
            LogUtil.i("TEST", "error.getPrimaryError()-------" + error.getPrimaryError());
            SslCertificate sslCertificate = error.getCertificate();
            LogUtil.i("TEST", "error.getCertificate()-------" + sslCertificate);
            LogUtil.i("TEST", "sslCertificate.toString()-------" + sslCertificate.toString());
            // Each branch logs the kind of certificate error and changes nothing else.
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
                default:
                    break;
            }
        }
    }

    private class CustomWebViewChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Called when the page enters HTML5 fullscreen. The orientation is flipped, the page
            // and head bar are hidden, and the video view is shown in mVideoContainer.
            fullScreen();
            webview.setVisibility(View.GONE);
            headBar.setVisibility(View.GONE);
            mVideoContainer.setVisibility(View.VISIBLE);
            mVideoContainer.addView(view);
            mCallBack = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Flips the orientation again, which undoes the change made on entering fullscreen.
            fullScreen();
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
            }
            headBar.setVisibility(View.VISIBLE);
            webview.setVisibility(View.VISIBLE);
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
            super.onHideCustomView();
        }

        /**
         * Not an override of the public API. Older WebView versions look these two overloads up by
         * name for file inputs, and both use the same single-Uri callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Returning true means the app promises to call valueCallback later, which
            // onActivityResultAboveL does.
            uploadMessageAboveL = valueCallback;
            openImageChooserActivity();
            return true;
        }
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, even though the chooser is titled for images.
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // When no callback is waiting, there is nothing to answer.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing Intent is delivered as null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // When both callbacks are set, the array callback is answered first.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                // The callback is answered once, even with null, and then cleared so the next
                // request starts fresh.
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                // getDataString carries a single pick and getClipData carries multiple picks. When
                // both are present, the single Uri replaces the array, because it is assigned
                // last.
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on cancel or when no data came back, and that null is passed to the
        // page.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
