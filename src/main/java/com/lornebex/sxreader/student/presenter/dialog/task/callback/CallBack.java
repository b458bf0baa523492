/*
 * Receives a request's result: doNext with the response on success, doError with the throwable on
 * failure.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.callback;

import com.lornebex.sxreader.student.net.response.BaseResponse;

public interface CallBack {

    public void doNext(BaseResponse response);

    public void doError(Throwable e);
}
