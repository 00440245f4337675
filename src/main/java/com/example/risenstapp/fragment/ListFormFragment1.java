/*
 * Shows a list page described by a remote configuration in an XListView with its own head bar.
 * onAttach reads the onClick and an optional model JSON from the arguments. init registers a
 * receiver for "com.updatemsg" and, when onClick is set, drops any model from the arguments and
 * downloads the configuration. configInfo and onResume both call getData, which builds a new
 * ListFormAdapter1 from each response. The receiver, and changeData calling it directly, reload
 * the list. Inside HomePageActivity the header is set through that activity, and elsewhere the
 * fragment's own headBar is filled in.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class ListFormFragment1 extends Fragment implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener, ActionUtil.ChangeActivityData{
    /**
     * The page's onClick from the arguments; it stays "" when there are no arguments.
     */
    private String ONCLICK = "";
    private XListView myListView1;
    /**
     * Either parsed from the "model" argument or downloaded by configInfo; every reload reads its
     * data url.
     */
    private ConfigModel model = null;
    private IndexDataModel indexDataModel;
    private ListFormAdapter1 listFormAdapter1;
    private ActionUtil actionUtil;
    private GetConfigInfo getConfigInfo;
    private RefreshDataBroadcastReceiver fbr;
    private HeadBar headBar;

    /**
     * Full request url built by getHttpUrl; getData and its response handler both read it.
     */
    private String url = "";

    /**
     * getString with a default value needs API level 12, so the NewApi check is silenced.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, ONCLICK stays empty and model stays null.
        if (null == getArguments())
            return;
        ONCLICK = getArguments().getString("onClick", "");
        String jsonString = getArguments().getString("model", "");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson2 = new Gson();
            model = gson2.fromJson(jsonString, ConfigModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters of the XML root are not applied.
        View view = inflater.inflate(R.layout.layout_listview, null);
        init(view);
        return view;
    }

    private void init(View view) {
        myListView1 = (XListView) view.findViewById(R.id.xListView1);
        // Pull-to-refresh and load-more are both off, and onRefresh and onLoadMore are left empty.
        myListView1.setPullLoadEnable(false);
        myListView1.setPullRefreshEnable(false);
        headBar = (HeadBar)view.findViewById(R.id.headBar);
        headBar.setHeadBarOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button runs the top bar's left action, while the right icon either
                // opens another configured page or runs its action, like other configured buttons.
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.tvBack:
                        actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick,model.viewDesign.top.leftButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
                        break;
                    case R.id.ivRight:
                        if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                            actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption);
                        }else {
                            actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
                        }
                        break;
                }
            }
        });


        // An onClick argument takes precedence: any model from the arguments is discarded and the
        // configuration is downloaded below.
        if (!TextUtils.isEmpty(ONCLICK)) {
            model = null;
        }

        actionUtil = new ActionUtil(getActivity());
        // Registers this fragment so that the results of some actions come back through
        // changeData.
        actionUtil.setChangeActivityData(this);
        getConfigInfo = new GetConfigInfo(this, getActivity());

        // A view re-created from the back stack replaces the receiver registered for the old one.
        if (null != fbr)
            getActivity().unregisterReceiver(fbr);
        fbr = new RefreshDataBroadcastReceiver();
        IntentFilter fif = new IntentFilter();
        fif.addAction("com.updatemsg");
        // The receiver stays registered until it is replaced by a new view or until onDestroy.
        getActivity().registerReceiver(fbr, fif);

        if (!TextUtils.isEmpty(ONCLICK)) {
            getConfigInfo.getConfigInfoData(ONCLICK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the model exists nothing loads here; configInfo loads the list when the
        // configuration arrives.
        if (null == model)
            return;
        // The list is fetched again on each resume, so returning to the page shows fresh rows.
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            // 开始加载数据
            url = ((BaseActivity) getActivity()).getHttpUrl(model.viewData.ds_Main.url);
            getData();
        }

        // HomePageActivity shows the header for this page; any other host gets the fragment's own
        // headBar made visible.
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }else{
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
        }
    }

    @Override
    public void configInfo(String json) {
        // A config that arrives after the fragment is detached is dropped.
        if (null == getActivity())
            return;
        Gson gson = new Gson();
        model = gson.fromJson(json, ConfigModel.class);
        // The url is built even for an empty address, but the request below is sent only when the
        // address is not empty.
        url = ((BaseActivity) getActivity()).getHttpUrl(model.viewData.ds_Main.url);

        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }else{
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
        }

        if (!TextUtils.isEmpty(model.viewData.ds_Main.url))
            getData();
    }

    private void getData() {
        // The message is passed to StringRequestUtil, and the response handler closes its static
        // dialog.
        new StringRequestUtil(getActivity(), url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before the detach check, so it does not stay open
                        // when the fragment has already gone.
                        if (StringRequestUtil.dialog != null) { StringRequestUtil.dialog.dismiss(); }
                        if (null == getActivity())
                            return;
                        indexDataModel = (IndexDataModel) AnalyseJsonUtil
                                .AnalyseJson(url, response, getActivity(), "IndexDataModel");
                        if (null == indexDataModel)
                            return;
                        // A new adapter is created on each load and replaces the previous one, so
                        // rows are not accumulated.
                        listFormAdapter1 = new ListFormAdapter1(getActivity(),
                                indexDataModel.listData, model.viewDesign.body.contentList,
                                model, actionUtil);
                        myListView1.setAdapter(listFormAdapter1);
                        // Fewer than 20 rows, or none, keeps load-more disabled.
                        if (null == indexDataModel.listData || indexDataModel.listData.size() < 20) {
                            myListView1.setPullLoadEnable(false);
                        }
                    }
                }, "正在加载,请稍候...");
    }


    /** reloadRSView 等动作的结果：重新加载列表 */
    @Override
    public void changeData(String onclickItemId) {
        // Runs the refresh logic directly with a null intent, which onReceive never reads.
        fbr.onReceive(getActivity(), null);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != fbr)
            getActivity().unregisterReceiver(fbr);
    }

    /**
     * Reloads the list whenever "com.updatemsg" is broadcast, provided a model with a data address
     * exists.
     */
    class RefreshDataBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新数据
            if (model != null && !TextUtils.isEmpty(model.viewData.ds_Main.url)) {
                // 开始加载数据
                url = ((BaseActivity) getActivity()).getHttpUrl(model.viewData.ds_Main.url);
                getData();
            }
        }

    }
}
