/*
 * Builds a full-width, vertically centred row made of a 4 by 16dp colour marker, a 6dp gap and the
 * title text. The setters cover colours, padding and margins, and getView hands the row to a
 * parent.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.util.WindowsManagerUtil;

/**
 * 分组标题：前面一个色块标记，后面是标题文字
 */
public class LabTitleView {
    private LinearLayout layout;
    private View labView;
    private TextView tvTitle;

    public LabTitleView(Context context) {
        WindowsManagerUtil wm = new WindowsManagerUtil(context);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The params are set up front so the row fills the width in a LinearLayout parent and
        // setMargins finds margin params to cast.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labView = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wm.dip2px(4), wm.dip2px(16));
        lp.rightMargin = wm.dip2px(6);
        layout.addView(labView, lp);
        tvTitle = new TextView(context);
        layout.addView(tvTitle);
    }

    /**
     * This colours the whole row background; the marker is coloured separately by setLabView.
     */
    public void setViewColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setLabTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLabView(int color) {
        labView.setBackgroundColor(color);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        layout.setPadding(left, top, right, bottom);
    }

    /** 在加入父布局之后调用 */
    public void setMargins(int left, int top, int right, int bottom) {
        ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).setMargins(left, top, right, bottom);
        // Changing the params object in place does not start a new layout by itself, so one is
        // requested here.
        layout.requestLayout();
    }

    public View getView() {
        return layout;
    }
}
