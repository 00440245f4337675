/*
 * Decorator adapter that shows every inner item at the same position and appends one footer row
 * when a footer view is set. Counts, view types and binding are forwarded to the inner adapter for
 * positions below its count, and the position after them maps to TYPE_FOOTER. An observer on the
 * inner adapter turns its full-refresh notifications into a full refresh here.
 */
package com.example.risenstapp.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装一个 RecyclerView.Adapter，在列表末尾加一个 Footer（加载更多的状态）
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE is kept for the footer so it does not clash with ordinary view types
     * returned by the inner adapter.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private RecyclerView.Adapter innerAdapter;
    private View footerView;

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Only onChanged is overridden, so the inner adapter's notifyDataSetChanged is the change
        // signal this wrapper relays.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 20 inner rows give 21 items once a footer is set, with the footer at position
        // 20.
        return innerAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The holder wraps the single footerView, and the anonymous subclass is needed because
            // ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footerView) {};
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has nothing to bind; LoadingFooter.setState changes that view's
        // content directly.
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
