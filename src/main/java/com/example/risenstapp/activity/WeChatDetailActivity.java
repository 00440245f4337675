/*
 * Shows the detail of one WeChat-style moment as a header block (avatar, name, time, source, text
 * and image grid) above a list of rows built by ListFormAdapter2. init reads the JSON config model
 * and the item id from the Intent and sets up the head bar. onResume then calls getData, which
 * requests url through StringRequestUtil and fills the header and list from the parsed
 * InfoValueModel. configModel is shared by init, getData and onClick, so init has to run first. A
 * tap in the image grid opens ScanPicActivity with the current images array.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TCApplication;
import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ImageViewAdapter;
import com.example.risenstapp.adapter.ListFormAdapter2;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.LogUtil;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.MyGridView;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能：微信说说详情页
 **/

public class WeChatDetailActivity extends BaseActivity implements View.OnClickListener {
    private XListView xListView1;//整个页面的listView
    private LinearLayout layout_top;//顶部需要隐藏的View
    private HeadBar headBar;//自定义标题
    private View viewHead;//列表头部View
    private CircleImageView circleImageView1;//头像
    private TextView tv_name;//姓名
    private TextView tv_time;//时间
    private TextView tv_from;//这图片来自
    private TextView tv_content;//文字内容
    private MyGridView myGridView1;//图片九宫格View
    private ActionUtil actionUtil;//完成响应和连接
    private String ONCLICK = "";//点击跳转ONCLICK
    private String model = "";//传递过来的Model
    private ConfigModel configModel = null;//配置信息 MODEL
    private String url = "";//列表数据地址
    /**
     * Id of the record shown here; the right head bar button passes it to its configured action.
     */
    private String onclickItemId;//选中的列表
    /**
     * Filled on each response and read later by the grid click listener, so a tap always sends the
     * latest set of pictures.
     */
    private String[] images = null;//列表九宫格图片
    private ListFormAdapter2 listFormAdapter2 = null;//列表VIew
    private ImageViewAdapter imageViewAdapter = null;//图片九宫格Adapter
    private GetConfigInfo getConfigInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before init, because init looks up xListView1 and headBar in it.
        setContentView(R.layout.layout_listview);
        init();
    }

    private void init() {
        xListView1 = (XListView) findViewById(R.id.xListView1);
        headBar = (HeadBar) findViewById(R.id.headBar);
        // Inflated without a parent; getData attaches it later as the list header, once the first
        // response has arrived.
        viewHead = LayoutInflater.from(this).inflate(R.layout.wechat_item2, null);//添加顶部View
        layout_top = (LinearLayout) viewHead.findViewById(R.id.layout_top);
        circleImageView1 = (CircleImageView) viewHead.findViewById(R.id.circle);
        tv_name = (TextView) viewHead.findViewById(R.id.tv_name);
        tv_time = (TextView) viewHead.findViewById(R.id.tv_time);
        tv_from = (TextView) viewHead.findViewById(R.id.tv_from);
        tv_content = (TextView) viewHead.findViewById(R.id.tv_content);
        myGridView1 = (MyGridView) viewHead.findViewById(R.id.myGridView1);
        actionUtil = new ActionUtil(this);//点击事件Action
        if (getIntent().hasExtra("model")) {
            model = getIntent().getStringExtra("model");
            configModel = new Gson().fromJson(model, ConfigModel.class);//GET 模版信息
            url = configModel.viewData.ds_Main.url;//获取地址栏
            // An empty url is left as it is and not passed through getHttpUrl.
            if (!("").equals(url)) {
                url = getHttpUrl(url);//地址栏处理
            }
        }
        if (getIntent().hasExtra("onclickItemId")) {
            onclickItemId = getIntent().getStringExtra("onclickItemId");//获取
        }
        headBar.setVisibility(View.VISIBLE);
        // From here on configModel must be non-null, and it is only set when the Intent carried
        // the "model" extra.
        headBar.setTopInfo(configModel.viewDesign.top);//设置Bar
        headBar.setHeadBarOnclick(this);
        HomePageActivity.setHeadbar(configModel, this);
        // The page shows a single record, so pull-to-refresh and load-more are both turned off.
        xListView1.setPullLoadEnable(false);
        xListView1.setPullRefreshEnable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the picture viewer or another screen reloads
        // the record.
        getData();
    }

    private void getData() {
        //获取列表数据
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // StringRequestUtil keeps its loading dialog in a static field, so the response
                // closes it here before updating the views.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                LogUtil.d("WechatDetailActivity", "数据请求返回:" + s);
                layout_top.setVisibility(View.VISIBLE);
                InfoValueModel infoValueModel = (InfoValueModel) analyseJsonUtil.AnalyseJson(url, s, WeChatDetailActivity.this, "InfoValueModel");
                // On this early return the header stays hidden and no adapter is set.
                if (infoValueModel == null || infoValueModel.records == null) {//解析失败（AnalyseJson 已提示）或没有这条记录
                    return;
                }
                // getConfigKey turns the configured value into a key. If the key differs from the
                // raw value, the config named a record field, and that field's value replaces it
                // when the record has it; otherwise the extracted key itself is used. If they are
                // equal, the raw configured text is shown literally. The same three-way rule
                // repeats below for name, source, time, text and images.
                String circleHeadUrl = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.iconHead);
                if (!circleHeadUrl.equals(configModel.viewDesign.body.weChatCircles.iconHead) && infoValueModel.records.containsKey(circleHeadUrl)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    circleHeadUrl = infoValueModel.records.get(circleHeadUrl);
                }
                // An empty value skips loading, so the avatar keeps whatever it showed before.
                if (!("").equals(circleHeadUrl)) {
                    ImageLoader.getInstance().displayImage(circleHeadUrl, circleImageView1, TCApplication.options);
                }
                String name = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.nameTxt);
                if (!name.equals(configModel.viewDesign.body.weChatCircles.nameTxt) && infoValueModel.records.containsKey(name)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    name = infoValueModel.records.get(name);
                }
                if (!("").equals(name)) {
                    tv_name.setText(name);
                }
                String from = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.from);
                if (!from.equals(configModel.viewDesign.body.weChatCircles.from) && infoValueModel.records.containsKey(from)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    from = infoValueModel.records.get(from);
                }
                if (!("").equals(from)) {
                    tv_from.setText(from);
                } else {
                    // Unlike the other fields, an empty source hides its TextView instead of
                    // leaving old text in place.
                    tv_from.setVisibility(View.GONE);
                }
                String time = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.publicTime);
                if (!time.equals(configModel.viewDesign.body.weChatCircles.publicTime) && infoValueModel.records.containsKey(time)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    time = infoValueModel.records.get(time);
                }
                if (!("").equals(time)) {
                    tv_time.setText(time);
                }
                String content = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.contentTxt);
                if (!content.equals(configModel.viewDesign.body.weChatCircles.contentTxt) && infoValueModel.records.containsKey(content)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    content = infoValueModel.records.get(content);
                }
                if (!("").equals(content)) {
                    tv_content.setText(content);
                }
                String imagesUrl = StringUtil.getConfigKey(configModel.viewDesign.body.weChatCircles.contentIcon);
                if (!imagesUrl.equals(configModel.viewDesign.body.weChatCircles.contentIcon) && infoValueModel.records.containsKey(imagesUrl)) {
                    //如果在record中有对应的值则进行取值，否则等于本身
                    imagesUrl = infoValueModel.records.get(imagesUrl);
                }
                if (!("").equals(imagesUrl)) {
                    // Cleared first so the grid and the viewer never mix pictures from an earlier
                    // response.
                    images = null;
                    if (imagesUrl != null && !"".equals(imagesUrl)) {

                        //如果多张图片
                        if (imagesUrl.contains(";")) {
                            // ';' separates URLs. The column count follows the number of pictures:
                            // 3 pictures give 3 columns in one row, 4 give a 2×2 grid, and 5 or
                            // more give 3 columns, so 7 pictures fill rows of 3, 3 and 1.
                            images = imagesUrl.split(";");
                            //如果图片小于4 只显示一排
                            if (images.length < 4) {
                                myGridView1.setNumColumns(images.length);
                            } else if (images.length == 4) {
                                //如果图片个数等于4张分为两排
                                myGridView1.setNumColumns(2);
                            } else if (images.length > 4) {
                                //多于4张分为三列
                                myGridView1.setNumColumns(3);
                            }
                        } else {
                            // A value with no ';' is one picture shown in a single column.
                            images = new String[]{imagesUrl};
                            myGridView1.setNumColumns(1);
                        }
                    }

                    imageViewAdapter = new ImageViewAdapter(WeChatDetailActivity.this, images);
                    myGridView1.setAdapter(imageViewAdapter);
                    //图片九宫格点击事件
                    myGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The whole array plus the tapped position let the viewer open on that
                            // picture and page through the rest.
                            Intent intent = new Intent(WeChatDetailActivity.this, ScanPicActivity.class);
                            intent.putExtra("images", images);
                            intent.putExtra("page", position);
                            startActivity(intent);
                        }
                    });
                }
                // getData runs on every resume, and this check keeps later responses from stacking
                // duplicate headers.
                if (xListView1.getHeaderViewsCount() == 0) {
                    xListView1.addHeaderView(viewHead);
                }
                // A new adapter is built for each response over the record's data rows.
                listFormAdapter2 = new ListFormAdapter2(WeChatDetailActivity.this, configModel, infoValueModel.data);
                xListView1.setAdapter(listFormAdapter2);
            }
        }, "正在加载,请稍候...");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A fresh ActionUtil is made on each click, replacing the one from init.
        actionUtil = new ActionUtil(this);
        if (R.id.ivRight == view.getId()) {//标题右侧点击事件
            // Any exception from the action, or from config parts that are not there such as a
            // missing rightButton, is swallowed, so the click simply does nothing.
            try {
                // The item id goes with the configured action so that it targets this record.
                actionUtil.getConfigInfo(configModel.viewDesign.top.rightButton.onClick, onclickItemId);
            } catch (Exception e) {
            }
        } else if (R.id.tvBack == view.getId()) {//标题左侧点击事件
            try {
                actionUtil.setOnclick(configModel.viewDesign.top.leftButton.onClick);
            } catch (Exception e) {
            }
        }

    }
}
