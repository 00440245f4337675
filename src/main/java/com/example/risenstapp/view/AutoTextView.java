/*
 * A TextSwitcher whose child TextViews are single-line and ellipsized. They are built by makeView
 * through the factory set in the constructor. Once next() has installed vertical slide animations,
 * later setText calls bring the new text up from below while the old text slides out of the top.
 * Subclasses change the text size by overriding textSize().
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动切换的单行文字（滚动通知的标题）；next() 之后的 setText 向上滚入
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    float textSize() {
        return 15;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(textSize());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void next() {
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Each slide lasts 300 ms and moves one full view height.
        animation.setDuration(300);
        return animation;
    }
}
