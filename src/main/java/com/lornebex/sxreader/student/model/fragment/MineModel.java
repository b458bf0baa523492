/*
 * Sends user feedback. uploadFeedBackImgS first uploads the image files as one multipart request,
 * joins the returned rel ids into a comma-separated string, and then hands that string, the
 * content and the type to submitFeedBack. submitFeedBack sends the feedback and reports
 * "submit_success" or an error. Both methods check the net filter before any request and report an
 * "net_error" Exception when it returns true.
 */
package com.lornebex.sxreader.student.model.fragment;

import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestFeedBack;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.UploadFileResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineModel extends BaseModel {

    @Inject protected DataManager manager;

    public MineModel() {
        DaggerModelComponent.create().inject(this);
    }

    /** 上传反馈图片S
     * @param filePaths 图片路径
     * @param content 内容
     * @param type 类型
     */
    public void uploadFeedBackImgS(List<String> filePaths,String content,String type) {
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }

        // A LinkedHashMap keeps the parts in the order of filePaths.
        Map<String, RequestBody> paramsMap = new LinkedHashMap<>();
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each key carries the part name with its index and then a filename attribute. For
            // /sdcard/a.jpg at index 0, the key is file0";filename="a.jpg.
            paramsMap.put("file" + i + "\";filename=\"" + file.getName(), photoRequestBody);//将二进制数据流赋值给服务器端对应的key值，用于取值
        }
        manager.uploadImgS("t_feedback_attachment", paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UploadFileResponse.DATA>>() {
                    @Override
                    public void onNext(List<UploadFileResponse.DATA> data) {
                        String imgUrl = "";
                        if (!data.isEmpty()) {
                            for (UploadFileResponse.DATA rel : data) {
                                // Every rel gets a leading comma. Rels 7 and 9 build ",7,9", and
                                // an empty list leaves "".
                                imgUrl=imgUrl+","+rel.rel;
                            }
                        }

                        // Removing the first comma turns ",7,9" into "7,9".
                        imgUrl=imgUrl.replaceFirst(",", "");
                        RequestFeedBack requestFeedBack=new RequestFeedBack();
                        requestFeedBack.setAttachIds(imgUrl);
                        requestFeedBack.setContent(content);
                        requestFeedBack.setType(type);
                        // The feedback's own net check and result reporting happen in
                        // submitFeedBack. A successful upload therefore reaches the listener only
                        // through that call.
                        submitFeedBack(requestFeedBack);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MineModel.this.notifyError(e);
                    }
                });
    }

     /**
     * 提交反馈
     */
    public void submitFeedBack(RequestFeedBack request){
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        manager.feedBack(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse data) {
                        super.onNext(data);
                        // Only code 200 notifies success. Any other code, or a null body,
                        // notifies an error.
                        if (data != null && data.code == 200) {
                            MineModel.this.notifySuccess("submit_success");
                        } else {
                            MineModel.this.notifyError(new Exception("submit_error"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MineModel.this.notifyError(e);
                    }
                });
    }

}
