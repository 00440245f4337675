/*
 * Fills a grid with picture items from a list of Gson-parsed maps, each showing an image, a title
 * and two subtitle lines, with field keys from a ContentList config. The constructor sizes every
 * picture once from the screen width. getView inflates an item, applies that size, places the
 * title under the picture, then fills the views from the row map. Tapping the picture builds an
 * action script from the config's onClick text and the row's item id, and passes it to ActionUtil
 * with the id string given to the constructor.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TCApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @Title: 最新视频资讯图片适配器类
 */
public class GvAdapter extends BaseAdapter {

    private ArrayList<LinkedTreeMap<String, Object>> items;
    private ConfigModel.ViewDesign.Body.ContentList contentList;
    private String onclickItemId;

    private Context context;
    private ActionUtil actionUtil;

    private WindowManager wm;
    private int picWidth;
    private int picHeight;

    public GvAdapter(Context mContext, ActionUtil actionUtil, Object data,
                     ConfigModel.ViewDesign.Body.ContentList con, String onclickscript) {
        super();
        // Unchecked cast: data must be an ArrayList, and its elements are only treated as maps
        // when they are read.
        items = (ArrayList<LinkedTreeMap<String, Object>>) data;
        contentList = con;
        this.context = mContext;
        this.actionUtil = actionUtil;
        this.onclickItemId = onclickscript;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Width is half the screen minus 30 px and height is two thirds of that; a 1080 px screen
        // gives 540 - 30 = 510 wide and 510 - 170 = 340 high.
        picWidth = wm.getDefaultDisplay().getWidth() / 2 - 30;
        picHeight = picWidth - picWidth / 3;
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, so each item starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.gv_item_zxsp, null);
        final ImageView iv = (ImageView) ViewHolder.get(view, R.id.iv_zxsp);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(picWidth, picHeight);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(param);

        final TextView tv_title = (TextView) ViewHolder.get(view, R.id.textView1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.iv_zxsp);
        // The title sits below the picture and lines up with its left edge.
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_zxsp);
        tv_title.setLayoutParams(params);

        final TextView tv_djl = (TextView) ViewHolder.get(view, R.id.tv_djl);
        TextView tv_dzl = (TextView) ViewHolder.get(view, R.id.tv_dzl);

        final LinkedTreeMap<String, Object> map = items.get(position);

        String configField = StringUtil.getConfigKey(contentList.iconurl);
        // Without the icon key nothing is loaded, and the picture stays as inflated.
        if (map.containsKey(configField)) {
            ImageLoader.getInstance().displayImage(map.get(configField).toString(), iv, TCApplication.options);
        }

        // Missing title or subtitle keys set empty text.
        configField = StringUtil.getConfigKey(contentList.title);
        if (map.containsKey(configField)) {
            tv_title.setText(StringUtil.getString(map.get(configField)).toString());
        } else {
            tv_title.setText("");
        }

        configField = StringUtil.getConfigKey(contentList.subTitleLeft);
        if (map.containsKey(configField)) {
            tv_djl.setText(StringUtil.getString(map.get(configField)).toString());
        } else {
            tv_djl.setText("");
        }

        configField = StringUtil.getConfigKey(contentList.subTitleRight);
        if (map.containsKey(configField)) {
            tv_dzl.setText(StringUtil.getString(map.get(configField)).toString());
        } else {
            tv_dzl.setText("");
        }

        // 事件
        tv_dzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String configScript = contentList.onClick;
                String configFieldId = StringUtil.getConfigKey(contentList.itemId);
                if (map.containsKey(configFieldId)) {
                    // Every literal "this.itemId" in the script is replaced by the row's id, so
                    // open(this.itemId) with id 42 becomes open(42). Without the id key the script
                    // passes through unchanged.
                    configScript = configScript.replace("this.itemId", map.get(configFieldId).toString());
                }
                // The second argument is the onclickscript value from the constructor, not row
                // data.
                actionUtil.setOnclick(configScript, onclickItemId, null, "", "");
            }
        });

        return view;
    }
}
