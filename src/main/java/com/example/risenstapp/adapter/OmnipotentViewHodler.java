/*
 * Row cache. When there is no view to recycle, get inflates a new row and tags it with a new
 * holder; otherwise it returns the holder stored in the recycled view's tag. getView memoises
 * findViewById per id in a SparseArray, so later lookups on a reused row skip the view-tree
 * search.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * OmnipotentAdapter 的行缓存：行视图及按 id 查过的子视图。
 */
public class OmnipotentViewHodler {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private OmnipotentViewHodler(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get later recovers this holder from a recycled convertView through this tag.
		convertView.setTag(this);
	}

	public static OmnipotentViewHodler get(Context context, View convertView, ViewGroup parent, int layoutId) {
		return convertView == null ? new OmnipotentViewHodler(context, parent, layoutId) : (OmnipotentViewHodler) convertView.getTag();
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
