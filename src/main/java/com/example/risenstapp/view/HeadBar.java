/*
 * A horizontal bar inflated from head_bar, holding a back TextView, a title TextView and a right
 * TextView. setTopInfo fills it from the page's top config: the title text, optional colours, and
 * both buttons through setButton. setButton hides a button that has neither a caption nor an icon.
 * setHeadBarOnclick gives both buttons one listener, so that listener must check which view was
 * tapped. Colours go through Color.parseColor, so a non-empty string it cannot parse throws.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.model.ConfigModel;

/**
 * 页面标题栏：左按钮(tvBack)、标题、右按钮(ivRight)，内容来自配置的 viewDesign.top
 */
public class HeadBar extends LinearLayout {
    private TextView tvBack, tvTitle, ivRight;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorAccent);
        LayoutInflater.from(context).inflate(R.layout.head_bar, this);
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivRight = (TextView) findViewById(R.id.ivRight);
    }

    public void setTopInfo(ConfigModel.ViewDesign.Top top) {
        tvTitle.setText(top.title);
        if (!TextUtils.isEmpty(top.fontColor)) {
            tvTitle.setTextColor(Color.parseColor(top.fontColor));
        }
        if (!TextUtils.isEmpty(top.backgroundColor)) {
            setBackgroundColor(Color.parseColor(top.backgroundColor));
        }
        setButton(tvBack, top.leftButton, top.fontColor);
        setButton(ivRight, top.rightButton, top.fontColor);
    }

    /** 按钮的文字与图标（mipmap 中的图标名），没有配置时隐藏 */
    private void setButton(TextView tv, ConfigModel.ViewDesign.Top.LeftButton button, String fontColor) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (button == null || (TextUtils.isEmpty(button.caption) && TextUtils.isEmpty(button.iconUrl))) {
            tv.setVisibility(INVISIBLE);
            return;
        }
        tv.setVisibility(VISIBLE);
        tv.setText(button.caption);
        // A button's own fontColor wins; otherwise the title colour is used. With neither, the
        // text keeps its current colour.
        String color = TextUtils.isEmpty(button.fontColor) ? fontColor : button.fontColor;
        if (!TextUtils.isEmpty(color)) {
            tv.setTextColor(Color.parseColor(color));
        }
        // An id of 0 clears the left drawable, so a button without iconUrl loses any icon set by
        // an earlier setTopInfo.
        int icon = TextUtils.isEmpty(button.iconUrl) ? 0 : BaseActivity.getResourceId(button.iconUrl);
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setRightIsHide(boolean hide) {
        ivRight.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setHeadBarOnclick(OnClickListener listener) {
        tvBack.setOnClickListener(listener);
        ivRight.setOnClickListener(listener);
    }
}
