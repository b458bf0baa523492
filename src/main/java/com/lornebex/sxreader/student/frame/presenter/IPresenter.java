/*
 * Sets the contract views and models use to report back to a presenter: loading state, a result or
 * an error.
 */
package com.lornebex.sxreader.student.frame.presenter;

/***
 * Presenter顶级接口
 */
public interface IPresenter {
    void showLoading();

    void dismissLoading();

    <T> void notifyData(T result);

    void error(Throwable err);
}
