/*
 * Builds the main screen from a config model. The JSON comes from intent extras or the cached
 * preferences, and it defines the bottom toolbar. Each toolbar action fetches its page config
 * through GetConfigInfo, and the shape of that config picks the fragment shown in flContent.
 * headModel records whose config the head bar shows, so head bar clicks run that config's buttons.
 * The static setHeadbar and openTab let fragments and other pages reuse this logic.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.fragment.ComponentApplicationFragment;
import com.example.risenstapp.fragment.HotNewsFragment;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.fragment.MyCenterFragment;
import com.example.risenstapp.fragment.NewsNestedScrollFragment;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.service.PollingService;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * 首页（NT_APP_001）：头部栏 + 底部工具栏，工具栏每项的页面按其配置内容以 Fragment 显示在首页中。
 */
public class HomePageActivity extends BaseActivity {
    /**
     * The last home config parsed. It is static so other classes can read it, and it is
     * overwritten each time this page is set up.
     */
    public static ConfigModel model;
    /**
     * The config currently shown on the head bar. It is null until setHeadbar succeeds, and
     * onClick reads it.
     */
    private ConfigModel headModel;
    private HeadBar headBar;
    private LinearLayout llTabs;
    /**
     * Clears the login flag and closes this page when the EXIT_APP broadcast arrives.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Constants.isLogin = false;
            finish();
        }
    };

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        actionUtil = new ActionUtil(this);//本页自己的实例（同 FromActivity）：动作的结果回到本页显示的我的页（MyCenterFragment）
        // Registered before the tablet check. When the page forwards to PadHomeActivity and
        // finishes, onDestroy's unconditional unregister then still finds a registered receiver.
        registerReceiver(exitReceiver, new IntentFilter(Constants.EXIT_APP));
        Constants.isLogin = true;
        // The polling service starts only when a polling URL is configured.
        if (!TextUtils.isEmpty(MyApplication.POLLINGURL)) {
            startService(new Intent(this, PollingService.class));
        }
        // Devices whose smallest width is at least 600dp get the tablet page, with all extras
        // copied over.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            startActivity(new Intent(this, PadHomeActivity.class).putExtras(getIntent()));
            finish();
            return;
        }
        setContentView(R.layout.activity_homepage);
        // The source is chosen in priority order: the RSUIViewVD_ID extra, then the model extra,
        // then the cache. In the cache, the value under IndexRsViewVD_ID is used as a second key
        // that yields the JSON.
        String json = getIntent().hasExtra("RSUIViewVD_ID") ? getIntent().getStringExtra("RSUIViewVD_ID")
                : getIntent().hasExtra("model") ? getIntent().getStringExtra("model")
                : MyApplication.getRsViewVD(MyApplication.getRsViewVD("IndexRsViewVD_ID"));
        model = new Gson().fromJson(json, ConfigModel.class);
        headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setHeadBarOnclick(this);
        setHeadbar(model, this);
        llTabs = (LinearLayout) findViewById(R.id.llTabs);
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // Without a toolbar, only the head bar is shown and no page is opened.
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null) {
            return;
        }
        for (final ConfigModel.ViewDesign.Bottom.ToolsBar.Items item : model.viewDesign.bottom.toolsBar.items) {
            TextView tv = addItem(llBottom, item.caption);
            if (item.iconUrl != null) {
                // The icon is drawn above the caption.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, getResourceId(item.iconUrl), 0, 0);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(item.onClick);
                }
            });
        }
        // Opens the first toolbar item at start; this requires at least one item.
        openPage(model.viewDesign.bottom.toolsBar.items.get(0).onClick);
    }

    /** 首页中的页面设置首页的头部栏；其它界面不处理 */
    public static void setHeadbar(ConfigModel configModel, Activity activity) {
        // Calls from other activities and configs without a top section leave the head bar
        // untouched.
        if (activity instanceof HomePageActivity && configModel.viewDesign.top != null) {
            ((HomePageActivity) activity).headModel = configModel;
            ((HomePageActivity) activity).headBar.setTopInfo(configModel.viewDesign.top);
        }
    }

    public void getIntoPhoneBook() {
        startActivity(new Intent(this, PhoneBookListActivity.class));
    }

    private TextView addItem(LinearLayout parent, String caption) {
        TextView tv = new TextView(this);
        tv.setText(caption);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 15, 0, 15);
        // Width 0 with weight 1 makes every item share the row equally; the padding is in pixels.
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /** 按页面配置选择 Fragment：资讯列表（配了阅读量）、列表、表单、组件化应用或选项卡；其它配置按其模板打开新界面 */
    private void openPage(final String onClick) {
        // String.valueOf turns a null onClick into "null", so it goes to setOnclick instead of
        // throwing. Any action other than openRSView runs directly.
        if (!String.valueOf(onClick).contains("openRSView")) {
            actionUtil.setOnclick(onClick);
            return;
        }
        new GetConfigInfo(new GetConfigInfo.ConfigInfo() {
            @Override
            public void configInfo(String json) {
                ConfigModel page = new Gson().fromJson(json, ConfigModel.class);
                ConfigModel.ViewDesign.Body body = page.viewDesign.body;
                // The tab strip is cleared for every page; only the tab layout branch refills it.
                llTabs.removeAllViews();
                // The order of checks matters. A content list with a read count becomes a news
                // list before a plain content list is considered, and tabs are checked before
                // plain form components.
                if (body.contentList != null && body.contentList.readNum != null) {
                    setHeadbar(page, HomePageActivity.this);
                    show(HotNewsFragment.newInstance(onClick));
                } else if (body.contentList != null) {
                    Fragment fragment = new ListFormFragment1();
                    Bundle args = new Bundle();
                    // The list fragment receives the whole page JSON, while the other fragments
                    // receive the onClick action.
                    args.putString("model", json);
                    fragment.setArguments(args);
                    show(fragment);
                } else if (body.formView != null && body.formView.tabLayout != null) {
                    setHeadbar(page, HomePageActivity.this);
                    for (final ConfigModel.ViewDesign.Body.FormView.TabLayout tab : body.formView.tabLayout) {
                        addItem(llTabs, tab.caption).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTab(tab, HomePageActivity.this, getSupportFragmentManager(), R.id.flContent);
                            }
                        });
                    }
                    // The first tab opens right away; this requires at least one tab.
                    openTab(body.formView.tabLayout.get(0), HomePageActivity.this, getSupportFragmentManager(), R.id.flContent);
                } else if (body.formView != null && body.formView.components != null) {
                    show(MyCenterFragment.newInstance(onClick));
                } else if (body.topImageView != null || body.labTitleView != null
                        || body.horizontalListView != null || body.appButtonList != null) {
                    show(ComponentApplicationFragment.newInstance(onClick));
                } else {
                    // Configs matching none of the cases open as a separate screen through
                    // actionUtil.
                    actionUtil.getConfigInfo(onClick, "");
                }
            }
        }, this).getConfigInfoData(onClick);
    }

    /** 选项卡（id 记入 TabFormFragment.tabLayoutId）：页面配置为列表时用 HotNewsFragment，否则用 NewsNestedScrollFragment，
     *  显示在 fm 的 containerId 中；选项卡页（TabFormFragment）也用它 */
    public static void openTab(final ConfigModel.ViewDesign.Body.FormView.TabLayout tab, final Activity activity,
                               final FragmentManager fm, final int containerId) {
        // Set before the asynchronous fetch, so it holds the most recently requested tab.
        TabFormFragment.tabLayoutId = tab.id;
        new GetConfigInfo(new GetConfigInfo.ConfigInfo() {
            @Override
            public void configInfo(String json) {
                Fragment fragment;
                if (new Gson().fromJson(json, ConfigModel.class).viewDesign.body.contentList != null) {
                    // Tab type "2" selects RULE_FILE_TYPE; any other type, including null, selects
                    // HOT_NEWS_TYPE.
                    int type = "2".equals(tab.type) ? Constants.RULE_FILE_TYPE : Constants.HOT_NEWS_TYPE;
                    fragment = HotNewsFragment.newInstance(tab, type, activity);
                } else {
                    fragment = NewsNestedScrollFragment.newInstance(tab, activity);
                }
                // commitAllowingStateLoss is used because the callback can arrive after the
                // activity has saved its state; dropping the transaction then is accepted.
                fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            }
        }, activity).getConfigInfoData(tab.onClick);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The right button is read through the LeftButton type. Any view other than the back and
        // right buttons gives null and is ignored.
        ConfigModel.ViewDesign.Top.LeftButton button = v.getId() == R.id.tvBack ? headModel.viewDesign.top.leftButton
                : v.getId() == R.id.ivRight ? headModel.viewDesign.top.rightButton : null;
        if (button == null || TextUtils.isEmpty(button.onClick)) {
            return;
        }
        // openRSView actions are resolved with the button caption; other actions run with the head
        // config's menus and template id.
        if (button.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(button.onClick, button.caption);
        } else {
            actionUtil.setOnclick(button.onClick, button.caption, headModel.viewDesign.menus, "", headModel.viewTemplate.id);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; the exit is handled by exitBy2Click.
        exitBy2Click();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made at the start of setUpViewAndData.
        unregisterReceiver(exitReceiver);
    }
}
