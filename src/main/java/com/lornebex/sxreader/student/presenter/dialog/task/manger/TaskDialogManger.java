/*
 * Drives the task tip dialogs from one shared instance. Each create variant sets the isRefresh
 * flow, resets the model through init, and then either starts a request or handles a given tip.
 * The model reports back to doNext, because this object is the CallBack passed to its constructor.
 * doNext branches on the response type, may chain further requests, and finally shows a dialog on
 * the stored FragmentManager with the stored Listener. mTaskTipBean keeps the current tip between
 * those steps; the book and direction dialogs read it.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.manger;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import cn.prirarel.widget.UICToast;

import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetBooks;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetDirections;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetGenius;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetTipByHomework;
import com.lornebex.sxreader.student.net.response.ResponseTaskTip;
import com.lornebex.sxreader.student.presenter.dialog.task.GeniusDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.SelectBookDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.SelectDirectionDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.TCommonDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.TaskCompleteDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.callback.CallBack;
import com.lornebex.sxreader.student.presenter.dialog.task.callback.Listener;
import com.lornebex.sxreader.student.presenter.dialog.task.model.TaskDialogModel;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * description：任务弹框管理
 */
public class TaskDialogManger implements CallBack {
    /**
     * volatile makes the double-checked locking in instance() publish a fully built object.
     */
    private static volatile TaskDialogManger sTaskDialogManger;

    private FragmentManager mFragmentManager;
    private Listener mListener;
    private TaskDialogModel mTaskDialogModel;
    private TaskTipBean mTaskTipBean;
    /**
     * false sends tip responses through notifyDialog, which pops only for progress 1 or when isPop
     * is set. true sends them through notifyDialogByProgress regardless of isPop, and makes
     * progress 7 in a homework response fetch directions.
     */
    private boolean isRefresh = false;

    private TaskDialogManger() {
    }

    public static TaskDialogManger instance() {
        if (sTaskDialogManger == null) {
            synchronized (TaskDialogManger.class) {
                if (sTaskDialogManger == null) {
                    sTaskDialogManger = new TaskDialogManger();
                }
            }
        }
        return sTaskDialogManger;
    }

    public TaskDialogManger setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    private void init(FragmentManager fragmentManager) {
        // The first call builds the model with this as its callback; later calls unSubscribe the
        // existing model before it is reused.
        if (null == mTaskDialogModel) {
            mTaskDialogModel = new TaskDialogModel(this);
        } else {
            mTaskDialogModel.unSubscribe();
        }
        // Replaced on every create, so dialogs show on the latest screen's manager.
        this.mFragmentManager = fragmentManager;
    }

    public void create(FragmentManager fragmentManager) {
        isRefresh = false;
        init(fragmentManager);
        mTaskDialogModel.getTaskTip();
    }

    /**
     * No tip request is made, so the tip branch of doNext, including notifyTaskProgress, does not
     * run for this tip.
     */
    public void create(FragmentManager fragmentManager, TaskTipBean taskTip) {
        isRefresh = false;
        init(fragmentManager);
        notifyDialogByData(taskTip);
    }

    public void createByI(FragmentManager fragmentManager) {
        isRefresh = true;
        init(fragmentManager);
        mTaskDialogModel.getTaskTip();
    }

    public void createByID(FragmentManager fragmentManager, String taskId) {
        isRefresh = true;
        init(fragmentManager);
        // The reply arrives in the ResponseTaskGetTipByHomework branch of doNext, with isRefresh
        // true.
        mTaskDialogModel.getTaskTipByHomework(taskId);
    }

    /**
     * Cancels pending requests and drops the screen's listener and fragment manager.
     */
    public void release() {
        if (null != mTaskDialogModel) {
            mTaskDialogModel.unSubscribe();
        }
        mListener = null;
        mFragmentManager = null;
    }

    @Override
    public void doNext(BaseResponse response) {
        if (response instanceof ResponseTaskTip) {
            ResponseTaskTip taskTip = (ResponseTaskTip) response;
            TaskTipBean tip = taskTip.data;
            if (isRefresh) {
                mTaskTipBean = tip;
                notifyDialogByProgress(tip);
            } else {
                notifyDialog(tip);
            }
            // Runs for every tip response in either flow, so the stored genius name and event 108
            // are updated even when no dialog pops.
            notifyTaskProgress(taskTip.data);
        } else if (response instanceof ResponseTaskGetGenius) {
            ResponseTaskGetGenius getGenius = (ResponseTaskGetGenius) response;
            showGeniusDialog(getGenius);
        } else if (response instanceof ResponseTaskGetBooks) {
            ResponseTaskGetBooks getBooks = (ResponseTaskGetBooks) response;
            showSelectBookDialog(getBooks);
        } else if (response instanceof ResponseTaskGetDirections) {
            ResponseTaskGetDirections getDirections = (ResponseTaskGetDirections) response;
            showSelectDirectionDialog(getDirections);
        } else if (response instanceof ResponseTaskGetTipByHomework) {
            ResponseTaskGetTipByHomework getTipByHomework = (ResponseTaskGetTipByHomework) response;
            // When isIfChoose is set, only a toast with the message appears and no dialog is
            // shown.
            if (getTipByHomework.data.isIfChoose()) {
                UICToast.instance().showNormalToast(getTipByHomework.data.getMessage());
                return;
            }
            // Example: with isRefresh false and progress 7, the first condition fails and the tip
            // shows in the common dialog; with isRefresh true, the tip is stored and directions
            // for its book are requested.
            if (isRefresh && getTipByHomework.data.getProgressNo() == 7) {
                mTaskTipBean = getTipByHomework.data;
                mTaskDialogModel.getTaskDirection(mTaskTipBean.getBookInfoId());
            } else if (getTipByHomework.data.getProgressNo() == 10) {
                showCompleteDialog(getTipByHomework.data);
            } else {
                showCommonTipDialog(getTipByHomework);
            }
        }
    }

    @Override
    public void doError(Throwable e) {
        // A failed request shows nothing.
        if (null != mTaskDialogModel) {
            mTaskDialogModel.unSubscribe();
        }
    }

    /**
     * Progress 1 always requests the genius list; any other progress acts only when isPop is set,
     * e.g. progress 3 with isPop false shows nothing.
     */
    private void notifyDialog(TaskTipBean taskTip) {
        mTaskTipBean = taskTip;
        if (taskTip.getProgressNo() == 1) {
            /* 显示小精灵 */
            mTaskDialogModel.getGenius();
        } else if (taskTip.isPop()) {
            /* 显示小精灵激励 */
            notifyDialogByProgress(taskTip);
        }
    }

    private void notifyDialogByProgress(TaskTipBean taskTip) {
        // 2 requests books, 3–6, 8 and 9 re-fetch the tip by task id, 7 requests directions, and
        // 10 shows the completion dialog directly; any other value, 1 included, does nothing.
        switch (taskTip.getProgressNo()) {
            case 2:
                mTaskDialogModel.getTaskBooks(1, 100);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                mTaskDialogModel.getTaskTipByHomework(taskTip.getTaskId());
                break;
            case 7:
                mTaskDialogModel.getTaskDirection(taskTip.getBookInfoId());
                break;
            case 10:
                showCompleteDialog(taskTip);
                break;
        }
    }

    private void notifyDialogByData(TaskTipBean taskTip) {
        // For progress 7 the stored tip stays as it was; the homework response requested below may
        // store its own tip later.
        if (taskTip.getProgressNo() != 7) {
            mTaskTipBean = taskTip;
        }
        // Unlike notifyDialogByProgress, 3–6, 8 and 9 show the given tip without a request, while
        // 7 requests the homework tip. That reply (isRefresh false) ends in the common or
        // completion dialog.
        if (taskTip.isPop()) {
            switch (taskTip.getProgressNo()) {
                case 2:
                    mTaskDialogModel.getTaskBooks(1, 100);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                    showCommonTipDialog(taskTip);
                    break;
                case 7:
                    mTaskDialogModel.getTaskTipByHomework(taskTip.getTaskId());
                    break;
                case 10:
                    showCompleteDialog(taskTip);
                    break;
            }
        }
    }

    private void notifyTaskProgress(TaskTipBean taskTip) {
        Log.e("test", "ProgressNo->" + taskTip.getProgressNo() + ", " + taskTip.getFairyName());
        /**
         * 设置精灵名称
         */
        if (taskTip.getProgressNo() > 0
                && taskTip.getProgressNo() <= 10) {
            SharedPreferencesUtil.setGeniusName(taskTip.getFairyName());
        } else {
            SharedPreferencesUtil.setGeniusName("");
        }
        MessageEvent messageEvent = new MessageEvent();
        // Posted with no payload after either branch, so listeners re-read the stored name.
        messageEvent.what = 108;
        EventBus.getDefault().post(messageEvent);
    }

    private void showGeniusDialog(ResponseTaskGetGenius getGenius) {
        GeniusDialog geniusDialog = new GeniusDialog();
        geniusDialog.setList(getGenius.data);
        geniusDialog.setListener(mListener);
        // Uses the manager and listener stored by the last create; release sets both to null.
        geniusDialog.show(mFragmentManager);
    }

    private void showSelectBookDialog(ResponseTaskGetBooks getBooks) {
        SelectBookDialog selectBookDialog = new SelectBookDialog();
        selectBookDialog.setList(getBooks.data.list);
        // Every path that requests books stores the tip first, so mTaskTipBean holds the
        // progress-2 tip here.
        selectBookDialog.setMessage(mTaskTipBean.getContent());
        selectBookDialog.setTaskTipBean(mTaskTipBean);
        selectBookDialog.setListener(mListener);
        selectBookDialog.show(mFragmentManager);
    }

    private void showSelectDirectionDialog(ResponseTaskGetDirections getDirections) {
        SelectDirectionDialog directionDialog = new SelectDirectionDialog();
        // Both paths that request directions store the tip beforehand, so it belongs to the book
        // whose directions arrived.
        directionDialog.setTaskTipBean(mTaskTipBean);
        directionDialog.setList(getDirections.data.directionList);
        directionDialog.setListener(mListener);
        directionDialog.show(mFragmentManager);
    }

    /**
     * This overload leaves mTaskTipBean unchanged; the response overload below replaces it with
     * the response's data.
     */
    private void showCommonTipDialog(TaskTipBean taskTip) {
        TCommonDialog commonDialog = new TCommonDialog();
        commonDialog.setTaskTipBean(taskTip);
        commonDialog.setListener(mListener);
        commonDialog.show(mFragmentManager);
    }

    private void showCommonTipDialog(ResponseTaskGetTipByHomework getTipByHomework) {
        TCommonDialog commonDialog = new TCommonDialog();
        mTaskTipBean = getTipByHomework.data;
        commonDialog.setTaskTipBean(mTaskTipBean);
        commonDialog.setListener(mListener);
        commonDialog.show(mFragmentManager);
    }

    private void showCompleteDialog(TaskTipBean taskTip) {
        // Does not update mTaskTipBean, whichever path led here.
        TaskCompleteDialog completeDialog = new TaskCompleteDialog();
        completeDialog.setTaskTipBean(taskTip);
        completeDialog.setListener(mListener);
        completeDialog.show(mFragmentManager);
    }
}
