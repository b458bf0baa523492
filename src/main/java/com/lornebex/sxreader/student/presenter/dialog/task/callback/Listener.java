/*
 * Single no-argument callback; TaskDialogManger passes it on to each task dialog it shows.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.callback;

public interface Listener {

    public void doNext();
}
