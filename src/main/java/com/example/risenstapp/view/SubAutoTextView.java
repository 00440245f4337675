/*
 * An AutoTextView whose switched TextViews use 12sp text instead of 15, through the textSize
 * override.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚动通知的副标题，字号小一些
 */
public class SubAutoTextView extends AutoTextView {

    public SubAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float textSize() {
        return 12;
    }
}
