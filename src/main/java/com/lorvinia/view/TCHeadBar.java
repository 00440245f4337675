/*
 * A title bar that inflates tc_headbar into itself and exposes the title, the back button, a text
 * button and a right image button. One click listener is shared by all three buttons, so that
 * listener must tell them apart by view id. The text button and the image button are handed out
 * through getters, so callers can show them and set their content.
 */
package com.lorvinia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.risen.tclibrary.R;

/**
 * 聊天模块的标题栏：返回（Btn_Back06）、标题、文字按钮（btnSend，默认隐藏）、右侧图片按钮（ib_right，默认隐藏）。
 */
public class TCHeadBar extends LinearLayout {
    private final TextView tvTitle;
    private final Button btnBack;
    private final Button btnSend;
    private final ImageButton imgRight;

    public TCHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root puts the layout's views inside the bar, which lets the
        // findViewById calls below find them. Each cast fails if the layout gives that id another
        // view type.
        LayoutInflater.from(context).inflate(R.layout.tc_headbar, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.Btn_Back06);
        btnSend = (Button) findViewById(R.id.btnSend);
        imgRight = (ImageButton) findViewById(R.id.ib_right);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setWidgetClickListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
        btnSend.setOnClickListener(listener);
        imgRight.setOnClickListener(listener);
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public ImageButton getImgRight() {
        return imgRight;
    }

    public void setRightImg(int resId) {
        imgRight.setImageResource(resId);
    }
}
