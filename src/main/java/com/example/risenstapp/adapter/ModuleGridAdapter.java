/*
 * Binds each row map of a module grid to an inflated icon-and-title item. The configured
 * ModuleGridContent fields do not hold values themselves; they name which map keys hold the title,
 * icon, icon kind and click action. onCreateViewHolder inflates the row and Holder caches its two
 * views, then onBindViewHolder fills them and attaches a click handler that passes the row's
 * action string and title to the shared ActionUtil. listData is read live on every call, so a
 * caller that changes the list must notify the adapter.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 模块网格的项：图标与标题（字段由 moduleGridContent 配置），点击执行项的 onClick
 */
public class ModuleGridAdapter extends RecyclerView.Adapter<ModuleGridAdapter.Holder> {
    private Context context;
    private List<Map<String, String>> listData;
    private ConfigModel.ViewDesign.Body.ModuleGridContent gridContent;
    private ActionUtil actionUtil;
    /**
     * Turns an icon name into a local drawable id for rows whose icon is not a remote image.
     */
    private IndexDictionaries dictionaries = new IndexDictionaries();

    public ModuleGridAdapter(Context context, List<Map<String, String>> listData, ConfigModel.ViewDesign.Body.ModuleGridContent gridContent, ActionUtil actionUtil) {
        this.context = context;
        this.listData = listData;
        this.gridContent = gridContent;
        this.actionUtil = actionUtil;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.left_icon_by_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Map<String, String> map = listData.get(position);
        // Each config field is converted with getConfigKey before it is looked up in the row map,
        // because the field holds a data key and not the text to show; the title is final so the
        // click handler can reuse it.
        final String title = StringUtil.getString(map.get(StringUtil.getConfigKey(gridContent.title)));
        holder.tvTitle.setText(title);
        String icon = map.get(StringUtil.getConfigKey(gridContent.iconUrl));
        // An iconType of exactly "1" means the icon value is a URL that Glide loads; any other or
        // missing value is treated as a local icon name, and that lookup is skipped when the name
        // is null.
        if ("1".equals(map.get(StringUtil.getConfigKey(gridContent.iconType)))) {
            Glide.with(context).load(icon).into(holder.ivIcon);
        } else if (icon != null) {
            holder.ivIcon.setImageResource(dictionaries.getMapV(icon));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled item view fires the action of
                // the row it currently shows.
                actionUtil.setOnclick(map.get(StringUtil.getConfigKey(gridContent.onClick)), title, null, "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        Holder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
