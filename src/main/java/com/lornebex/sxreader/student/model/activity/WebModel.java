/*
 * Deletes a community topic or changes its status through DataManager, and reports each outcome to
 * the NetListener given to the constructor. Both requests run on an io thread and deliver on the
 * main thread, signalling success with a string key and failure with the Throwable. Only the most
 * recent request is kept in mSubscription, so unSubscribe cancels just that one.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebModel {

    @Inject
    protected DataManager manager;
    private NetListener mNetListener;
    private Subscription mSubscription;
    /**
     * Status values callers can pass as the status argument of updateCommunityTopic.
     */
    public static final String STATUS_COMMUNITYTOPIC_FINE = "fine";
    public static final String STATUS_COMMUNITYTOPIC_TOP = "top";

    public WebModel(NetListener netListener) {
        DaggerModelComponent.create().inject(this);
        mNetListener = netListener;
    }

    public void delCommunityTopic(String topicId){
        // When the NetFilter check returns true nothing is sent and the listener is never called;
        // updateCommunityTopic behaves the same.
        if (FilterManger.instance().filter(new NetFilter())) return;
        Observable<BaseResponse> observable = manager.deleteCommunityTopic(topicId);
        // Assigning here replaces any earlier subscription without cancelling it.
        mSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(){

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        mNetListener.onSuccess("community_topic_del_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mNetListener.onError(e);
                    }
                });

    }

    public void updateCommunityTopic(String topicId,final String status){
        if (FilterManger.instance().filter(new NetFilter())) return;
        Observable<BaseResponse> observable = manager.updateCommunityTopic(topicId,status);
        mSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(){

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The status is appended directly to the key, e.g. top gives
                        // community_topic_update_successtop, so the listener receives a different
                        // key per status.
                        mNetListener.onSuccess("community_topic_update_success" + status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mNetListener.onError(e);
                    }
                });

    }

    public void unSubscribe(){
        if (mSubscription!=null){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
