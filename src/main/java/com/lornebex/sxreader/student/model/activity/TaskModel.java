/*
 * Saves a reading-thoughts entry for a task. It first uploads any new images, then creates or
 * updates the record on the server. submitReadThoughts(ReadThoughtsBean) gathers the image paths;
 * with none, it goes straight to the create-or-update call. Otherwise uploadReadThoughtsImgS
 * uploads them, merges the returned ids into the request's attachIds and then makes the same
 * create-or-update choice. An empty id means create and any other id means update. Outcomes go out
 * through BaseModel's notifySuccess with a string key, or through notifyError with the Throwable.
 */
package com.lornebex.sxreader.student.model.activity;

import android.text.TextUtils;
import android.util.Log;

import cn.prirarel.widget.UICToast;

import com.system.util.text.TUtils;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestReadThoughts;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskWork;
import com.lornebex.sxreader.student.net.response.UploadFileResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskModel extends BaseModel {

    /**
     * Filled in by the constructor's injection call; every network method reads it, so it is null
     * until that call has run.
     */
    @Inject
    protected DataManager manager;

    public TaskModel() {
        DaggerModelComponent.create().inject(this);
    }

    /**
     * 提交阅读感想数据
     */
    public void submitReadThoughts(final ReadThoughtsBean bean){
        List<ReadThoughtsImageBean> imgList = bean.getImgList();
        List<String> paths = new ArrayList<>();
        // An entry is uploaded only when its URI is non-null, and it is its path that gets sent; a
        // list holding only null-URI entries behaves like an empty one and skips the upload.
        for (ReadThoughtsImageBean itemBean : imgList) {
            if (itemBean.getUri()!=null){
                paths.add(itemBean.getPath());
            }
        }
        if (paths.isEmpty()){
            // An empty or null id sends the create request; any other id sends the update request.
            if (TextUtils.isEmpty(bean.getReadThoughts().getId())){
                submitReadThoughts(bean.getReadThoughts());
            } else {
                updateReadThoughts(bean.getReadThoughts());
            }
        } else {
            uploadReadThoughtsImgS(paths,bean.getReadThoughts());
        }

    }

    private void uploadReadThoughtsImgS(List<String> paths,final RequestReadThoughts readThoughts){
        // When the NetFilter check returns true, the method returns without uploading and without
        // any notify call, so the caller receives no result at all.
        if (FilterManger.instance().filter(new NetFilter())) return;
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();
        for (int i=0;i<paths.size();i++){
            File file = new File(paths.get(i));
            RequestBody fileBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            // Keys are file0, file1 and so on in list order, which LinkedHashMap keeps, each
            // followed by a quote-semicolon filename sequence and the file name, e.g.
            // file0";filename="a.jpg for a.jpg.
            requestBodyMap.put("file" + i + "\";filename=\"" + file.getName(), fileBody);
        }
        // The request runs on an io thread and the subscriber is called on the main thread.
        Observable<List<UploadFileResponse.DATA>> observable = manager.uploadImgS("t_app_task_attachment",requestBodyMap);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UploadFileResponse.DATA>>(){

                    @Override
                    public void onNext(List<UploadFileResponse.DATA> datas) {
                        // Existing ids come first, e.g. existing 3,4 with returned rels 7 and 8
                        // builds ,3,4,7,8, and replaceFirst removes the leading comma to give
                        // 3,4,7,8; with no existing ids and no results it stays empty.
                        String attachIds = TextUtils.isEmpty(readThoughts.getAttachIds()) ? "" : ","+readThoughts.getAttachIds();
                        if (!datas.isEmpty()){
                            for (UploadFileResponse.DATA data : datas) {
                                attachIds += ","+data.rel;
                            }
                        }
                        attachIds = attachIds.replaceFirst(",","");
                        readThoughts.setAttachIds(attachIds);
                        // The same create-or-update choice as above, made after attachIds is set
                        // so the saved entry includes the new uploads.
                        if (TextUtils.isEmpty(readThoughts.getId())){
                            submitReadThoughts(readThoughts);
                        } else {
                            updateReadThoughts(readThoughts);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An upload failure ends the chain here: neither the create nor the update
                        // request is sent.
                        notifyError(e);
                    }
                });
    }

    private void submitReadThoughts(RequestReadThoughts readThoughts){
        if (FilterManger.instance().filter(new NetFilter())) return;
        // The content is rewritten in place through TUtils.formatTextToHtml, so the request object
        // itself holds the formatted text afterwards; updateReadThoughts does the same.
        readThoughts.setDynamicContent(TUtils.formatTextToHtml(readThoughts.getDynamicContent()));
        Observable<ResponseTaskWork> observable = manager.submitReadThoughts(readThoughts);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseTaskWork>(){

                    @Override
                    public void onNext(ResponseTaskWork responseTaskWork) {
                        // Only a non-null response with code 200 whose data reports isIfChoose
                        // gets the choose key, plus a toast when it carries a non-empty message.
                        if (responseTaskWork!=null&&responseTaskWork.code==200&&responseTaskWork.data.isIfChoose()) {
                            if (!TextUtils.isEmpty(responseTaskWork.data.getMessage())) {
                                UICToast.instance().showNormalToast(responseTaskWork.data.getMessage());
                            }
                            notifySuccess("submit_success_choose");
                        } else {
                            // A null response or any code other than 200 also lands here and is
                            // still reported as submit_success.
                            notifySuccess("submit_success");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(e);
                        Log.e("test","Throwable: "+e.toString());
                    }
                });
    }

    private void updateReadThoughts(RequestReadThoughts readThoughts){
        if (FilterManger.instance().filter(new NetFilter())) return;
        readThoughts.setDynamicContent(TUtils.formatTextToHtml(readThoughts.getDynamicContent()));
        Observable<BaseResponse> observable = manager.updateReadThoughts(readThoughts);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(){

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The response body is not inspected; any onNext counts as update_success.
                        notifySuccess("update_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(e);
                        Log.e("test","Throwable: "+e.toString());
                    }
                });
    }

}
