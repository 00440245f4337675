/*
 * A ListView that turns touch gestures and a footer tap into refresh and load-more callbacks. On
 * finger up, a downward drag longer than a sixth of the view's height, with the first item
 * visible, calls onRefresh. An upward drag with the last item visible, or a footer tap, calls
 * onLoadMore. The refreshing and loading flags block repeat calls until the caller invokes
 * stopRefresh or stopLoadMore. Every touch is still passed on to ListView, so normal scrolling
 * keeps working.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（点击底部）加载更多的 ListView；两者默认关闭
 */
public class XListView extends ListView {
    private IXListViewListener listener;
    private TextView footer;
    private boolean pullRefresh, pullLoad, refreshing, loading;
    private float downY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // The footer is removed first so that enabling again never adds a second footer.
        removeFooterView(footer);
        if (enable) {
            addFooterView(footer, null, false);
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            // With a 600px-tall list, a drag longer than 100px counts as a refresh.
            if (pullRefresh && !refreshing && dy > getHeight() / 6f && getFirstVisiblePosition() == 0) {
                refreshing = true;
                listener.onRefresh();
            } else if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
                loadMore();
            }
        }
        return super.onTouchEvent(ev);
    }

    private void loadMore() {
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
