/*
 * Adds an audio book to the bookshelf on the server and then stores it locally, using an eagerly
 * created singleton reached through init(). The new shelf position is one past the largest local
 * orderNo. The user's bookshelf usn counter is raised by one before the request, so the request
 * carries the raised value.
 */
package com.lornebex.sxreader.student.presenter.service.audiotask;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestShelfBookById;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfUpdate;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;

import javax.inject.Inject;

import org.litepal.LitePal;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：音频书籍操作方法收集类，包括收藏书籍到书架等  相关维护工作
 *
 */
public class AudioTask {
    private final static AudioTask instance = new AudioTask();
    @Inject
    protected DataManager manager;

    public static AudioTask init() {
        return instance;
    }

    private AudioTask() {
        DaggerModelComponent.create().inject(this);
    }

    public void syncToServer(BookShelfBean bean) {
        int orderNo = LitePal
                .max(BookShelfBean.class, "orderNo", int.class) + 1;
        UserStore.getMaxUsn().updateBookshelfUsnAdd(1);
        // subscribeOn applies wherever it appears in the chain, so the request runs on io while
        // doOnNext and the subscriber run on the main thread.
        manager.getBookAnnotationInfo(new RequestShelfBookById(bean
                .getBasicBookId(), orderNo, UserStore.getMaxUsn()
                .getMyBookUsn())).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnNext(responseBookShelfUpdate -> {
            // The local save happens in doOnNext, so the row is stored before onNext raises the
            // refresh flag.
            bean.setOrderNo(orderNo);
            bean.saveOrUpdate("basicBookId = ?", bean.getBasicBookId());
        }).subscribe(new BaseSubscriber<ResponseBookShelfUpdate>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBookShelfUpdate respone) {
                UserStore.sRefreshBookShelf = true;
            }
        });
    }
}
