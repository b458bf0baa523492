/*
 * Base for screen views that inflate a layout, bind its widgets and cache lookups by id, with the
 * presenter and activity handed in from outside. The calls must come in order: createView inflates
 * the root from getRootViewId and makes the cache, findViews binds ButterKnife to that root and
 * then runs the subclass initView, and releaseViews unbinds and drops the root and cache.
 */
package com.lornebex.sxreader.student.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornebex.sxreader.student.frame.presenter.IPresenter;

public abstract class BaseView implements IView {

    // view id, view object
    private ArrayMap<Integer, View> mViews;
    // root view
    private View mRootView;

    private Unbinder mBinder;

    /**
     * Guards only the presenter assignment in bindPresenter; reads of mIPresenter elsewhere are
     * not locked.
     */
    private final Object mLock = new Object();
    protected IPresenter mIPresenter = null;

    protected FragmentActivity mActivity;

    @Override
    public void bindPresenter(IPresenter presenter) {
        synchronized (mLock) {
            mIPresenter = presenter;
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getRootViewId(), parent, false);
        mViews = new ArrayMap<>();
    }

    @Override
    public void findViews() {
        ButterKnife.setDebug(true);
        mBinder = ButterKnife.bind(this, mRootView);

        initView();

    }

    protected abstract void initView();

    @Override
    public void releaseViews() {
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
        if (mViews != null) {
            mViews.clear();
            mViews = null;
        }
        mRootView = null;
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void setActivityContext(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Works only between createView and releaseViews, while the cache and root exist. An id the
     * layout lacks is cached as null and searched again on every call, and a wrong T fails with
     * ClassCastException at the caller.
     */
    public <T extends View> T bindView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public <T> void bindData(T data) {
    }

    protected abstract int getRootViewId();

    public void throwError(Throwable e) {
    }
}
