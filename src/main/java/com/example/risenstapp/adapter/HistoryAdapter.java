/*
 * Lists search terms in one of two modes chosen by setIsHistory. History entries show a clock icon
 * and a close button; hot searches show a search icon and no button. getView reuses rows through a
 * tagged ViewHolder and stores each row's position on its close button, and onClick reads that tag
 * to delete the entry.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.util.TextViewUtil;

import java.util.List;

/**
 * @Title: 历史记录和热搜记录适配器类
 */

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> mHistoryList;
    private boolean isHistory;
    private Context mContext;

    public HistoryAdapter( Context context) {
        mContext = context;
    }

    public void setData(List<String> historyList) {
        // The list is kept by reference, so deletions in onClick change the caller's list too.
        mHistoryList = historyList;
    }
    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }
    public int getCount() {
        return mHistoryList==null?0:mHistoryList.size();
    }

    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
            viewHolder.mIvHistroyClose = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvHistory.setText(mHistoryList.get(position));
        viewHolder.mIvHistroyClose.setVisibility(isHistory?View.VISIBLE:View.GONE);
        TextViewUtil.setTextViewDrable(mContext, isHistory ? R.mipmap.icon_time : R.mipmap.icon_searchgary, viewHolder.tvHistory, 0);
        // Reset on every bind so that a reused row's button holds its current position.
        viewHolder.mIvHistroyClose.setTag(position);
        viewHolder.mIvHistroyClose.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position= (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_close:
                // position is an int, so this removes by index; notifyDataSetChanged then redraws
                // the shorter list.
                mHistoryList.remove(position);
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    static class ViewHolder {
        TextView tvHistory;
        ImageView mIvHistroyClose;
    }
}
