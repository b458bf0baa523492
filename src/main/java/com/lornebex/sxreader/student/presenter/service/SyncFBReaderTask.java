/*
 * Uploads local reader rows that have isSync = 0 to the server through DataManager. doInBackground
 * starts two independent flows. Bookshelf rows are sent once. Progress, bookmarks, notes and
 * digests run in that order as a callback chain: each stage re-queries and uploads until its query
 * comes back empty, then starts the next stage. Queries use LitePal's findAsync and network calls
 * run on the io scheduler, so doInBackground returns at once and the real work happens in
 * callbacks. isRunning is set false when the last stage finds nothing or when any upload in the
 * chain fails.
 */
package com.lornebex.sxreader.student.presenter.service;

import android.os.AsyncTask;
import android.util.Log;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.request.RequestUpdateBookShelf;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.UsnResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SyncFBReaderTask extends AsyncTask<String,Void,Boolean>{
    public static final String TAG = "SyncFBReaderTask";
    private  DataManager datamanager;

    /**
     * Read by TaskManager to decide which tasks to cancel and drop; the chain sets it false when
     * it ends or fails.
     */
    public boolean isRunning = false;

    public SyncFBReaderTask(DataManager dataManager){
        this.datamanager = dataManager;
    }


    @Override
    protected Boolean doInBackground(String... strings) {

        // Both calls only start asynchronous queries, so the two flows overlap and true is
        // returned before any upload finishes.
        synchronizedProgress();
        synchronizedBookShelf();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

    }

    private void synchronizedBookShelf() {

        // Unlike the chained stages, this one does not re-query after a successful upload, so rows
        // added during the upload wait for a later task.
        LitePal.where("isSync = 0")
                .findAsync(BookShelfBean.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                Log.e(TAG,"阅读器缓冲区存在"+list.size()+"条未同步书架数据");

                if (list.size() > 0) {

                    List<RequestUpdateBookShelf> requestList = new ArrayList<>();
                    // New USNs continue from the stored bookshelf maximum: with a stored value of
                    // 10 and three rows, the requests carry 11, 12 and 13.
                    int bookshelfUsn = UserStore.getMaxUsn().getMyBookUsn();

                    for(BookShelfBean data : (List<BookShelfBean>)list){

                        BookShelfBean bookShelf = data;
                        //设置阅读器同步状态
                        bookShelf.setIsSync(1);

                        requestList.add(new RequestUpdateBookShelf(bookShelf.getBasicBookId(),
                                UserStore.getCurrentUser().userId,
                                bookShelf.getMyBookId(),
                                bookShelf.getOrderNo(),
                                1,
                                ++bookshelfUsn));

                    }

                    // Because observeOn comes before doOnNext, the USN update and saveAll run on
                    // the main thread while the request itself runs on io.
                    datamanager.updateBookShelfList(requestList)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(response -> {

                                //更新usn
                                UserStore.getMaxUsn().updateBookshelfUsnAdd(list.size());
                                LitePal.saveAll((List<BookShelfBean>)list);

                            })
                            .subscribe(new BaseSubscriber<BaseResponse>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(BaseResponse baseResponse) {

                                }
                            });

                }

            }
        });


    }


    /**
     * The synchronized lock only covers starting the query; the callback runs later outside it.
     */
    public synchronized void synchronizedProgress(){

        Log.e(TAG,"开始检测阅读器缓冲区：检测是否有待更新进度");
        LitePal.where( "isSync = 0")
                .findAsync(BookReadProgress.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                Log.e(TAG,"阅读器缓冲区存在"+list.size()+"条未同步阅读进度数据");
                if (list.size() > 0) {

                    // Each unsynced progress row gets the next USN after the stored maximum, so a
                    // stored 5 and two rows give 6 and 7; after success, the row count is passed
                    // to setBookprogressUSNAdd.
                    int bookUsn = UserStore.getMaxUsn().getBookReadProgressUsn();

                    for(BookReadProgress data : (List< BookReadProgress>)list){
                        BookReadProgress progress = data;
                        progress.setIsSync(1);
                        progress.setUsn(++bookUsn);
                    }

                    datamanager.setBookReadProgress((List<BookReadProgress>)list)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(response -> {

                                //更新USN
                                UserStore.getMaxUsn().setBookprogressUSNAdd(list.size());
                                // Storing the rows as isSync 1 before the subscriber's onNext
                                // re-queries is what lets the loop end; without it, the same rows
                                // would be fetched and sent again.
                                LitePal.saveAll((List<BookReadProgress>)list);
                            }).subscribe(new BaseSubscriber<UsnResponse>() {
                        @Override
                        public void onNext(UsnResponse usnResponse) {

                            //循环同步
                            synchronizedProgress();
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failed upload stops the whole chain, so marks, notes and digests
                            // are not tried in this task.
                            super.onError(t);
                            isRunning = false;
                        }
                    });

                }else{

                    //更新书签
                    synchronizedMark();
                }
            }
        });
    }


    /**
     * Second stage, entered when no progress rows remain. It runs the same query, upload and
     * re-query loop, but assigns no USN and sets the flag only after the server responds.
     */
    public synchronized void synchronizedMark(){


        Log.e(TAG,"开始检测阅读器笔记缓冲区");
        LitePal.where( "isSync = 0")
                .findAsync(DBMarkData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                Log.e(TAG,"阅读器缓冲区存在"+list.size()+"条未同步书签");
                if (list.size() > 0) {

                    datamanager.setBookMarks(UserStore.getCurrentUser().getUserId(),(List<DBMarkData>)list)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(response -> {

                                // Rows are marked only here, after a response, so on failure they
                                // stay at isSync 0.
                                for(DBMarkData data : (List<DBMarkData>)list){
                                    data.setIsSync(1);
                                }
                                LitePal.saveAll((List<DBMarkData>)list);
                            })
                            .subscribe(new BaseSubscriber<UsnResponse>() {
                                @Override
                                public void onNext(UsnResponse usnResponse) {

                                    //循环同步
                                    synchronizedMark();

                                }
                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    isRunning = false;
                                }
                            });
                }else{

                    //更新笔记
                    synchronizedNote();
                }
            }
        });
    }

    /**
     * Third stage, entered when no unsynced bookmarks remain; it mirrors synchronizedMark for
     * notes and hands over to synchronizedDiagst when its query is empty.
     */
    public synchronized void synchronizedNote(){


        Log.e(TAG,"开始检测阅读器笔记缓冲区");
        LitePal.where( "isSync = 0")
                .findAsync(DBNoteData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                Log.e(TAG,"阅读器缓冲区存在"+list.size()+"条未同步笔记");
                if (list.size() > 0) {

                    datamanager.setBookNotes(UserStore.getCurrentUser().getUserId(),(List<DBNoteData>)list)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(response -> {

                                for(DBNoteData data : (List<DBNoteData>)list){
                                    data.setIsSync(1);
                                }
                                LitePal.saveAll((List<DBNoteData>)list);
                            })
                            .subscribe(new BaseSubscriber<UsnResponse>() {
                                @Override
                                public void onNext(UsnResponse usnResponse) {

                                    //循环同步
                                    synchronizedNote();
                                }
                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    isRunning = false;
                                }
                            });
                }else{

                    //更新标注
                    synchronizedDiagst();
                }
            }
        });
    }

    /**
     * Last stage; an empty digest query is the normal end of the chain and the only success path
     * that sets isRunning false.
     */
    public synchronized void synchronizedDiagst(){

        Log.e(TAG,"开始检测阅读器标注缓冲区");
        LitePal.where( "isSync = 0")
                .findAsync(DBDigestData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {

                Log.e(TAG,"阅读器缓冲区存在"+list.size()+"条未同步标注");
                if (list.size() > 0) {

                    datamanager.setDigestMarks(UserStore.getCurrentUser().getUserId(),(List<DBDigestData>)list)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(response -> {


                                for(DBDigestData data : (List<DBDigestData>)list){
                                    data.setIsSync(1);
                                }

                                LitePal.saveAll((List<DBDigestData>)list);
                            })
                            .subscribe(new BaseSubscriber<UsnResponse>() {
                                @Override
                                public void onNext(UsnResponse usnResponse) {

                                    // Re-queries after each successful batch; the saved rows no
                                    // longer match isSync = 0, so the loop ends once all of them
                                    // are uploaded.
                                    synchronizedDiagst();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    isRunning = false;
                                }
                            });
                }else{

                    //退出循环
                    isRunning = false;
                }
            }
        });

    }


}
