/*
 * Converts dp to pixels and reads the screen width from the held context's display metrics.
 */
package com.example.risenstapp.util;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class WindowsManagerUtil {
    private Context context;

    public WindowsManagerUtil(Context context) {
        this.context = context;
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which plus 0.5
        // truncates to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getWindowsWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
