/*
 * Calls onLazyLoad once per view lifetime, at the first moment both the view exists and the
 * user-visible hint is true. onViewCreated and setUserVisibleHint both go through lazyLoad,
 * because either one can come first. onDestroyView resets both flags, so a recreated view loads
 * again.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载 Fragment：视图已创建且对用户可见时（ViewPager 切到该页，或不在 ViewPager 中）只加载一次
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean isViewCreated;
    private boolean isLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    private void lazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onLazyLoad();
}
