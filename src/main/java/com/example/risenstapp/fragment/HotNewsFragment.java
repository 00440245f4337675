/*
 * Shows a paged news list in a RecyclerView whose data is described by a remote configuration.
 * onLazyLoad runs initData, which reads the tab or action argument, builds the adapter around
 * listData and requests the configuration. configInfo passes contentList to the adapter and
 * fetches page one. getData writes the current page number into the url, appends the returned rows
 * to listData and works out from the row count whether more pages remain. The scroll listener
 * calls loadMoreData, which moves to the next page, while pageFailed moves back after a failed
 * request.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.adapter.HotNewsAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.risenstapp.recyclerview.LoadingFooter;
import com.example.risenstapp.recyclerview.RecyclerViewStateUtils;
import com.example.risenstapp.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringRequestUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最新资讯以及历史资讯的Fragment
 */
public class HotNewsFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo{

    /**
     * Reads listData directly, so appended rows appear after notifyDataSetChanged; it also holds
     * the receiver that onDestroy unregisters.
     */
    private HotNewsAdapter hotNewsAdapter;

    private RecyclerView recyclerView;
    /**
     * The list shared with the adapter; getData only ever appends to it.
     */
    private List<Map<String, String>> listData;
    /**
     * Set by configInfo; loadMoreData reads its data url again for each further page.
     */
    private ConfigModel configModel;
    private ProgressDialog progressDialog;
    private ActionUtil actionUtil;
    /**
     * Read from the "fragment_type" argument and handed to the adapter; it is 0 when the argument
     * is absent.
     */
    private int type;
    /**
     * Static: set by the tab newInstance and again by initData, so every instance uses the latest
     * activity.
     */
    private static Activity mActivity;

    /**
     * Goes into the request url as page=N, is raised by one for each load-more and lowered again
     * when that page fails, so the next load-more asks for it again.
     */
    private int pagestart = 1;  // 分页的页数,从1开始
    /**
     * A page with fewer rows than this ends load-more; the value is also passed to the footer
     * state helper.
     */
    private int pageSize = 20;

    private boolean isRefresh;

    // 上一页是否取满,从而判断是不是可以加载更多
    private boolean isCanLoadMore = true;

    /**
     * Called when the list is scrolled to its end; the footer state acts as the lock against
     * overlapping page requests.
     */
    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

            // Loading means a page request is still outstanding, so this call asks for nothing.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }


            // When the last page was full, the footer is set to Loading and the next page is
            // requested; otherwise the footer shows the end state.
            if (isCanLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadMoreData();

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Stores only "action", which initData loads when there is no "tabLayout".
     */
    public static HotNewsFragment newInstance(String onclick){
        HotNewsFragment hotNewsFragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        // Only "action" is set, so initData finds no tab and loads the page named by this onclick.
        bundle.putString("action", onclick);
        hotNewsFragment.setArguments(bundle);
        return hotNewsFragment;
    }

    /**
     * Used for tabs: the tab's onClick chooses the page, and type is passed on to the adapter.
     */
    public static HotNewsFragment newInstance(ConfigModel.ViewDesign.Body.FormView.TabLayout tab, int type, Activity activity){
        HotNewsFragment hotNewsFragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabLayout", tab);
        bundle.putInt("fragment_type", type);
        hotNewsFragment.setArguments(bundle);
        // Static field, so this overwrites the activity that every other instance uses too.
        mActivity = activity;
        return hotNewsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_layout, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        // Runs for each new view, giving a new empty listData and a new dialog; the adapter is
        // built later, in initData.
        recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);

        progressDialog = new ProgressDialog(getActivity());

        listData = new ArrayList<>();

        // Keeps a touch outside from closing the dialog while the configuration and first page are
        // loading.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void configInfo(String json) {
        Gson gson = new Gson();
        configModel = gson.fromJson(json, ConfigModel.class);
        // The adapter receives its layout configuration before any row arrives.
        hotNewsAdapter.setModel(configModel.viewDesign.body.contentList);

        // With no data url nothing is requested, so the dialog opened in getModel is closed here.
        if (!TextUtils.isEmpty(configModel.viewData.ds_Main.url)) {
            getData(configModel.viewData.ds_Main.url);
        }else{
            hideProgressDialog();
        }
    }

    private void initData(){
        Bundle args = getArguments();
        // Null when the fragment was created by the action-only newInstance.
        ConfigModel.ViewDesign.Body.FormView.TabLayout tab = (ConfigModel.ViewDesign.Body.FormView.TabLayout) args.getSerializable("tabLayout");
        type = args.getInt("fragment_type");
        mActivity = getActivity();

        actionUtil = new ActionUtil(getActivity());
        initRecyclerView();
        // The tab's onClick takes precedence; without a tab the stored action is used.
        getModel(tab == null ? args.getString("action") : tab.onClick);
    }

    private void getModel(String action){
        showProgressDialog();

        GetConfigInfo getConfigInfo = new GetConfigInfo(this,getActivity());
        getConfigInfo.getConfigInfoData(action);
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Built with the listData reference, so later addAll calls are visible to the adapter.
        hotNewsAdapter = new HotNewsAdapter(getActivity(), listData, actionUtil, type);
        //如果您需要在默认的RecyclerView的基础上使用Header、Footer、EmptyView，请配合使用 HeaderAndFooterRecyclerViewAdapter
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(hotNewsAdapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        // Hooks the load-more listener to this list.
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void getData(final String url){
        String httpUrl = "";
        // The existing page value is swapped for pagestart. For example, "news?page=3&size=20"
        // with pagestart 2 gives temp "page=3&size=20", end 6 and replace "page=3", so the url
        // becomes "news?page=2&size=20".
        if(url.indexOf("page=") != -1){
            String temp = url.substring(url.indexOf("page="),url.length());
            int end = temp.indexOf("&");
            String replace = end != -1 ? temp.substring(0, end) : temp;
            httpUrl = url.replace(replace,"page="+pagestart);
        }else{
            // Without a page parameter, "list" becomes "list?page=1&", and "list?a=1&" or "list?a=1"
            // becomes "list?a=1&page=1&".
            httpUrl = url + (("&".equals(url.substring(url.length()-1,url.length()))) ? "" : (url.indexOf("?") != -1 ? "&" : "?")) + "page=" + pagestart + "&";
        }

        // Goes through the static mActivity rather than getActivity to build the full request url.
        final String finalUrl = ((BaseActivity)mActivity).getHttpUrl(httpUrl);
        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body containing this exact server failure text counts as a failed page.
                if(response.contains("{\"IsSuccess\":false}")){
                    pageFailed();
                    return;
                }
                // Every "{}" becomes an empty string before parsing, so {"title":{}} is read as
                // {"title":""}.
                response = response.replace("{}","\"\"");

                FromListData fromListData = (FromListData) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "FromListData");
                if(fromListData == null) {
                    pageFailed();
                    return;
                }
                // Null data leaves isCanLoadMore as it was and adds no rows, while the footer is
                // still reset below.
                if(null != fromListData.data){
                    listData.addAll(fromListData.data);
                    // A full page of 20 rows allows another load; 13 rows means this was the last
                    // page.
                    if(fromListData.data.size() < pageSize){
                        isCanLoadMore = false;
                    }else{
                        isCanLoadMore = true;
                    }
                }

                hideProgressDialog();
                // Putting the footer back to Normal lets the next scroll to the end request again.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                hotNewsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreData(){
        isRefresh = false;
        // The page number goes up before the request; pageFailed takes it back down if the request
        // fails.
        pagestart += 1;
        getData(configModel.viewData.ds_Main.url);
    }

    private void showProgressDialog(){
        // Guards against the dialog not yet existing because no view has been created.
        if(progressDialog != null){
            progressDialog.setMessage("正在加载数据,请稍候...");
            progressDialog.show();
        }
    }

    /** A page that did not come: says so, and lets the next load-more ask for the same page again. */
    private void pageFailed(){
        ((BaseActivity)mActivity).toast("数据读取错误");
        // Undoes the increment from loadMoreData, so the next load-more asks for the same page
        // again.
        pagestart -= 1;
        hideProgressDialog();
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    private void hideProgressDialog(){
        // hide keeps the dialog object, so showProgressDialog can show it again later.
        if (progressDialog.isShowing()){
            progressDialog.hide();
        }
    }

    @Override
    void onLazyLoad() {
        // All loading starts here; the view alone only prepares the list and the dialog.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that exception is caught and ignored.
        try {
            if (hotNewsAdapter != null) {
                mActivity.unregisterReceiver(hotNewsAdapter.receiveBroadCast);
            }
        } catch (IllegalArgumentException e) {

        }
    }
}
