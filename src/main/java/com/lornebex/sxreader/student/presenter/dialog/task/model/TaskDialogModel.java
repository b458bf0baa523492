/*
 * Fetches and submits task-dialog data through an injected DataManager and passes every result to
 * the one CallBack given to the constructor. Each public request method first checks the network
 * filter. It then subscribes to the matching DataManager observable, with the work on the IO
 * scheduler and delivery on the Android main thread, and maps onNext to doNext and onError to
 * doError. Only the latest Subscription is kept, in one shared field, so unSubscribe reaches just
 * the most recent request. setTaskBooks chains a second request that updates the current user's
 * bookshelf entry before it reports success.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.model;

import android.util.Log;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestUpdateBookShelf;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetBooks;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetDirections;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetGenius;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetTipByHomework;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetBooks;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetDircetion;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetGenius;
import com.lornebex.sxreader.student.net.response.ResponseTaskTip;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.presenter.dialog.task.callback.CallBack;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import javax.inject.Inject;

import org.litepal.LitePal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskDialogModel {
    /**
     * Filled by the Dagger injection in the constructor; every request method dereferences it, so
     * it must be set before any call.
     */
    @Inject
    protected DataManager manager;

    /**
     * Single receiver for all results, whichever request produced them, so the presenter tells
     * replies apart by their response type.
     */
    private CallBack callBack;

    /**
     * Holds only the subscription from the latest request; each method overwrites it without
     * cancelling the earlier one, which keeps running until it finishes.
     */
    private Subscription mSubscription;

    public TaskDialogModel(CallBack callBack) {
        // Injection has to happen before any request method runs, because each one calls through
        // manager.
        DaggerModelComponent.create().inject(this);
        this.callBack = callBack;
    }

    public void getTaskTip() {
        // When the filter returns true the method returns at once, with no request and no doNext
        // or doError, so the caller gets no reply; every method below uses the same guard.
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        // subscribeOn runs the network call on the IO scheduler and observeOn delivers onNext and
        // onError on the main thread, so callBack can update views directly; the other methods
        // repeat this chain.
        mSubscription = manager.getTaskTip()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskTip>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's own error handling runs first, then the error is
                        // logged and handed to the presenter.
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskTip o) {
                        callBack.doNext(o);
                    }
                });
    }

    public void getGenius() {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.getGenius()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskGetGenius>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskGetGenius o) {
                        callBack.doNext(o);
                    }
                });
    }


    public void setGenius(String oStent) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.setGenius(oStent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskSetGenius>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskSetGenius o) {
                        callBack.doNext(o);
                    }
                });
    }

    /**
     * The paging values go to the DataManager unchanged; no range check is made here.
     */
    public void getTaskBooks(int pageIndex, int pageSize) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.getTaskBooks(pageIndex, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskGetBooks>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskGetBooks o) {
                        callBack.doNext(o);
                    }
                });
    }


    /**
     * oStent is final because the subscriber reuses it as the book id for the follow-up bookshelf
     * update.
     */
    public void setTaskBooks(final String oStent) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.setTaskBooks(oStent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskSetBooks>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskSetBooks o) {
                        // Success is not reported here. updateBookShelf calls doNext with this
                        // same response only if the shelf update succeeds, and calls doError if
                        // that second request fails.
                        updateBookShelf(oStent, o);
                    }
                });
    }

    public void getTaskTipByHomework(String oStent) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.getTaskTipByHomework(oStent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskGetTipByHomework>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskGetTipByHomework o) {
                        callBack.doNext(o);
                    }
                });
    }

    public void getTaskDirection(String oStent) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.getTaskDirection(oStent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskGetDirections>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskGetDirections o) {
                        callBack.doNext(o);
                    }
                });
    }

    /**
     * bookId and direction are passed on unchanged, with no check on the direction value.
     */
    public void setTaskDirection(String bookId, int direction) {
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        mSubscription = manager.setTaskDirection(bookId, direction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseTaskSetDircetion>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(ResponseTaskSetDircetion o) {
                        callBack.doNext(o);
                    }
                });
    }

    /**
     * Runs from setTaskBooks' onNext, so its LitePal query runs on the main thread. It looks up
     * the current user's shelf row for bookId and takes the row with the highest orderno when
     * several match. That row's own book id goes into the request, or an empty string when no row
     * exists.
     */
    private void updateBookShelf(final String bookId, final ResponseTaskSetBooks result) {
        // If the filter returns true here, the set-books result is never delivered and callBack
        // hears nothing, even though the first request succeeded.
        if (FilterManger.instance().filter(new NetFilter())) {
            return;
        }
        BookShelfBean bookShelfBean = LitePal
                .where("createUserId=? and basicBookId=?", UserStore.getCurrentUser().userId, bookId)
                .order("orderno desc").findFirst(BookShelfBean.class);
        String bookId_myId = "";
        if (bookShelfBean != null)
            bookId_myId = bookShelfBean.getMyBookId();
        RequestUpdateBookShelf requestUpdateBookShelf = new RequestUpdateBookShelf(bookId, bookId_myId, 1);
        // This subscription is stored in mSubscription, so unSubscribe cancels it.
        mSubscription = manager.updateBookShelf(requestUpdateBookShelf)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.toString() + "");
                        callBack.doError(e);
                    }

                    @Override
                    public void onNext(BaseResponse o) {
                        // Forwards the earlier set-books response, not this one, so the presenter
                        // gets the same result type as from the first request.
                        callBack.doNext(result);
                    }
                });
    }

    /**
     * Cancels only the subscription held in the field and then clears it, so a second call does
     * nothing; once setTaskBooks has moved on to the shelf update, this cancels that update.
     */
    public void unSubscribe() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
