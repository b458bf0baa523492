/*
 * Fetches a network book's details and turns them into a BookShelfBean for the caller, without
 * saving it. openBook() first asks FilterManger whether the NetFilter check blocks the request. If
 * it does, or if the request fails or returns a code other than 200, the listener receives null;
 * otherwise it receives the filled bean. The request runs on the io scheduler, and results arrive
 * on the Android main thread.
 */
package com.lornebex.sxreader.student.util.openbook;

import android.util.Log;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.ResponseBookInfo;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OpenNetBookTask {

    @Inject
    protected DataManager manager;

    public OpenNetBookTask() {
        DaggerModelComponent.create().inject(this);
    }


    /**
     * 打开网络书本
     *
     * @param mBookID 网络书本id
     */
    public void openBook(String mBookID, final OnOpenNetBookListener onOpenNetBookListener) {

        // When the filter returns true, the listener is called at once on the calling thread and
        // no request is made.
        if (FilterManger.instance().filter(new NetFilter()))
        {

            onOpenNetBookListener.syncBookInfo(null);
            return;
        }
        manager.getBookInfo(mBookID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBookInfo>() {
                    @Override
                    public void onNext(ResponseBookInfo responseBookInfo) {
                        // Only a non-null response with code 200 yields a bean; any other code
                        // gets the same null as a network error.
                        if (responseBookInfo != null && responseBookInfo.code == 200) {

                            BookShelfBean myBook = new BookShelfBean();
                            ResponseBookInfo.DATA data = responseBookInfo.data;
                            myBook.setCreateUserId(UserStore.getCurrentUser().userId);
                            myBook.setAuthor(data.author);
                            myBook.setBasicBookId(data.bookInfoId);
                            myBook.setBookName(data.bookName);
                            // The shelf entry's book URL is the partial ebook address, and its own
                            // book id starts empty with status 1.
                            myBook.setBookUrl(data.partEbookUrl);
                            myBook.setContentAbstract(data.contentAbstract);
                            myBook.setCoverUrl(data.coverUrl);
                            myBook.setType(data.einkType);
                            myBook.setMyBookId("");
                            myBook.setStatus(1);

                            onOpenNetBookListener.syncBookInfo(myBook);
                        } else {
                            onOpenNetBookListener.syncBookInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, and the listener then still receives null,
                        // so a failed request is answered like a rejected one.
                        super.onError(e);
                        Log.e("test", "e::" + e.toString());
                        onOpenNetBookListener.syncBookInfo(null);
                    }
                });
    }


    public interface OnOpenNetBookListener {
        /**
         * 返回获取到的书本信息，失败时为null
         */
        void syncBookInfo(BookShelfBean myBook);
    }
}
