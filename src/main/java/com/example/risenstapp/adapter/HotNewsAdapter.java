/*
 * RecyclerView adapter that binds each row map to from_new_list_item_1, reading every field
 * through the key getConfigKey derives from the contentList config given to setModel. A tap
 * records the row position and runs the row's onClick script with this.itemId replaced by the item
 * id. The constructor registers receiveBroadCast for refresh broadcasts; a listdelete broadcast
 * removes the row recorded by the last tap and redraws the list.
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 资讯列表的行（标题、图片、来源、时间、阅读量、评论量，字段由 contentList 配置）。
 * 规章制度（Constants.RULE_FILE_TYPE）不显示图片。点击执行行的 onClick；
 * 广播 refresh（type=listdelete，列表删除成功）移除最近点击的行。
 */
public class HotNewsAdapter extends RecyclerView.Adapter<HotNewsAdapter.Holder> {
    private Context context;
    /**
     * Held by reference, so removing a row also removes it from the caller's list.
     */
    private List<Map<String, String>> listData;
    private ActionUtil actionUtil;
    private int type;
    /**
     * Must be set through setModel before the first bind, because onBindViewHolder reads it
     * directly.
     */
    private ConfigModel.ViewDesign.Body.ContentList contentList;
    private IndexDictionaries dictionaries = new IndexDictionaries();
    /**
     * -1 means no row has been tapped or the tapped row was already removed.
     */
    private int clickedPosition = -1;

    public BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is removed unless a row was tapped and its position is still inside the
            // list. The position resets after a removal, so a repeated broadcast does not remove a
            // second row.
            if ("listdelete".equals(intent.getStringExtra("type")) && clickedPosition >= 0 && clickedPosition < listData.size()) {
                listData.remove(clickedPosition);
                clickedPosition = -1;
                notifyDataSetChanged();
            }
        }
    };

    public HotNewsAdapter(Context context, List<Map<String, String>> listData, ActionUtil actionUtil, int type) {
        this.context = context;
        this.listData = listData;
        this.actionUtil = actionUtil;
        this.type = type;
        // The receiver is registered on the passed context as soon as the adapter is built.
        context.registerReceiver(receiveBroadCast, new IntentFilter("refresh"));
    }

    public void setModel(ConfigModel.ViewDesign.Body.ContentList contentList) {
        this.contentList = contentList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.from_new_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Map<String, String> map = listData.get(position);
        holder.tvTitle.setText(value(map, contentList.title));
        holder.tvFromAddr.setText(value(map, contentList.fromAddr));
        holder.tvTime.setText(value(map, contentList.time));
        holder.tvReadNum.setText(value(map, contentList.readNum));
        holder.tvCommentNum.setText(value(map, contentList.commentNum));
        String icon = map.get(StringUtil.getConfigKey(contentList.iconurl));
        // The icon is hidden for the rule-file type or when the row has no icon field.
        holder.ivIcon.setVisibility(type == Constants.RULE_FILE_TYPE || icon == null ? View.GONE : View.VISIBLE);
        // An icontype of 1 treats the icon as an address loaded with Glide; otherwise a present
        // icon is looked up in IndexDictionaries for a drawable resource.
        if ("1".equals(map.get(StringUtil.getConfigKey(contentList.icontype)))) {
            Glide.with(context).load(icon).into(holder.ivIcon);
        } else if (icon != null) {
            holder.ivIcon.setImageResource(dictionaries.getMapV(icon));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bound position so the refresh receiver knows which row to remove.
                clickedPosition = position;
                String key = StringUtil.getConfigKey(contentList.onClick);
                // If onClick names a row field, the row's script is used; otherwise the config
                // text itself is the script.
                String script = StringUtil.getString(map.containsKey(key) ? map.get(key) : contentList.onClick);
                String itemId = value(map, contentList.itemId);
                // Example: the script show(this.itemId) with item id 42 becomes show(42).
                actionUtil.setOnclick(script.replace("this.itemId", itemId), itemId, null, "", "");
            }
        });
    }

    /**
     * Unlike WeChatCircleActivity.value, a config that names no row field does not fall back to
     * its literal text.
     */
    private String value(Map<String, String> map, String config) {
        return StringUtil.getString(map.get(StringUtil.getConfigKey(config)));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvFromAddr, tvTime, tvReadNum, tvCommentNum;
        ImageView ivIcon;

        Holder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvFromAddr = (TextView) view.findViewById(R.id.tv_from_addr);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvReadNum = (TextView) view.findViewById(R.id.tv_read_num);
            tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
