package com.lornebex.sxreader.student.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornebex.sxreader.student.frame.presenter.IPresenter;

/**
 * Lifecycle of a view layer: createView, then findViews, and releaseViews when it is torn down.
 */
public interface IView {
	/**
	 * when create view
	 */
	void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
	
	/**
	 * when find views
	 */
	void findViews();
	
	/**
	 * when release views
	 */
	void releaseViews();
	
	/**
	 * get root view
	 */
	View getRootView();


	/**
	 * bind presenter
	 */
	void bindPresenter(IPresenter mIPresenter);

	/**
	 * Gives implementations the host activity when they need a context.
	 */
	void setActivityContext(FragmentActivity activity);

	void onPresenterDestroy();

}
