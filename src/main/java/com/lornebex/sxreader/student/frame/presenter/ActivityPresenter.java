/*
 * Provides an Activity base class that also acts as the presenter in a model-view-presenter setup.
 * In onCreate it builds the view and model by reflection from the classes the subclass returns,
 * binds both to itself and then hands over to inCreate. Results reach the subclass through
 * notifyData or error, which first hide the shared progress dialog. Getting the model through
 * getModelRef shows that dialog, so each model request is expected to end in one of those two
 * callbacks. onDestroy releases the view before the model.
 */
package com.lornebex.sxreader.student.frame.presenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import cn.prirarel.listener.OneTimeClickListener;

import com.system.AppManager;
import com.lornebex.sxreader.student.frame.model.IModel;
import com.lornebex.sxreader.student.frame.view.IView;
import com.lornebex.sxreader.student.player.audio.AudioPlayStatusCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/***
 * Presenter顶级基类
 */
public abstract class ActivityPresenter<M extends IModel, V extends IView> extends FragmentActivity implements View.OnClickListener, IPresenter,
        OneTimeClickListener.OnOneTimeClickListener, AudioPlayStatusCallback {
    private static final String TAG = "ActivityPresenter";
    /**
     * The weak reference backs isViewAttached and getViewRef, while mView keeps a strong hold so
     * the view is not collected during the activity's life.
     */
    private Reference<V> mViewRef;
    private V mView;
    private M mModel;
    private ProgressDialog progressDialog;
    /**
     * When false, showLoading and dismissLoading do nothing, so the dialog is never shown or
     * hidden through them.
     */
    private boolean enableLoading = true;  //默认显示Loading

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // newInstance needs an accessible no-argument constructor on both classes; if it
            // fails, the exception is only printed.
            mViewRef = new WeakReference<>(getRootViewClass().newInstance());
            mView = mViewRef.get();
            mModel = getRootModelClass().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Registers the activity with the app-wide AppManager before any view setup runs.
        AppManager.getAppManager().addActivity(this);
        // The order matters: the view must create its root before setContentView uses it, and
        // findViews runs only after the root is attached.
        mView.createView(getLayoutInflater(), null, savedInstanceState);
        mView.setActivityContext(bindActivity());
        mView.bindPresenter(this);
        setContentView(mView.getRootView());
        mView.findViews();
        mModel.bindPresenter(this);

        inCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog first so it is not left showing when the window goes away.
        dismissLoading();
        inDestroy();
        try {
            if (mView != null) {
                //解绑View相关，该顺序优先Model之前
                mView.releaseViews();
                // Any exception during release is logged and swallowed, so super.onDestroy still
                // runs.
                mView.onPresenterDestroy();
                mView = null;
            }
            if (mModel != null) {
                mModel.onPresenterDestroy();
                mModel = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy not effective!");
        }
        super.onDestroy();
    }

    /***
     * 获取与Activity/Fragment关联的Activity上下文
     */
    public FragmentActivity getContext() {
        return bindActivity();
    }
    /***
     * presenter所有的fragment关联到actvity上
     */
    public abstract FragmentActivity bindActivity();

    /***
     * 获取对应的Model Class
     */
    public abstract Class<M> getRootModelClass();

    /***
     * 获取对应的ViewClass
     */
    public abstract Class<V> getRootViewClass();

    /***
     * 在onCreate生命周期正常回调
     */
    public abstract void inCreate(Bundle savedInstanceState);

    /***
     * 在onDestroy生命周期正常回调
     */
    protected void inDestroy() {
    }

    /***
     * 当前Activity/Fragment是否存在View
     */
    protected boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    /***
     * 绑定普通点击监听
     */
    protected void bindClickListener(int[] ids) {
        for (int resId : ids) {
            // Every id must exist in the current layout; the listener routes all clicks into
            // onClick.
            findViewById(resId).setOnClickListener(this);
        }
    }

    /***
     * 绑定防重复点击器
     */
    protected void bindSingleTimeClickListener(int[] ids) {
        for (int resId : ids) {
            // Each view gets its own OneTimeClickListener, which calls onOneTimeClick and through
            // it onClick.
            findViewById(resId).setOnClickListener(new OneTimeClickListener(this));
        }
    }

    /***
     * 通用的点击回调
     */
    @Override
    public void onClick(View v) {
    }

    /***
     * 在{@link OneTimeClickListener.OnOneTimeClickListener}设置之后回调有效
     */
    @Override
    public void onOneTimeClick(View v) {
        //防止快速点击
        onClick(v);
    }


    /***
     * 获取于Presenter绑定的View
     */
    public V getViewRef() throws RuntimeException {
        if (!isViewAttached()) {
            throw new RuntimeException("rootview's id can't be null");
        }
        return mViewRef.get();
    }

    /***
     * 获取关联Presenter的Model
     */
    public M getModelRef() throws RuntimeException {
        if (mModel == null) {
            throw new RuntimeException("rootmodel's id can't be null");
        }
        // Side effect: each call shows the progress dialog, which stays up until notifyData or
        // error dismisses it.
        showLoading();
        return mModel;
    }

    @Override
    public void showLoading() {
        if (enableLoading) showProgressDialog();
    }

    @Override
    public void dismissLoading() {
        if (enableLoading) dismissProgressDialog();
    }

    @Override
    public <T> void notifyData(@Nullable T data) {
        //接收到View的数据
        dismissLoading();
        onSuccess(data);
    }

    @Override
    public void error(Throwable err) {
        //接收到错误回调
        dismissLoading();
        onError(err);
    }

    /***
     * 成功回调
     */
    public abstract <T> void onSuccess(T t);

    public void onError(Throwable err) {
    }

    /***
     * 开启或关闭默认的进度条，应在接收通用回调前设置
     */
    public void showProgressDialog(boolean enableLoading) {
        // Only sets the flag; it neither shows nor hides the dialog.
        this.enableLoading = enableLoading;
    }

    /***
     * 显示默认进度条
     */
    public void showProgressDialog() {
        // Created lazily on first use and then reused; setCancelable(false) means only
        // dismissLoading or dismissProgressDialog can close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /***
     * 隐藏默认进度条
     */
    public void dismissProgressDialog() {
        // Safe to call repeatedly, since it acts only when the dialog exists and is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPlay(final boolean isPlay) {
    }
}
