/*
 * Shows one lazily loaded news tab: on lazy load it fetches the config named by the tab's onClick,
 * then the data URL from that config, and builds up to three sections into one scrolling column, a
 * two-column module grid, a news introduction row and a rolling notice line. The config chooses
 * keys, icons and actions, while the data response supplies the content. The rolling notice is
 * driven by a Timer that posts to noticeHandler, which cycles through rollList and records which
 * item is on screen so a tap opens it; onDestroy stops the timer.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.adapter.ModuleGridAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.AutoTextView;
import com.example.risenstapp.view.SubAutoTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading starts from onLazyLoad rather than onCreateView, so the requests run only when
 * BaseLazyFragment calls it.
 */
public class NewsNestedScrollFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {
    private LayoutInflater mInflater;
    private LinearLayout contentLayout;
    private IndexDictionaries indexDictionaries;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private AutoTextView autoTextView;
    private SubAutoTextView subAutoTextView;
    /**
     * The activity given to newInstance (not set when the system re-creates the fragment), so
     * callbacks use getActivity() instead.
     */
    private Activity mActivity;
    private Timer noticeTime;
    /**
     * Position of the next notice to show; it wraps to 0 after the last item.
     */
    private int noticeIndex = 0;

    /**
     * Notice items of the current data; setRollView replaces it, and the handler and the click
     * listener both read it.
     */
    private List<IndexDataModel.Data> rollList;
    /**
     * Position of the notice currently on screen, kept one behind noticeIndex so a tap opens what
     * the user sees.
     */
    private int index;


    /**
     * The tab is stored in the arguments, so a re-created fragment still finds it in intData.
     */
    public static NewsNestedScrollFragment newInstance(ConfigModel.ViewDesign.Body.FormView.TabLayout tabLayout, Activity activity) {
        NewsNestedScrollFragment fragment = new NewsNestedScrollFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabLayout", tabLayout);
        fragment.setArguments(bundle);
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity once and reused for every section view built later.
        mInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.news_nestedscroll_layout, container, false);
        view.setBackgroundColor(Color.parseColor("#fef4ef"));
        initView(view);

        return view;
    }

    private void initView(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_sc_content);
    }

    private void intData() {
        // The config id is the tab's onClick value; ActionUtil and IndexDictionaries are created
        // here, before any section that uses them is built.
        ConfigModel.ViewDesign.Body.FormView.TabLayout tabLayout = (ConfigModel.ViewDesign.Body.FormView.TabLayout) getArguments().getSerializable("tabLayout");
        actionUtil = new ActionUtil(getActivity());
        indexDictionaries = new IndexDictionaries();
        getModel(tabLayout.onClick);
    }

    public void setScrollViewContent(IndexDataModel indexDataModel) {

        // Old sections are removed first, so a repeated response replaces the content instead of
        // appending to it.
        contentLayout.removeAllViews();
        if (configModel == null || configModel.viewDesign == null || configModel.viewDesign.body == null) {
            return;
        }

        // Sections are added in this fixed order, each only when both its config part and its data
        // are present.
        if (configModel.viewDesign.body.moduleGridContent != null && indexDataModel.listData != null) {
            setModuleGrid(indexDataModel.listData, configModel.viewDesign.body.moduleGridContent);
        }

        if (configModel.viewDesign.body.newsIntroduceView != null && indexDataModel.newsIntroduceView != null) {
            setNewsView(indexDataModel.newsIntroduceView, configModel.viewDesign.body.newsIntroduceView);
        }

        if (configModel.viewDesign.body.centerList != null && indexDataModel.centerList != null && !indexDataModel.centerList.isEmpty()) {
            setRollView(indexDataModel.centerList, configModel.viewDesign.body.centerList);
        }

    }

    /**
     * 创建moudleGrid
     *
     * @param moduleGridContent
     * @param moudleGridlist
     */
    private void setModuleGrid(List<Map<String, String>> moudleGridlist, ConfigModel.ViewDesign.Body.ModuleGridContent moduleGridContent) {
        View view = mInflater.inflate(R.layout.recyclerview_layout, null);
        contentLayout.addView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);
        // Two columns; ModuleGridAdapter gets the shared ActionUtil for item taps.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        ModuleGridAdapter moduleGridAdapter = new ModuleGridAdapter(getActivity(), moudleGridlist, moduleGridContent, actionUtil);
        recyclerView.setAdapter(moduleGridAdapter);
    }

    /**
     * 创建newsView
     *
     * @param dsList
     * @param newsIntroduceView
     */
    private void setNewsView(final Map<String, String> dsList, final ConfigModel.ViewDesign.Body.NewsIntroduceView newsIntroduceView) {
        View view01 = mInflater.inflate(R.layout.news_introduce_layout, null);
        TextView tv_title = (TextView) view01.findViewById(R.id.tv_title);
        ImageView iv_icon = (ImageView) view01.findViewById(R.id.iv_icon);
        contentLayout.addView(view01);

        // Each attribute is resolved the same way: the key from getConfigKey is looked up in the
        // data map, and if the map lacks it the key itself is used as the literal value.
        String s_title = StringUtil.getConfigKey(newsIntroduceView.title);
        tv_title.setText(dsList.containsKey(s_title) ? dsList.get(s_title) : s_title);

        String s_fontColor = StringUtil.getConfigKey(newsIntroduceView.fontColor);
        tv_title.setTextColor(Color.parseColor(dsList.containsKey(s_fontColor) ? dsList.get(s_fontColor) : s_fontColor));

        String s_iconType = StringUtil.getConfigKey(newsIntroduceView.iconType);
        s_iconType = dsList.containsKey(s_iconType) ? dsList.get(s_iconType) : s_iconType;

        String s_iconUrl = StringUtil.getConfigKey(newsIntroduceView.iconUrl);
        // Icon type "1" means a URL loaded by ImageLoader; any other type maps the value through
        // IndexDictionaries to a drawable resource.
        if ("1".equals(s_iconType)) {
            s_iconUrl = dsList.containsKey(s_iconUrl) ? dsList.get(s_iconUrl) : s_iconUrl;
            ImageLoader.getInstance().displayImage(s_iconUrl, iv_icon, MyApplication.options);
        } else {
            s_iconUrl = dsList.containsKey(s_iconUrl) ? dsList.get(s_iconUrl) : s_iconUrl;
            iv_icon.setBackgroundResource(indexDictionaries.getMapV(s_iconUrl));
        }
        String s_onclick = StringUtil.getConfigKey(newsIntroduceView.onClick);
        final String onclick = dsList.containsKey(s_onclick) ? dsList.get(s_onclick) : s_onclick;

        view01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "openRSView" goes to getConfigInfo; any other action runs through setOnclick
                // with the resolved title.
                if ("openRSView".equals(onclick)) {
                    actionUtil.getConfigInfo(onclick, "");
                } else {
                    String s_title = StringUtil.getConfigKey(newsIntroduceView.title);
                    actionUtil.setOnclick(onclick, dsList.containsKey(s_title) ? dsList.get(s_title) : s_title, null, "", "");
                }
            }
        });

    }

    /**
     * 创建滚动
     *
     * @param rollList
     * @param centerList
     */
    private void setRollView(final List<IndexDataModel.Data> rollList, ConfigModel.ViewDesign.Body.CenterList centerList) {
        // Kept in a field so the timer handler reads this list.
        this.rollList = rollList;
        // A new list rolls from its first item, so a shorter list is never read past its end.
        noticeIndex = 0;
        index = 0;
        View view01 = mInflater.inflate(R.layout.roll_view, null);
        ImageView iv_icon = (ImageView) view01.findViewById(R.id.iv_icon);
        LinearLayout parentAuto = (LinearLayout) view01.findViewById(R.id.parent_auto_text);
        autoTextView = (AutoTextView) view01.findViewById(R.id.tv_auto_text);
        subAutoTextView = (SubAutoTextView) view01.findViewById(R.id.tv_auto_text01);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 50 above and 50 below.
        params.setMargins(0, 50, 0, 50);
        view01.setLayoutParams(params);
        contentLayout.addView(view01);
        // Same icon rule as in setNewsView, but read straight from the config with no data lookup.
        if ("1".equals(centerList.iconType)) {
            ImageLoader.getInstance().displayImage(centerList.iconUrl, iv_icon, MyApplication.options);
        } else {
            iv_icon.setBackgroundResource(indexDictionaries.getMapV(centerList.iconUrl));
        }

        runNotice();

        parentAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is the item on screen; before the first tick it is 0, so a tap opens the
                // first item. Items without an action ignore the tap.
                if (rollList.get(index).onClick == null) {
                    return;
                }
                if ("openRSView".equals(rollList.get(index).onClick)) {
                    actionUtil.getConfigInfo(rollList.get(index).onClick, "");
                } else {
                    actionUtil.setOnclick(rollList.get(index).onClick, rollList.get(index).title, null, "", "");
                }
            }
        });


    }

    /**
     * 运行新闻通知
     */
    private void runNotice() {
        // Only one timer is created per fragment; a later setRollView leaves it running and the
        // handler simply reads the new rollList.
        if (noticeTime == null) {
            noticeTime = new Timer();
            noticeTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so it only sends a message; the view
                    // updates happen in noticeHandler.
                    Message msg = new Message();
                    msg.what = 0;
                    noticeHandler.sendMessage(msg);
                }
            }, 1000L, 3000L);
        }
    }


    @SuppressLint("HandlerLeak")
    Handler noticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoTextView.next();
            autoTextView.setText(rollList.get(noticeIndex).title);
            subAutoTextView.setText(rollList.get(noticeIndex).subTitle);
            // After the last item noticeIndex wraps to 0 while index points at the last item,
            // which is still on screen.
            if (rollList.size() - 1 <= noticeIndex) {
                noticeIndex = 0;
                index = rollList.size() - 1;
            } else {
                noticeIndex++;
                index = noticeIndex - 1;
            }
        }
    };

    private void getModel(String onclick) {
        GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
        getConfigInfo.getConfigInfoData(onclick);
    }

    private void getData(final String url) {
        // Resolved through the activity; the same path is passed to the parser below.
        final String urlPath = ((BaseActivity) getActivity()).getHttpUrl(url);
        //请求获取数据
        StringRequestUtil requestUtil = new StringRequestUtil(getActivity(), urlPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (getActivity() == null) {
                    // The user left the tab before the answer came.
                    return;
                }
                // A failure answer containing {"IsSuccess":false} stops here with a toast, before
                // any parsing.
                if (result.contains("{\"IsSuccess\":false}")) {
                    ((BaseActivity) getActivity()).toast("数据读取错误");
                    return;
                }
                IndexDataModel indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlPath, result, getActivity(), "IndexDataModel");
                // No content is built when parsing gives null.
                if (indexDataModel == null) {
                    return;
                }
                // The activity's loading dialog is dismissed only after the sections are built.
                setScrollViewContent(indexDataModel);
                ((BaseActivity) getActivity()).dismissDialog();
            }
        });
    }

    @Override
    public void configInfo(String result) {
        // Kept in the field because setScrollViewContent reads it when the data arrives.
        configModel = new Gson().fromJson(result, ConfigModel.class);
        // TextUtils.isEmpty treats null and "" alike, so no data request is made without a URL
        // (nor without a data section).
        if (configModel.viewData != null && configModel.viewData.ds_Main != null && !TextUtils.isEmpty(configModel.viewData.ds_Main.url)) {
            getData(configModel.viewData.ds_Main.url);
        }
    }

    @Override
    void onLazyLoad() {
        // The whole load chain starts here: intData requests the config, whose callback requests
        // the data.
        intData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The roll view's timer would keep ticking on the dead views.
        if (noticeTime != null) {
            noticeTime.cancel();
        }
    }
}
