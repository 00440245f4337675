/*
 * Binds each row map of a ListView to list_form_item, taking the title, time and both subtitles
 * from the row fields named by the contentList config. The icon is loaded from an address or from
 * IndexDictionaries depending on the row's icontype. Tapping a row runs its onClick with
 * this.itemId replaced and passes the model's menus to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 配置列表（contentList）的行：图标、标题、时间、左右副标题；点击执行行的 onClick（this.itemId 换成行的 id）
 */
public class ListFormAdapter1 extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> listData;
    private ConfigModel.ViewDesign.Body.ContentList contentList;
    private ConfigModel model;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries = new IndexDictionaries();

    public ListFormAdapter1(Context context, List<Map<String, String>> listData, ConfigModel.ViewDesign.Body.ContentList contentList,
                            ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.listData = listData;
        this.contentList = contentList;
        this.model = model;
        this.actionUtil = actionUtil;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A passed-in view is reused, and its child views are looked up by id through
        // ViewHolder.get.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_form_item, parent, false);
        }
        final Map<String, String> map = listData.get(position);
        setText(view, R.id.tv_title, contentList.title, map);
        setText(view, R.id.tv_time, contentList.time, map);
        setText(view, R.id.tv_sub_left, contentList.subTitleLeft, map);
        setText(view, R.id.tv_sub_right, contentList.subTitleRight, map);
        ImageView iv = (ImageView) ViewHolder.get(view, R.id.iv_icon);
        String icon = map.get(StringUtil.getConfigKey(contentList.iconurl));
        // Visibility is set on every bind, so a reused view never keeps an icon from its previous
        // row when this row has no icon field.
        iv.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        // An icontype of 1 means the icon is an address loaded with Glide; otherwise a non-null
        // value is looked up in IndexDictionaries for a drawable resource.
        if ("1".equals(map.get(StringUtil.getConfigKey(contentList.icontype)))) {
            Glide.with(context).load(icon).into(iv);
        } else if (icon != null) {
            iv.setImageResource(dictionaries.getMapV(icon));
        }
        // A new listener replaces the old one on each bind, so a reused view always acts on the
        // current row's map.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = StringUtil.getConfigKey(contentList.onClick);
                // The script comes from the row when onClick names a row field, and otherwise from
                // the config text itself.
                String script = StringUtil.getString(map.containsKey(key) ? map.get(key) : contentList.onClick);
                String itemId = StringUtil.getString(map.get(StringUtil.getConfigKey(contentList.itemId)));
                // Unlike HotNewsAdapter, this passes the model's menus to ActionUtil together with
                // the script. Example: show(this.itemId) on a row with id 7 runs show(7).
                actionUtil.setOnclick(script.replace("this.itemId", itemId), itemId, model.viewDesign.menus, "", "");
            }
        });
        return view;
    }

    /**
     * Each field is set on every bind, with missing fields also passed through
     * StringUtil.getString, so reused views show no stale text.
     */
    private void setText(View view, int id, String config, Map<String, String> map) {
        ((TextView) ViewHolder.get(view, id)).setText(StringUtil.getString(map.get(StringUtil.getConfigKey(config))));
    }
}
