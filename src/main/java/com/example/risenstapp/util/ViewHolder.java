/*
 * Caches child-view lookups for each row view in a SparseArray kept as that view's tag, so each
 * found id is searched only once per row.
 */
package com.example.risenstapp.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项子控件缓存：ViewHolder.get(view, id) 取 view 中的子控件，查过的缓存在 view 的 tag 里
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
