/*
 * Feeds a grid of group members. setList supplies the members and setIsDel switches delete mode;
 * neither refreshes the grid, so the owner must do that. getView reuses rows and shows an add icon
 * with no name for the $$Add$$ entry, or a chat icon with the user name otherwise. The delete mark
 * appears only on real members in delete mode.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.risen.tclibrary.R;
import com.lorvinia.model.Member;

import java.util.List;

/**
 * 群成员格子：头像与姓名；用户名为 "$$Add$$" 的一格是添加按钮；删除模式下成员显示删除标记。
 */
public class GroupMemberAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Member> list;
    private boolean isDel;

    public GroupMemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<Member> list) {
        this.list = list;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    @Override
    public int getCount() {
        // A null list gives zero items, so the grid can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old contents, so every view in the row is set below to clear
        // the previous position's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_groupmember, parent, false);
        }
        boolean add = "$$Add$$".equals(list.get(position).getUserName());
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(
                add ? android.R.drawable.ic_input_add : android.R.drawable.sym_action_chat);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(add ? "" : list.get(position).getUserName());
        // The $$Add$$ entry never shows the delete mark, even in delete mode.
        convertView.findViewById(R.id.iv_delete).setVisibility(isDel && !add ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
