/*
 * Helpers that treat the footer of a HeaderAndFooterRecyclerViewAdapter as a LoadingFooter, so the
 * RecyclerView's adapter must be that wrapper or the casts throw. The first setter creates the
 * footer lazily once the inner list holds at least a full page. The second setter only updates a
 * footer that already exists, and the getter reports Normal when there is none.
 */
package com.example.risenstapp.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置/读取 HeaderAndFooterRecyclerViewAdapter 底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    /**
     * 列表不足一页时不显示 Footer；否则加上 Footer（没有时新建）并滚到底部显示该状态
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        // Example: pageSize 20 with 12 rows returns here, because a short list means there is no
        // further page to signal; with 20 rows the footer is shown.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(instance);
            // setFooterView calls notifyDataSetChanged, so the new footer row appears.
            adapter.setFooterView(footer);
        }
        footer.setState(state);
        footer.setOnClickListener(errorListener);
        // getItemCount now includes the footer, so the last position is the footer itself; with 20
        // rows, this scrolls to position 20.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }
}
