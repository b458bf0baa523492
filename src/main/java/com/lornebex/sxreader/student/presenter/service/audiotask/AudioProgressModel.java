/*
 * Uploads one locally saved listening-progress record to the server through the injected
 * DataManager, after first checking whether the network is available. The request runs on the io
 * scheduler and its result arrives on the Android main thread. Only a successful response removes
 * the local row, so a skipped or failed upload leaves the record in the local database.
 */
package com.lornebex.sxreader.student.presenter.service.audiotask;

import com.lornebex.sxreader.student.data.db.DBAudioProgress;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：音频类task
 */
public class AudioProgressModel extends BaseModel {

    @Inject
    protected DataManager manager;

    public AudioProgressModel() {
        DaggerModelComponent.create().inject(this);
    }

    public void saveProgress(DBAudioProgress progress){
        // When offline, report the error through the inherited notifyError and skip the request;
        // the record stays stored.
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new Exception("net_error"));
            return;
        }
        manager.saveAudioProgress(progress).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(){
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // Deleting only after success means the table keeps just the progress that
                        // has not been sent.
                        progress.delete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
