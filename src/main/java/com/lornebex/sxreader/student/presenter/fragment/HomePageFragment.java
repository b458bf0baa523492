/*
 * Presents the home page. HomePageModel fetches the page info when the view is created and again
 * each time the no-network reload is clicked. Each success is bound to HomePageView before the
 * data layout is shown.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornebex.sxreader.student.frame.presenter.FragmentPresenter;
import com.lornebex.sxreader.student.model.fragment.HomePageModel;
import com.lornebex.sxreader.student.view.fragment.HomePageView;

public class HomePageFragment extends FragmentPresenter<HomePageModel, HomePageView> {

    @Override
    public Class<HomePageView> getRootViewClass() {
        return HomePageView.class;
    }

    @Override
    public Class<HomePageModel> getRootModelClass() {
        return HomePageModel.class;
    }

    @Override
    public void inViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getModelRef().getHomePageInfo();
        setNetReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getModelRef().getHomePageInfo();
            }
        });
    }

    @Override
    public <T> void onSuccess(T data) {
        // Any success payload goes to the view without a type check, and then showDataLayout is
        // called.
        getViewRef().bindData(data);
        showDataLayout();
    }
}
