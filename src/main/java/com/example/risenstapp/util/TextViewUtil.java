/*
 * Puts one drawable on a chosen side of a TextView and clears the other three sides.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * TextView 工具
 */
public class TextViewUtil {

    /**
     * 给 TextView 设置一个图标
     * @param direction 0 左, 1 上, 2 右, 3 下
     */
    public static void setTextViewDrable(Context context, int resId, TextView textView, int direction) {
        Drawable d = context.getResources().getDrawable(resId);
        // setCompoundDrawables does not size the drawable itself, so its bounds are set here from
        // its minimum size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // The other sides stay null and are removed. A direction outside 0 to 3 throws an index
        // exception.
        Drawable[] ds = new Drawable[4];
        ds[direction] = d;
        textView.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }
}
