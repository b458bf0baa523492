/*
 * Holds the presenter bound to a model and forwards success data and errors to it; after
 * onPresenterDestroy clears it, both notify methods do nothing.
 */
package com.lornebex.sxreader.student.frame.model;

import com.lornebex.sxreader.student.frame.presenter.IPresenter;

/***
 * Model基类，结果通过绑定的Presenter回调
 */
public abstract class BaseModel implements IModel {
    private IPresenter mPresenter;

    @Override
    public void bindPresenter(IPresenter iPresenter) {
        // A later bind replaces the earlier presenter, so only the most recent one receives
        // results.
        mPresenter = iPresenter;
    }

    @Override
    public <T> void notifySuccess(T data) {
        // Results arriving after the presenter is destroyed are dropped.
        if (mPresenter != null) mPresenter.notifyData(data);
    }

    @Override
    public void notifyError(Throwable err) {
        if (mPresenter != null) mPresenter.error(err);
    }

    @Override
    public void onPresenterDestroy() {
        mPresenter = null;
    }
}
