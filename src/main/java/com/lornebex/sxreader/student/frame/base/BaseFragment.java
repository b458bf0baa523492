/*
 * Turns ViewPager visibility hints and view creation into two callbacks: a one-time first-visible
 * hook and a visibility-change hook. A hint that arrives before the view exists is only stored by
 * the framework and replayed in onViewCreated. Later hints go straight to changeVisible, which
 * keeps both flags and decides which callbacks to fire.
 */
package com.lornebex.sxreader.student.frame.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/***
 * Fragment基类，提供首次可见与可见状态变化的回调（ViewPager中懒加载）
 */
public abstract class BaseFragment extends Fragment {
    private boolean isFragmentFirstVisible = true;
    private boolean isFragmentVisible;
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the change is applied in onViewCreated.
        if (rootView == null) return;
        changeVisible(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view is recorded, so when the view is created again the first-visible
        // callback is not replayed.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) changeVisible(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void changeVisible(boolean isVisible) {
        // On the first true value, onFragmentFirstVisible runs before
        // onFragmentVisibleChange(true).
        if (isVisible && isFragmentFirstVisible) {
            isFragmentFirstVisible = false;
            onFragmentFirstVisible();
        }
        // Repeated hints with the same value are ignored: true followed by true fires
        // onFragmentVisibleChange only once.
        if (isVisible != isFragmentVisible) {
            isFragmentVisible = isVisible;
            onFragmentVisibleChange(isVisible);
        }
    }

    /***
     * 是否还未显示过
     */
    protected boolean isFragmentFirstVisible() {
        return isFragmentFirstVisible;
    }

    /***
     * 第一次对用户可见时回调
     */
    protected void onFragmentFirstVisible() {
    }

    /***
     * 可见状态变化时回调
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
