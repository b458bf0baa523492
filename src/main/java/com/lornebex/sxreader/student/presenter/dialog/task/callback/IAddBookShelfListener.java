/*
 * Callback with two outcomes: success carries nothing, and error carries the throwable.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.callback;

/**
 * <p>
 * description：添加书架
 */
public interface IAddBookShelfListener {

    public void success();

    public void error(Throwable throwable);
}
