/*
 * Builds a page of components from a remote configuration chosen by action. initData asks
 * GetConfigInfo for the page's configuration JSON, and configInfo parses it into model.
 * setModelData then updates the header and fetches the page data from ds_Main's url, and
 * setComponentView appends the views to parentLayout. The parsed model stays in the field, and
 * newInstance hands back a static instance for an unchanged onclick. A re-created view therefore
 * skips the configuration download but still fetches the page data again. onCreate must run before
 * onCreateView, because the click listeners and the padding conversion use the helpers built
 * there.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.WindowsManagerUtil;
import com.example.risenstapp.view.GridLayoutView;
import com.example.risenstapp.view.HorizontalListView;
import com.example.risenstapp.view.LabTitleView;
import com.example.risenstapp.view.TopImageView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 组件化应用列表界面
 */
public class ComponentApplicationFragment extends Fragment implements GetConfigInfo.ConfigInfo {

    /**
     * The onclick string that is passed to GetConfigInfo and compared by newInstance to decide
     * whether the cached instance can be reused.
     */
    private String action;
    /**
     * Process-wide cache holding the most recently created instance, replaced whenever newInstance
     * is called with a different onclick.
     */
    private static ComponentApplicationFragment fragment;
    /**
     * Null until configInfo parses the configuration; once set, initData skips the download and
     * reuses it.
     */
    private ConfigModel model;
    private ActionUtil actionUtil;
    private WindowsManagerUtil windowsManagerUtil;

    /**
     * The container the components are appended to; it is looked up again each time onCreateView
     * inflates a new view.
     */
    private LinearLayout parentLayout;

    /**
     * Returns one shared instance for the whole process while the onclick stays the same; another
     * onclick gets a new fragment, which is kept instead.
     */
    public static ComponentApplicationFragment newInstance(String onclick) {
        // TextUtils.equals treats two nulls as equal, so a null onclick still reuses a cached
        // fragment whose action is null.
        if (fragment == null || !TextUtils.equals(onclick, fragment.action)) { // fragment 还未创建，或是另一界面的
            fragment = new ComponentApplicationFragment(onclick);
        }
        return fragment;
    }

    /**
     * Leaves action null, so initData returns early and nothing is loaded unless model was already
     * set.
     */
    public ComponentApplicationFragment() {}

    /**
     * The lint check on fragment constructors with arguments is silenced; a fragment the system
     * re-creates goes through the no-arg constructor instead, with action null.
     */
    @SuppressLint("ValidFragment")
    public ComponentApplicationFragment(String action) {
        this.action = action;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so they exist before onCreateView adds views whose click and padding
        // code uses them.
        actionUtil = new ActionUtil(getActivity());
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_application_fragment, container, false);
        parentLayout = (LinearLayout) view.findViewById(R.id.component_ll_parent);

        // Clears whatever the inflated layout holds before the components are appended in their
        // configured order.
        parentLayout.removeAllViews(); // 移除所有子控件
        initData();

        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A model kept from an earlier view reapplies the header and fetches fresh data, without
        // showing the download dialog or downloading the configuration again.
        if (null != model) {
            setModelData();
            return;
        }

        // With no action there is nothing to request: no dialog is shown and the layout stays
        // empty.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // 获取该界面的json数据
        ((BaseActivity)getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
        // GetConfigInfo reports the page's JSON through configInfo(). The dialog shown above is
        // dismissed in getData, when there is no data address, or in its response handler.
        GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
        getConfigInfo.getConfigInfoData(action);
    }

    /**
     * 异步获取数据
     */
    private void getData(final String url) {
        // An empty data address ends the load here, so the dialog shown in initData is closed
        // without a request.
        if (TextUtils.isEmpty(url)) { // url为空时不请求数据
            ((BaseActivity)getActivity()).dismissDialog();
            return;
        }
        // getHttpUrl turns the configured address into the full request url; the same value is
        // later passed to AnalyseJson.
        final String httpUrl = ((BaseActivity)getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), httpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment is detached; getActivity is then null
                // and the result is dropped.
                if (null == getActivity())
                    return;
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(getActivity(), "获取数据出错", Toast.LENGTH_SHORT).show();
                    ((BaseActivity)getActivity()).dismissDialog();
                    return;
                }

                // This local model shadows the configuration field and holds only the page data;
                // the string names the class that AnalyseJson parses into.
                IndexDataModel model = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(httpUrl, response, getActivity(), "IndexDataModel");
                ((BaseActivity)getActivity()).dismissDialog();
                // AnalyseJson has already told the user that the data could not be read.
                if (null == model)
                    return;
                // Runs only after the dialog is dismissed, and only with a parsed result.
                setComponentView(model);
            }
        });
    }

    /**
     * 成功获取到相关的参数
     *
     * @param json 界面配置的json数据
     */
    @Override
    public void configInfo(String json) {
        Gson gson = new Gson();
        // Stored in the field so that a later onCreateView on this instance reuses it instead of
        // downloading it again.
        model = gson.fromJson(json, ConfigModel.class);
        setModelData();
    }

    /**
     * 设置model的相关数据
     */
    private void setModelData() {
        // The header is updated before the data request, so it shows even when the data url is
        // empty or the request fails.
        HomePageActivity.setHeadbar(model, getActivity());

        String url = model.viewData.ds_Main.url;
        getData(url);
    }

    /**
     * Appends in a fixed order: top image, first title, horizontal list, second title, app button
     * grid. Each part is added only when its configuration is present, and the two lists take
     * their rows from the matching fields of indexDataModel.
     */
    private void setComponentView(IndexDataModel indexDataModel){
        if(null != model.viewDesign.body.topImageView){
            setTopImageView(model.viewDesign.body.topImageView);
        }

        if(null != model.viewDesign.body.labTitleView){
            setLabTitleView(model.viewDesign.body.labTitleView);
        }

        if(null != model.viewDesign.body.horizontalListView){
            setHorizontalListView(model.viewDesign.body.horizontalListView,indexDataModel.horizontalListData);
        }

        if(null != model.viewDesign.body.labTitleView1){
            setLabTitleView(model.viewDesign.body.labTitleView1);
        }

        if(null != model.viewDesign.body.appButtonList){
            setGridAppButtonView(model.viewDesign.body.appButtonList,indexDataModel.listData);
        }
    }

    /**
     * 设置TopImageView 控件
     * @param topImageModel 顶部图片的配置
     */
    private void setTopImageView(final ConfigModel.ViewDesign.Body.TopImageView topImageModel){
        TopImageView topImageView = new TopImageView(getActivity());
        // The image url comes straight from the configuration, and only the ImageView is placed in
        // parentLayout below.
        topImageView.loadImage(topImageModel.iconUrl);

        ImageView topImage = topImageView.getImageView();
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An onClick containing "openRSView" opens another configured page by title. Any
                // other onClick goes to setOnclick with null menus and empty extra arguments.
                if(topImageModel.onClick.contains("openRSView")){    // 打开RS界面
                    actionUtil.getConfigInfo(topImageModel.onClick, topImageModel.title);
                }else{
                    actionUtil.setOnclick(topImageModel.onClick, topImageModel.title, null, "", "");
                }
            }
        });

        parentLayout.addView(topImage);
    }

    /**
     * 设置Title 控件
     */
    private void setLabTitleView(ConfigModel.ViewDesign.Body.LabTitleView labTitleModel){
        LabTitleView labTitleView = new LabTitleView(getActivity());

        // 设置背景色
        if(!TextUtils.isEmpty(labTitleModel.backgroundColor)){
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // for text it cannot read.
            labTitleView.setViewColor(Color.parseColor(labTitleModel.backgroundColor));
        }

        // 设置文本内容
        if(!TextUtils.isEmpty(labTitleModel.title)){
            labTitleView.setLabTitle(labTitleModel.title);
        }

        // 设置标题前面的一个标记样式颜色
        if(!TextUtils.isEmpty(labTitleModel.leftShape)){
            labTitleView.setLabView(Color.parseColor(labTitleModel.leftShape));
        }

        // 设置LabView内容的边距
        if(!TextUtils.isEmpty(labTitleModel.padding)){
            // 顺序:左,上，右，下
            String[] paddingArray = labTitleModel.padding.split("&&");
            // The padding string holds four dp values, for example "10&&5&&10&&5", which splits
            // into four parts that dip2px each converts to pixels. Fewer than four parts leaves
            // the padding unchanged, and each part must parse as an int.
            if(paddingArray.length > 3){
                labTitleView.setViewPadding(windowsManagerUtil.dip2px(Integer.parseInt(paddingArray[0])),
                        windowsManagerUtil.dip2px(Integer.parseInt(paddingArray[1])),
                        windowsManagerUtil.dip2px(Integer.parseInt(paddingArray[2])),
                        windowsManagerUtil.dip2px(Integer.parseInt(paddingArray[3])));
            }
        }

        // The title view is added before its margins are set, so setMargins runs while the view
        // already belongs to parentLayout.
        parentLayout.addView(labTitleView.getView());

        // 设置LabView 的Margins
        if(!TextUtils.isEmpty(labTitleModel.margins)){
            // 顺序:左,上，右，下
            String[] marginsArray = labTitleModel.margins.split("&&");
            // Margins use the same four-part dp format, for example "0&&8&&0&&8". Fewer than four
            // parts leaves the margins unchanged. Each part must parse as an int.
            if(marginsArray.length > 3){
                labTitleView.setMargins(windowsManagerUtil.dip2px(Integer.parseInt(marginsArray[0])),
                        windowsManagerUtil.dip2px(Integer.parseInt(marginsArray[1])),
                        windowsManagerUtil.dip2px(Integer.parseInt(marginsArray[2])),
                        windowsManagerUtil.dip2px(Integer.parseInt(marginsArray[3])));
            }
        }

    }

    /**
     * 设置可以横向移动的控件
     */
    private void setHorizontalListView(ConfigModel.ViewDesign.Body.HorizontalListView horizontalListModel, List<Map<String,String>> horizontalListData){
        // The configuration and the horizontalListData rows from the page data are passed together
        // to the view, which builds its own content.
        HorizontalListView horizontalListView = new HorizontalListView(getActivity(), horizontalListModel, horizontalListData);
        parentLayout.addView(horizontalListView.getView());
    }

    /**
     * 设置GridView 的APP按钮控件
     */
    private void setGridAppButtonView(ConfigModel.ViewDesign.Body.AppButtonList appButtonListModel, List<Map<String,String>> dataList){
        // Built from the button configuration and the listData rows of the page data, then
        // appended last.
        GridLayoutView gridLayoutView = new GridLayoutView(getActivity(), appButtonListModel, dataList);
        parentLayout.addView(gridLayoutView.getView());
    }
}
