/*
 * Builds a personal-center screen for one view id. Each resume fetches a JSON config through
 * GetConfigInfo, and configInfo then either fills the config's rows from stored user info or
 * requests a data URL and copies matching response values into each row before handing the model
 * to the CustomXmlListView. When the config has a UserInfo2 section, a header with avatar,
 * background, name and ID-card text is filled from the response. Row actions report back through
 * changeData, which either reloads the config or writes a picked value into the tapped row, and
 * keepRows stops the next onResume from overwriting that value.
 */
package com.example.risenstapp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.CustomXmlListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

/**
 * Receives the loaded config through configInfo and the results of row actions through changeData;
 * the second link is made in onCreateView and undone in onDestroy.
 */
public class MyCenterFragment extends Fragment implements GetConfigInfo.ConfigInfo, ActionUtil.ChangeActivityData {

    private LayoutInflater inflater;
    CustomXmlListView xmlListView;
    View view;
    /**
     * The URL resolved in httpUrl, kept so the response listener can pass the same URL to
     * AnalyseJsonUtil.
     */
    private String urlString = "";
    /**
     * Config id for this screen; it also lives in the arguments Bundle, and onCreateView reads it
     * back from there, so a re-created fragment keeps it.
     */
    String vdId;
    /** Set when a screen's result (such as the people picker's) fills a row before onResume, so that resume keeps it. */
    private boolean keepRows;

    /** The system re-creates the fragment through this one; vdId comes back from the arguments. */
    public MyCenterFragment() {
    }

    /**
     * Puts vdId into the arguments as well as the field, since onCreateView takes it only from the
     * arguments.
     */
    public MyCenterFragment(String vdId) {
        this.vdId = vdId;
        Bundle bundle = new Bundle();
        bundle.putString("vdId", vdId);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Read from the arguments rather than from the field, which the no-argument constructor
        // leaves unset.
        vdId = getArguments().getString("vdId");
        view = inflater.inflate(R.layout.layout_mycenter, container, false);
        xmlListView = (CustomXmlListView) view.findViewById(R.id.xmlListView);
        ((BaseActivity) getActivity()).actionUtil.setChangeActivityData(this);
        return view;
    }

    /** What a row's action returns, as in FromActivity: reloadRSView loads the page again; a date, amount or people go into the tapped row. */
    @Override
    public void changeData(String value) {
        if (value.contains("reloadRSView")) {
            // A full reload through configInfo, which rebuilds the header and the list.
            new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
        } else {
            // If the value arrives while another screen is still in front, onResume is about to
            // run and would rebuild the list from fresh config, losing the value, so the flag
            // makes that one resume skip. When the fragment is already resumed no resume follows,
            // so the flag stays false.
            keepRows = !isResumed();
            xmlListView.setClickedValue(value);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Consumed once: the resume after that reloads as usual.
        if (keepRows) {
            keepRows = false;
            return;
        }
        // Apart from that, the config is requested again on every resume, so each return to this
        // fragment rebuilds the list from fresh config and data.
        GetConfigInfo configInfo = new GetConfigInfo(this, getActivity());
        configInfo.getConfigInfoData(vdId);

    }

    /** A new fragment for each call, so each vdId shows its own config. */
    public static MyCenterFragment newInstance(String vdId) {
        return new MyCenterFragment(vdId);
    }

    @Override
    public void configInfo(String result) {
        // Parsed fresh on each call, so row values written below never carry over into a later
        // load.
        ConfigModel configModel = new Gson().fromJson(result, ConfigModel.class);
        HomePageActivity.setHeadbar(configModel, getActivity());
        // An empty data URL means the rows are filled from stored user info only; any other URL
        // goes through a network request.
        if ("".equals(configModel.viewData.ds_Main.url)) {
            noHttpUrl(configModel);
        } else {
            httpUrl(configModel);
        }
    }


    /**
     * Each component whose value is still non-empty after trimming and removing "&nbsp;" is
     * treated as a config key and replaced by the user info stored under that key. Blank values
     * are left as they are.
     */
    private void noHttpUrl(ConfigModel configModel) {
        for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {
            ConfigModel.ViewDesign.Body.FormView.Components components = configModel.viewDesign.body.formView.components.get(i);
            if (!"".equals(StringUtil.getString(components.value))) {
                if (!"".equals(components.value.trim().replaceAll("&nbsp;", ""))) {
                    String key = StringUtil.getConfigKey(components.value);
                    components.value = ((BaseActivity) getActivity()).getUserInfo(key);
                }
            }

        }
        // The adapter gets the model with its values already replaced; nothing is fetched on this
        // path.
        xmlListView.setAdapter(configModel);
    }

    private void httpUrl(final ConfigModel configModel) {
        //获取url地址
        String url = configModel.viewData.ds_Main.url;

        // The activity turns the config's URL into the address actually requested; it is stored in
        // the field because the listener below needs it.
        urlString = ((BaseActivity) getActivity()).getHttpUrl(url);

        // The last argument is the loading text; the listener's first step dismisses the shared
        // dialog held by StringRequestUtil.
        StringRequestUtil requestUtil = new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog!=null){
                    StringRequestUtil.dialog.dismiss();
                }
                if (getActivity() == null) {
                    // The user left the screen before the answer came.
                    return;
                }
                try {
                    Log.d("response",response);
                    // Parsing happens inside the try, so a malformed response ends in the
                    // conversion-error toast at the bottom instead of a crash.
                    final InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "InfoValueModel");


                    // Either a non-empty data list or a records map is enough to go on.
                    boolean isnull = infoValueModel == null
                            || ((infoValueModel.data == null || infoValueModel.data.isEmpty()) && infoValueModel.records == null);
                    if (isnull) {
                        ((BaseActivity) getActivity()).toast("数据读取错误");
                        return;
                    }

                    // Default row for every component: the first data entry, else the records map.
                    // The check above guarantees that one of them is set.
                    Map map = null;
                    if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                        map = infoValueModel.data.get(0);
                    } else if (infoValueModel.records != null) {
                        map = infoValueModel.records;
                    }

                    for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {

                        // When the response has exactly one data entry per component, component i
                        // reads entry i instead; otherwise all components share the default row.
                        // With three components and three entries, component 2 is filled from
                        // data.get(2).
                        if (infoValueModel.data != null && infoValueModel.data.size() == configModel.viewDesign.body.formView.components.size()) {
                            map = infoValueModel.data.get(i);
                        }

                        ConfigModel.ViewDesign.Body.FormView.Components components = configModel.viewDesign.body.formView.components.get(i);

                        String value = StringUtil.getString(components.value);

                        // A value may bind two fields joined by "&&&"; the field name is taken
                        // between the first dot and the separator, or between the first dot and
                        // the last character.
                        int index = value.indexOf("&&&");

                        String field = "";
                        if (index != -1) {
                            // For "[ds.a]&&&[ds.b]" the separator is at 6, so substring(4, 6)
                            // gives "a]" and removing brackets leaves "a".
                            field = value.substring(value.indexOf(".") + 1, index);
                            field = field.replace("[", "");
                            field = field.replace("]", "");
                        } else if ("".equals(value) | "null".equals(value)) {
                            field = "";
                        } else {
                            // For "[ds.name]" this is substring(4, 8), which is "name"; the last
                            // character is taken to be the closing bracket.
                            field = value.substring(value.indexOf(".") + 1, value.length() - 1);
                            field = field.replace("[", "");
                            field = field.replace("]", "");
                        }

                        // Only fields present in the row replace the value; otherwise the
                        // configured text stays as it is.
                        if (map.containsKey(field)) {
                            if (index != -1) {
                                // The part after the separator, here "[ds.b]", loses its brackets
                                // and "ds." to give "b"; both values are written back joined by
                                // "&&&", and only when both keys exist.
                                String sub = value.substring(index + 3, value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                                if (map.containsKey(sub)) {
                                    components.value = map.get(field) + "&&&" + map.get(sub);
                                }
                            } else {
                                components.value = String.valueOf(map.get(field));
                                // A null map value becomes the text "null" through String.valueOf,
                                // so it is blanked here.
                                if ("null".equals(components.value)) {
                                    components.value = "";
                                }
                            }
                        }

                        // Checked against the original value, so an "app." binding takes its text
                        // from stored user info even if the map also matched.
                        if (value.contains("app.")){
                            String key = StringUtil.getConfigKey(value);
                            components.value = ((BaseActivity) getActivity()).getUserInfo(key);
                        }


                        // The same lookup is repeated for parameter, items, iconType, iconUrl,
                        // isShow and onClick: strip "ds." and the brackets, and if the row has
                        // that key, replace the attribute with the row's value. "[ds.id]" becomes
                        // "id".
                        String str_parameter = String.valueOf(components.parameter).replace("ds.", "");
                        str_parameter = str_parameter.replace("[", "");
                        str_parameter = str_parameter.replace("]", "");
                        if (map.containsKey(str_parameter)) {
                            components.parameter = String.valueOf(map.get(str_parameter));
                        }

                        String str_items = String.valueOf(components.items).replace("ds.", "");
                        str_items = str_items.replace("[", "");
                        str_items = str_items.replace("]", "");
                        if (map.containsKey(str_items)) {
                            components.items = String.valueOf(map.get(str_items));
                        }

                        String str_iconType = String.valueOf(components.iconType).replace("ds.", "");
                        str_iconType = str_iconType.replace("[", "");
                        str_iconType = str_iconType.replace("]", "");
                        if (map.containsKey(str_iconType)) {
                            components.iconType = String.valueOf(map.get(str_iconType));
                        }

                        String str_iconUrl = String.valueOf(components.iconUrl).replace("ds.", "");
                        str_iconUrl = str_iconUrl.replace("[", "");
                        str_iconUrl = str_iconUrl.replace("]", "");
                        if (map.containsKey(str_iconUrl)) {
                            components.iconUrl = String.valueOf(map.get(str_iconUrl));
                        }

                        String str_isShow = String.valueOf(components.isShow).replace("ds.", "");
                        str_isShow = str_isShow.replace("[", "");
                        str_isShow = str_isShow.replace("]", "");
                        if (map.containsKey(str_isShow)) {
                            // Lower-cased, so a data value of "True" is stored as "true".
                            components.isShow = String.valueOf(map.get(str_isShow)).toLowerCase();
                        }

                        String str_onClick = String.valueOf(components.onClick).replace("ds.", "");
                        str_onClick = str_onClick.replace("[", "");
                        str_onClick = str_onClick.replace("]", "");
                        if (map.containsKey(str_onClick)) {
                            components.onClick = String.valueOf(map.get(str_onClick));
                        }
                        // The bottom toolbar is cleared, so the list adapter gets a model without
                        // one.
                        configModel.viewDesign.bottom.toolsBar = null;
                    }
                    // The list is set before the header is filled, so an exception in the header
                    // code still leaves the rows shown.
                    xmlListView.setAdapter(configModel);
                    final RelativeLayout layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
                    // The config decides whether the header is shown at all; its content then
                    // comes from the response's UserInfo2.
                    if (configModel.viewDesign.body.UserInfo2!=null){
                        CircleImageView circleImageView1 = (CircleImageView) view.findViewById(R.id.circleImageView1);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        TextView tv_idCard = (TextView) view.findViewById(R.id.tv_idCard);
                        layout_top.setVisibility(View.VISIBLE);
                        //设置背景
                        if (infoValueModel.UserInfo2.backgroundImg!=null&&!"".equals(infoValueModel.UserInfo2.backgroundImg)){
                            // A background image takes precedence over a background colour; with
                            // neither, the layout keeps its own background.
                            initBackground(infoValueModel.UserInfo2.backgroundImg,layout_top);
                        }else if (infoValueModel.UserInfo2.background!=null&&!"".equals(infoValueModel.UserInfo2.background)){
                            // parseColor throws on a malformed colour string, which the catch
                            // below turns into the conversion-error toast.
                            layout_top.setBackgroundColor(Color.parseColor(infoValueModel.UserInfo2.background));
                        }

                        //头像
                        if (infoValueModel.UserInfo2.usericon!=null&&!"".equals(infoValueModel.UserInfo2.usericon)){
                            ImageLoader.getInstance().displayImage(infoValueModel.UserInfo2.usericon,circleImageView1,MyApplication.options);
                            // The config's own action is used when it is set and is not a "ds."
                            // binding; otherwise the action sent in the response is used.
                            circleImageView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //头像点击事件
                                    if (configModel.viewDesign.body.UserInfo2.usericonOnclick!=null&&!"".equals(configModel.viewDesign.body.UserInfo2.usericonOnclick)&&!configModel.viewDesign.body.UserInfo2.usericonOnclick.contains("ds.")){
                                        ((BaseActivity)getActivity()).actionUtil.getConfigInfo(configModel.viewDesign.body.UserInfo2.usericonOnclick,"");
                                    }else {
                                        ((BaseActivity)getActivity()).actionUtil.getConfigInfo(infoValueModel.UserInfo2.usericonOnclick,"");
                                    }
                                }
                            });
                        }
                        // The ID-card text is shown only when a name is present as well; with no
                        // name the login prompt is shown and the ID-card view is hidden.
                        if (infoValueModel.UserInfo2.userName!=null&&!"".equals(infoValueModel.UserInfo2.userName)){
                            tv_name.setText(infoValueModel.UserInfo2.userName);
                            if (infoValueModel.UserInfo2.userIDCard!=null&&!"".equals(infoValueModel.UserInfo2.userIDCard)){
                                tv_idCard.setVisibility(View.VISIBLE);
                                tv_idCard.setText(infoValueModel.UserInfo2.userIDCard);
                            }
                        }else {
                            //未登录
                            tv_name.setText("登录/注册");
                            tv_idCard.setVisibility(View.GONE);
                        }
                        if (infoValueModel.UserInfo2.userNameSize!=null&&!"".equals(infoValueModel.UserInfo2.userNameSize)){
                            // Size and colour strings are parsed here, so a bad number or colour
                            // also ends in the catch below.
                            tv_name.setTextSize(Float.parseFloat(infoValueModel.UserInfo2.userNameSize));
                        }
                        if (infoValueModel.UserInfo2.userNameColor!=null&&!"".equals(infoValueModel.UserInfo2.userNameColor)){
                            tv_name.setTextColor(Color.parseColor(infoValueModel.UserInfo2.userNameColor));
                        }
                        if (infoValueModel.UserInfo2.userIDCardSize!=null&&!"".equals(infoValueModel.UserInfo2.userIDCardSize)){
                            tv_idCard.setTextSize(Float.parseFloat(infoValueModel.UserInfo2.userIDCardSize));
                        }
                        if (infoValueModel.UserInfo2.userIDCardColor!=null&&!"".equals(infoValueModel.UserInfo2.userIDCardColor)){
                            tv_idCard.setTextColor(Color.parseColor(infoValueModel.UserInfo2.userIDCardColor));
                        }

                    }else {
                        // Without UserInfo2 in the config the header is hidden.
                        layout_top.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling the screen is logged and reported
                    // with a toast; the list may already be set by then.
                    e.printStackTrace();
                    ((BaseActivity) getActivity()).toast("数据转换错误");
                }
            }
        }, "正在加载,请稍候...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).actionUtil.setChangeActivityData(null);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here.
        try {
            getActivity().unregisterReceiver(xmlListView.receiveBroadCast);
        }catch (IllegalArgumentException e){

        }
    }

    /**
     * Loads the image at url asynchronously and, once decoded, sets it as the given view's
     * background; failures and cancellations leave the background unchanged.
     */
    private void initBackground(String url,final View view) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view1) {

            }

            @Override
            public void onLoadingFailed(String s, View view1, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view1, Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(bitmap);
                view.setBackground(drawable);
            }

            @Override
            public void onLoadingCancelled(String s, View view1) {

            }
        });
    }
}
