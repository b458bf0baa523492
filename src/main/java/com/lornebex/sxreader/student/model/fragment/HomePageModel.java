/*
 * Loads the home page data for its screen. The constructor fills manager through Dagger, and
 * getHomePageInfo first checks the net filter. When the filter reports true, it sends a
 * ConnectException without making a request. Otherwise it runs the request on io and delivers the
 * response or error on the main thread through notifySuccess or notifyError.
 */
package com.lornebex.sxreader.student.model.fragment;

import android.util.Log;

import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.ResponseHomePage;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.net.ConnectException;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePageModel extends BaseModel {

    @Inject protected DataManager manager;

    public HomePageModel() {
        DaggerModelComponent.create().inject(this);
    }

    public void getHomePageInfo(){
        if (FilterManger.instance().filter(new NetFilter())) {
            notifyError(new ConnectException());
            return;
        }
        // The whole response object is passed on unchecked. A null body reaches notifySuccess
        // unchanged.
        manager.getHomePageInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseHomePage>() {
                    @Override
                    public void onNext(ResponseHomePage responseHomePage) {
                        super.onNext(responseHomePage);
                        HomePageModel.this.notifySuccess(responseHomePage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HomePageModel.this.notifyError(e);
                        // Logging happens after the listener has already been told of the error.
                        Log.e("test",e.toString() + "\n"+e.getMessage());
                    }
                });
    }

}
