/*
 * Loads a book's audio information and, on the IO thread, enriches the response before handing it
 * to the main thread. It restores saved listening progress, probes missing chapter durations with
 * a MediaPlayer, builds the playlist for AudioUtil, and stores the chapter and book to play in
 * AudioSPUtil and AudioProgressTask. It also adds a book to the shelf and then refreshes progress.
 * Both requests first pass the network filter and report results through notifySuccess and
 * notifyError.
 */
package com.lornebex.sxreader.student.model.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.lornebex.sxreader.student.data.bean.AudioChapterBean;
import com.lornebex.sxreader.student.data.db.DBAudioProgress;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestAddBook;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseAudioInfo;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.player.audio.AudioChapter;
import com.lornebex.sxreader.student.player.audio.AudioSPUtil;
import com.lornebex.sxreader.student.player.audio.AudioUtil;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressTask;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudioPlayModel extends BaseModel {

    /**
     * Set by the Dagger component in the constructor, and must be filled before either request
     * runs.
     */
    @Inject
    protected DataManager manager;

    public AudioPlayModel() {
        DaggerModelComponent.create()
                .inject(this);
    }

    public void getAudioInfoById(String bookId) {
        // A true result from the network filter stops the call before any request, reporting an
        // exception whose message is net_error.
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        manager.getAudioInfoById(bookId)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ResponseAudioInfo>() {
                    @Override
                    public void call(ResponseAudioInfo responseAudioInfo) {
                        if (responseAudioInfo == null || responseAudioInfo.data == null || responseAudioInfo.data.listenUrlList == null) {
                            // Returning here only ends this step: the unchanged response still
                            // reaches onNext and notifySuccess.
                            return;
                        }
                        DBAudioProgress audioProgress = AudioProgressTask.instance()
                                .getCurrentProgress(responseAudioInfo.data.bookId,responseAudioInfo.data.audioListenId);
                        // Saved progress overrides the server's current chapter id and time; the
                        // stored time is narrowed to int.
                        if (audioProgress != null) {
                            responseAudioInfo.data.currentContentId = audioProgress.getCurrentContentId();
                            responseAudioInfo.data.currentAudioTime = (int) audioProgress.getCurrentAudioTime();
                        }
                        List<AudioChapter> list = new ArrayList<>();
                        List<AudioChapterBean> list2 = new ArrayList<>();
                        List<AudioChapterBean> chapterList = responseAudioInfo.data.listenUrlList;
                        // One player is reused for every chapter that needs probing. It is reset
                        // before each source and released in the finally block even when the loop
                        // throws.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                        for (AudioChapterBean chapterBean : chapterList) {
                            // duration unknown: probe it by preparing the audio source
                            if (chapterBean.audioListenUrlTime <= 0) {
                                mediaPlayer.reset();
                                try {
                                    mediaPlayer.setDataSource(chapterBean.audioListenUrl);
                                    mediaPlayer.prepare();
                                    // Stored only once prepare succeeded; otherwise the time
                                    // from the server is kept.
                                    chapterBean.audioListenUrlTime = mediaPlayer.getDuration();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            list2.add(chapterBean);
                            // The current chapter is matched only when saved progress exists. For
                            // example, saved id c2 with chapters c1, c2, c3 copies c2's detail,
                            // URL and duration into the top-level fields.
                            if (audioProgress != null && !TextUtils.isEmpty(responseAudioInfo.data.currentContentId)
                                    && responseAudioInfo.data.currentContentId.equals(chapterBean.contentId)) {
                                responseAudioInfo.data.currentContentsDetail = chapterBean.contentsDetail;
                                responseAudioInfo.data.currentAudioListenUrl = chapterBean.audioListenUrl;
                                responseAudioInfo.data.audioListenUrlTime = chapterBean.audioListenUrlTime;
                            }
                            // Each playlist entry takes the possibly probed duration, so a chapter
                            // whose prepare failed keeps the server's zero or negative time.
                            list.add(new AudioChapter(chapterBean.audioListenUrl, chapterBean.audioListenUrlTime,
                                    chapterBean.contentId, chapterBean.contentsDetail,
                                    responseAudioInfo.data.coverUrl, responseAudioInfo.data.audioListenId, responseAudioInfo.data.bookName));
                        }
                        } finally {
                            mediaPlayer.release();
                        }
                        responseAudioInfo.data.listenUrlList.clear();
                        responseAudioInfo.data.listenUrlList.addAll(list2);

                        // Replaces the playlist on every successful load, including with an empty
                        // list when the server sends no chapters.
                        AudioUtil.setPlayList(list);
                        // Without a saved chapter, playback starts at the first one, if there is
                        // any chapter.
                        if (TextUtils.isEmpty(responseAudioInfo.data.currentContentId)) {
                            if (!list.isEmpty()) {
                                AudioSPUtil.instance().setPlayID(list.get(0).id);
                            }
                        } else {
                            AudioSPUtil.instance().setPlayID(responseAudioInfo.data.currentContentId);
                        }
                        // Records the audio book id for playback and pairs it with the book id in
                        // AudioProgressTask; both steps run on the IO thread before the result is
                        // delivered.
                        AudioSPUtil.instance().setPlayAudioBookID(responseAudioInfo.data.audioListenId);

                        AudioProgressTask.instance().setBookIDs(responseAudioInfo.data.audioListenId,responseAudioInfo.data.bookId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseAudioInfo>() {

                    @Override
                    public void onNext(ResponseAudioInfo responseAudioInfo) {
                        // Runs on the main thread after the enrichment above, and passes the whole
                        // response on through notifySuccess.
                        super.onNext(responseAudioInfo);
                        notifySuccess(responseAudioInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the request or from the enrichment step arrives here,
                        // is logged and passed to notifyError.
                        super.onError(e);
                        Log.e("test", "" + e.toString());
                        notifyError(e);
                    }
                });
    }

    public void addBookToShelf(RequestAddBook requestAddBook) {
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        // Here observeOn comes before doOnNext, so notifyProgress runs on the main thread after
        // the shelf request succeeds and before notifySuccess.
        manager.addBookToShelf(requestAddBook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse s) {
                        AudioProgressTask.instance().notifyProgress(requestAddBook.getBookId(),requestAddBook.getOriginBookId());

                    }
                })
                .subscribe(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse s) {
                        super.onNext(s);
                        // The success payload is the fixed string add_book_shelf_success, not the
                        // server response.
                        notifySuccess("add_book_shelf_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", "" + e.toString());
                        notifyError(e);
                    }
                });
    }
}
