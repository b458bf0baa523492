/*
 * Sends a reply to a community topic and reports the outcome to the NetListener given at
 * construction, not through BaseModel. The request's Subscription is kept so that unSubscribe can
 * cancel it.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicReply;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommunityTopicReplyModel  {

    @Inject
    protected DataManager manager;

    /**
     * Must be non-null, since every outcome, including the network-filter failure, is sent to it.
     */
    private NetListener mNetListener;
    private Subscription mSubscription;

    public CommunityTopicReplyModel(NetListener netListener) {
        DaggerModelComponent.create().inject(this);
        mNetListener = netListener;
    }

    public void createCommentDialog(RequestCommunityTopicReply requestCommunityTopicReply) {
        // A true filter result reports net_error to the listener and sends nothing.
        if (FilterManger.instance().filter(new NetFilter())) {
            mNetListener.onError(new Exception("net_error"));
            return;
        }
        // Only the latest request's Subscription is kept; a new call replaces the stored one.
        mSubscription = manager.createCommentDialog(requestCommunityTopicReply).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse o) {
                        // Success carries the fixed string reply_success rather than the server
                        // response.
                        mNetListener.onSuccess("reply_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mNetListener.onError(e);
                    }
                });
    }

    public void unSubscribe() {
        // Setting the field to null after unsubscribing makes repeated calls harmless.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
