/*
 * Sets the contract every model keeps with its presenter: bind, report a result or failure, and
 * release when the presenter is destroyed.
 */
package com.lornebex.sxreader.student.frame.model;

import com.lornebex.sxreader.student.frame.presenter.IPresenter;

/***
 * Model顶级接口
 */
public interface IModel {
    void bindPresenter(IPresenter iPresenter);

    <T> void notifySuccess(T data);

    void notifyError(Throwable err);

    void onPresenterDestroy();

}
