/*
 * Gives empty default bodies for both CallBack methods, so a subclass overrides only the one it
 * needs.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.callback;

import com.lornebex.sxreader.student.net.response.BaseResponse;

public abstract class BaseCallBack implements CallBack {

    @Override
    public void doNext(BaseResponse response) {

    }

    @Override
    public void doError(Throwable e) {

    }
}
