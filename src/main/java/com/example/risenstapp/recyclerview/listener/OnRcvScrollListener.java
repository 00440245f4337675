/*
 * Calls onLoadNextPage when scrolling comes to rest and the list cannot scroll further down, that
 * is, when the bottom has been reached. Subclasses override the empty hook.
 */
package com.example.risenstapp.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 滚动停在列表底部时回调 onLoadNextPage
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onLoadNextPage();
        }
    }

    public void onLoadNextPage() {
    }
}
