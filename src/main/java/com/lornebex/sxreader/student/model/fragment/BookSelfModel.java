/*
 * Runs the bookshelf screen's data work. It deletes the selected shelf books on the server and on
 * the device, copies the whole shelf from the server into the LitePal database, reads the local
 * shelf back, and fetches reading time. Each request goes through the injected DataManager as an
 * RxJava chain, with database side effects in doOnNext and results passed on through BaseModel's
 * notifySuccess and notifyError. getNetBookShelfList always ends by calling getLocalBookShelfList,
 * and the two share isTimeout, so a failed fetch still loads the local list but reports a
 * TimeoutException. Deleting reports code 1 and the reading-time request reports code 2.
 */
package com.lornebex.sxreader.student.model.fragment;

import android.util.Log;

import com.system.util.file.FileUtils;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.bean.BookShelfListBean;
import com.lornebex.sxreader.student.data.db.DBLocalUsn;
import com.lornebex.sxreader.student.data.db.DBReadingTimes;
import com.lornebex.sxreader.student.data.db.DBUtils;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestDelBookShelf;
import com.lornebex.sxreader.student.net.request.ShelfBooksRequest;
import com.lornebex.sxreader.student.net.response.ReadingTimeResponse;
import com.lornebex.sxreader.student.net.response.ShelfBooksResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.player.audio.AudioUtil;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookSelfModel extends BaseModel {

    /**
     * Set by the constructor's Dagger injection through BookSelfModel_MembersInjector; every
     * network method here depends on it.
     */
    @Inject protected DataManager manager;
    
    /**
     * Written only by getNetBookShelfList's callbacks and read in getLocalBookShelfList's onNext.
     * It starts false, so a direct local load reports success unless an earlier network fetch
     * failed.
     */
    private boolean isTimeout;

    public BookSelfModel() {
        // Injection must happen here, before any method uses manager.
        DaggerModelComponent.create().inject(this);
    }

    /**
     * 删除我的书架的选中书
     */
    public void delShelfBooks(HashMap<String, Boolean> map) {
        // When the net filter reports true, the delete is dropped and only success code 1 is
        // sent, so the screen leaves its deleting state.
        if (FilterManger.instance().filter(new NetFilter())) {
            BookSelfModel.this.notifySuccess(1);
            return;
        }
        // Only keys mapped to true are sent, joined with commas, for example "12,56".
        String selectedBookIds = getSelectedBookIds(map);
        // Because observeOn comes before doOnNext, the local file and row deletes below run on the
        // main thread, and only after the server call emits a response.
        manager.updateDelBookShelfList(new RequestDelBookShelf(selectedBookIds))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responses) {
                        // Local cleanup repeats the selection check, so entries mapped to false
                        // are left untouched.
                        for (String key : map.keySet()) {
                            if (map.get(key)) {
                                List<BookShelfBean> shelfBeans = LitePal.where("createUserId = ? and basicBookId = ?", UserStore.getCurrentUser().getUserId(), key).find(BookShelfBean.class);

                                //删除本地已下载的书
                                for (int i = 0; i < shelfBeans.size(); i++) {
                                    // The local copy lives in DOWNLOAD_PATH under the file name
                                    // taken from the book URL. The rows must still exist at this
                                    // point to supply that URL.
                                    String pathname = PathConfig.DOWNLOAD_PATH + FileUtils.getFileNameByUrl(shelfBeans.get(i).getBookUrl());
                                    FileUtils.deleteFile(new File(pathname));
                                }

                                // Rows go only after their files, since the file path comes from
                                // these rows.
                                LitePal.deleteAll(BookShelfBean.class, "createUserId = ? and basicBookId = ?", UserStore.getCurrentUser().getUserId(), key);
                                // If the deleted book is the one loaded in the audio player, its
                                // in-memory bookshelf flag is cleared to match.
                                if (AudioUtil.audioInfo!=null && AudioUtil.audioInfo.data!=null) {
                                    if (AudioUtil.audioInfo.data.audioListenId.equals(key)) {
                                        AudioUtil.audioInfo.data.bookshelf = false;
                                    }
                                }
                            }
                        }
                        // Raises the bookshelf usn by map.size(), which counts every entry,
                        // selected or not.
                        UserStore.getMaxUsn().updateBookshelfUsnAdd(map.size());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        BookSelfModel.this.notifyError(e);
                        // Code 1 is sent after the error as well, so the screen leaves its
                        // deleting state whatever the outcome.
                        BookSelfModel.this.notifySuccess(1);
                    }

                    @Override
                    public void onNext(ResponseBody o) {
                        BookSelfModel.this.notifySuccess(1);
                    }
                });
    }

    /**
     * 获取网络的书架列表，并保存到本地数据库
     */
    public void getNetBookShelfList() {
        final String userId = UserStore.getCurrentUser().userId;
        // The request runs on io, but observeOn sits before doOnNext, so the database saves run on
        // the main thread ahead of onNext.
        manager.getAllShelfBooks(new ShelfBooksRequest(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ShelfBooksResponse>() {
                    @Override
                    public void call(ShelfBooksResponse shelfBooksResponse) {
                        // If any level of the response is null, nothing is saved, but onNext still
                        // runs and loads whatever the local database already holds.
                        if (shelfBooksResponse!=null && shelfBooksResponse.data!=null && shelfBooksResponse.data.domain!=null) {
                            ShelfBooksResponse.DOMAIN domain = shelfBooksResponse.data.domain;
                            //保存书的进度、书摘、书签、笔记等信息
                            DBUtils.saveProgress(domain.bookReadProgressList);
                            DBUtils.savePdfProgress(domain.pdfReadProgressList);
                            DBUtils.saveDigests(domain.bookDigestList);
                            DBUtils.saveMarks(domain.bookMarkList);
                            DBUtils.saveNotes(domain.bookNoteList);
                            DBUtils.saveBooks(domain.myBookList);

                            // The max usn is stored only after the shelf data it describes has
                            // been saved.
                            DBUtils.saveMaxUsn(domain.maxUsnInfoEvent, userId);
                        }
                    }
                })
                .subscribe(new BaseSubscriber<ShelfBooksResponse>() {
                    @Override
                    public void onNext(ShelfBooksResponse response) {
                        // Cleared before the local load so that getLocalBookShelfList reports
                        // success.
                        isTimeout = false;
                        DBUtils.syncDataToFBReader(userId);
                        getLocalBookShelfList(userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Set before the local load so that the local list is read but a
                        // TimeoutException is reported in its place.
                        isTimeout = true;
                        getLocalBookShelfList(userId);
                        Log.e("test", e.toString() + "");
                    }
                });
    }

    /**
     * 遍历本地数据库中的书架列表
     */
    public void getLocalBookShelfList(final String userId) {
        // The usn row for this user is read and stored in UserStore before the books are queried.
        // It can be null when no row has been saved yet.
        DBLocalUsn dbLocalUsn = LitePal.where("userId=?", userId).findFirst(DBLocalUsn.class);
        UserStore.setMaxUsn(dbLocalUsn);
        Observable.create(new Observable.OnSubscribe<BookShelfListBean>() {
            @Override
            public void call(Subscriber<? super BookShelfListBean> e) {
                // Only rows with status 1 for this user are listed, highest orderno first.
                List<BookShelfBean> books = LitePal.where("createUserId = ? and status = 1", userId)
                        .order("orderno desc").find(BookShelfBean.class);
                // Emits a single list and never calls onCompleted.
                e.onNext(new BookShelfListBean(books));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BookShelfListBean>() {
                    @Override
                    public void onNext(BookShelfListBean bookShelfBeans) {
                        if (bookShelfBeans.list!=null) {
                            // A list that loads still leads to an error when the preceding network
                            // fetch failed.
                            if (isTimeout) {
                                BookSelfModel.this.notifyError(new TimeoutException());
                            } else {
                                BookSelfModel.this.notifySuccess(bookShelfBeans);
                            }
                        }else {
                            BookSelfModel.this.notifyError(new ConnectException("网络连接异常"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        BookSelfModel.this.notifyError(e);
                        Log.e("test", "test-" + e.toString());
                    }
                });
    }

    /**
     * 得到选中书的id集合
     */
    private String getSelectedBookIds(HashMap<String, Boolean> map){
        // A null map yields an empty id string.
        if(map == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(String key : map.keySet()){
            if(map.get(key)){
                sb.append(key).append(",");
            }
        }
        String str = sb.toString();
        // Drops the trailing comma. For example, {"12":true,"34":false,"56":true} builds "12,56,"
        // and becomes "12,56", in HashMap iteration order.
        if(str.endsWith(",")){
            str = str.substring(0, str.lastIndexOf(","));
        }

        return str;
    }

    /**
     * 从网络获取阅读时长
     */
    public void getReadingTime(){
        // When the net filter reports true, no request is made and only code 2 is sent.
        if (FilterManger.instance().filter(new NetFilter())) {
            BookSelfModel.this.notifySuccess(2);
            return;
        }
        manager.getReadingTime().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ReadingTimeResponse>() {
                    @Override
                    public void call(ReadingTimeResponse responseResult) {
                        if(responseResult != null && responseResult.data != null){
                            DBReadingTimes dbtimes = new DBReadingTimes(UserStore.getCurrentUser().getUserId(),responseResult.data.times);
                            // Updates the row whose userid matches the current user, or inserts
                            // one, so each user keeps a single reading-time row.
                            dbtimes.saveOrUpdate("userid = ?", UserStore.getCurrentUser().getUserId());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ReadingTimeResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures also end with code 2 and are not passed to notifyError.
                        BookSelfModel.this.notifySuccess(2);
                    }

                    @Override
                    public void onNext(ReadingTimeResponse o) {
                        BookSelfModel.this.notifySuccess(2);
                    }
                });
    }
}
