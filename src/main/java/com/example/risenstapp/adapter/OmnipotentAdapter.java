/*
 * Generic ListView adapter over a list. For each position, getView reuses or inflates a row
 * through OmnipotentViewHodler and then lets the subclass's cutomeView fill it with the item at
 * that position. Every row is inflated from the one layoutId, so a recycled row's tagged holder
 * matches the layout the subclass expects.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：行布局 layoutId，子类在 cutomeView 中填充每一行。
 */
public abstract class OmnipotentAdapter<T> extends BaseAdapter {
	protected List<T> list;
	private Context context;
	private int layoutId;

	public OmnipotentAdapter(List<T> list, Context context, int layoutId) {
		this.list = list;
		this.context = context;
		this.layoutId = layoutId;
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot and not a particular item once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OmnipotentViewHodler viewHodler = OmnipotentViewHodler.get(context, convertView, parent, layoutId);
		cutomeView(getItem(position), viewHodler, position);
		return viewHodler.getConvertView();
	}

	public abstract void cutomeView(T item, OmnipotentViewHodler viewHodler, int position);
}
