/*
 * Keeps one shared TaskProgressDialog and shows it on the given fragment manager. The dialog is
 * created on the first call and reused after that. Because its own show returns early while it is
 * visible, repeated calls do not stack copies.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.manger;

import android.support.v4.app.FragmentManager;

import com.lornebex.sxreader.student.presenter.dialog.task.TaskProgressDialog;

public class TaskProgressManger {

    private static volatile TaskProgressManger sTaskProgressManger;
    private TaskProgressDialog mTaskProgressDialog;

    private TaskProgressManger() {
    }

    public static TaskProgressManger instance() {
        if (sTaskProgressManger == null) {
            // TaskProgressDialog.class serves only as the lock object for this double-checked
            // creation.
            synchronized (TaskProgressDialog.class) {
                if (sTaskProgressManger == null) {
                    sTaskProgressManger = new TaskProgressManger();
                }
            }
        }
        return sTaskProgressManger;
    }

    public void showTaskProgressDialog(FragmentManager fragmentManager) {
        if (mTaskProgressDialog == null) {
            mTaskProgressDialog = new TaskProgressDialog();
        }
        // The same fragment instance is shown each time, possibly on a different manager than
        // before.
        mTaskProgressDialog.show(fragmentManager);
    }
}
