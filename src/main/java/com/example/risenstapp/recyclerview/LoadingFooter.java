/*
 * A TextView used as the list footer. Its State decides both the text and the visibility: Normal
 * hides it with GONE, while Loading or TheEnd shows a centred message. The
 * RecyclerView.LayoutParams with MATCH_PARENT width let it span the list once
 * HeaderAndFooterRecyclerViewAdapter shows it.
 */
package com.example.risenstapp.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表底部的加载状态：正在加载 / 已经到底
 */
public class LoadingFooter extends TextView {

    public enum State {Normal, TheEnd, Loading}

    /**
     * Starts as Normal, but the view stays visible with empty text until setState is first called.
     */
    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 30, 0, 30);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setText(state == State.Loading ? "正在加载..." : state == State.TheEnd ? "已经到底了" : "");
        setVisibility(state == State.Normal ? GONE : VISIBLE);
    }
}
