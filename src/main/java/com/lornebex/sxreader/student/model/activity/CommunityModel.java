/*
 * Submits community posts and replies, each possibly with images. Both submit methods collect the
 * local image paths. With none they send the request at once; otherwise they upload the images
 * through one shared UploadImgSModel and, on success, put the returned attachment ids into the
 * request before sending it. Each send passes the network filter and reports either a fixed
 * submit_success string or the error through notifyError, and onPresenterDestroy cancels the
 * upload.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.data.bean.CommunityTopicBean;
import com.lornebex.sxreader.student.data.bean.CommunityTopicTalkBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestCommunityComment;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicTalk;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommunityModel extends BaseModel {
    @Inject
    protected DataManager manager;

    /**
     * Shared by both submit paths; each submission replaces its listener before starting an
     * upload.
     */
    private  UploadImgSModel mUploadImgSModel;


    public CommunityModel() {
        DaggerModelComponent
                .create()
                .inject(this);
        mUploadImgSModel = new UploadImgSModel();
    }

    public void submitCommentTalk(CommunityTopicTalkBean communityTopicTalkBean) {
        // The image list must not be null; an empty list skips the upload.
        List<ReadThoughtsImageBean> imageList = communityTopicTalkBean.getImgList();
        final List<String> list = new ArrayList<>();
        // Only images with a uri count, but it is their path that gets uploaded. For example,
        // three images where two have a uri upload two paths.
        for (ReadThoughtsImageBean imageBean : imageList) {
            if (imageBean.getUri() != null) {
                list.add(imageBean.getPath());
            }
        }
        if (list.isEmpty()) {
            createComment(communityTopicTalkBean.getRequestCommunityTopicTalk());
        } else {
            // upload the images first, then submit with the returned attachment ids
            mUploadImgSModel.setNetListener(new NetListener() {
                @Override
                public void onSuccess(Object o) {
                    // The upload result is cast to String, so the ids must arrive as a String or
                    // this throws ClassCastException.
                    String ids = (String) o;
                    // The bean's own request object is modified and sent, so its attachment ids
                    // stay set afterwards.
                    RequestCommunityTopicTalk talk = communityTopicTalkBean.getRequestCommunityTopicTalk();
                    talk.setAttachIds(ids);
                    createComment(talk);
                }

                @Override
                public void onError(Throwable e) {
                    // Upload failures are reported directly, and no comment request is made.
                    notifyError(e);
                }
            }).uploadImgS("t_community_attachment", list, "");

        }
    }

    private void createComment(RequestCommunityTopicTalk talk) {
        // On the image path this check runs only after the upload has finished, so images are
        // uploaded even when the filter then stops the request.
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        manager.createComment(talk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse s) {
                        // The server response is dropped; callers receive only the string
                        // submit_success.
                        notifySuccess("submit_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(e);
                    }
                });
    }

    /**
     * Same flow as submitCommentTalk, but for a topic built from the bean's
     * RequestCommunityComment and sent through communityTopic.
     */
    public void submitComment(CommunityTopicBean communityTopicBean) {
        List<ReadThoughtsImageBean> imageList = communityTopicBean.getImgList();
        final List<String> list = new ArrayList<>();
        for (ReadThoughtsImageBean imageBean : imageList) {
            if (imageBean.getUri() != null) {
                list.add(imageBean.getPath());
            }
        }
        if (list.isEmpty()) {
            communityTopic(communityTopicBean.getCommunityComment());
        } else {
            mUploadImgSModel.setNetListener(new NetListener() {
                @Override
                public void onSuccess(Object o) {
                    // Same String cast as in submitCommentTalk; the ids are set on the bean's own
                    // request object before sending.
                    String ids = (String) o;
                    RequestCommunityComment communityComment = communityTopicBean.getCommunityComment();
                    communityComment.setAttachIds(ids);
                    communityTopic(communityComment);
                }

                @Override
                public void onError(Throwable e) {
                    notifyError(e);
                }
            }).uploadImgS("t_community_attachment", list, "");
        }
    }

    private void communityTopic(RequestCommunityComment communityComment) {
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        manager.communityTopic(communityComment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse s) {
                        notifySuccess("submit_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(e);
                    }
                });

    }

    @Override
    public void onPresenterDestroy() {
        // Runs the base cleanup first, then asks the upload model to unsubscribe.
        super.onPresenterDestroy();
        mUploadImgSModel.unSubscribe();
    }
}
