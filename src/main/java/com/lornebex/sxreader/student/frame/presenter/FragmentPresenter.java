/*
 * Provides a Fragment base class that acts as presenter, building its view and model by reflection
 * in onCreate and binding both to itself. onCreateView wraps the view's root in a StateView so
 * data, empty, no-network and error layouts can be swapped in, and it registers a connectivity
 * receiver on the host activity. Results arrive through notifyData or error; onError hands the
 * exception to the StateView. onDestroy unregisters the receiver and releases the view before the
 * model.
 */
package com.lornebex.sxreader.student.frame.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornebex.sxreader.student.frame.base.BaseFragment;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.widget.StateView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/***
 * Fragment顶级基类
 */
public abstract class FragmentPresenter<M extends BaseModel, V extends BaseView> extends BaseFragment implements IPresenter {
    private Reference<V> mViewRef;
    /**
     * A strong hold on the view, so the weak mViewRef stays valid while the fragment lives.
     */
    private V v;
    private M m;
    private boolean enableLoading = true;
    /**
     * Created in onCreateView, so the setters and show methods below need onCreateView to have run
     * first.
     */
    private StateView mStateView;
    private BroadcastReceiver mNetChangeReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mViewRef = new WeakReference<>(getRootViewClass().newInstance());
            // getViewRef throws if the new instance is already gone, which the strong field v then
            // prevents afterwards.
            v = getViewRef();
            m = getRootModelClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        v.bindPresenter(this);
        v.setActivityContext(getActivity());
        m.bindPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view rebuilds its root on each onCreateView, but findViews runs only the first time
        // the fragment becomes visible.
        v.createView(inflater, container, savedInstanceState);
        if (isFragmentFirstVisible()) {  //仅第一次Fragment显示时回调
            v.findViews();
        }
        View root = v.getRootView();
        // The StateView takes the root's layout params so it fills the same space, and it starts
        // with the status views hidden.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        mStateView = new StateView(getContext());
        mStateView.setLayoutParams(params);
        mStateView.addContentView(root)
                .hideStatusView();
        registerNet();
        return mStateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inViewCreated(view, savedInstanceState);
    }

    /***
     * 创建网络广播接收器
     */
    private void registerNet() {
        // Unregisters any earlier receiver first, so repeated onCreateView calls never leave two
        // receivers registered.
        unRegisterNet();
        mNetChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Three actions are registered, but only the Wi-Fi state change is handled here.
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                        // Disabling falls through to disabled; the no-network layout appears only
                        // if NetworkTool also reports no other network.
                        case WifiManager.WIFI_STATE_DISABLING: //0表示wifi正在关闭 1表示wifi已关闭
                        case WifiManager.WIFI_STATE_DISABLED:
                            if (!NetworkTool.isNetworkAvaliable()) {
                                showNoNetLayout();
                            }
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the activity, so getActivity must be non-null here and in unRegisterNet.
        getActivity().registerReceiver(mNetChangeReceiver, filter);
    }

    /***
     * 设置网络失败重启监听
     */
    public void setNetReloadListener(View.OnClickListener listener) {
        mStateView.setNetReloadListener(listener);
    }

    /***
     * 设置数据为空的重新加载监听
     */
    public void setEmptyReloadListener(View.OnClickListener listener) {
        mStateView.setEmptyReloadListener(listener);
    }

    /***
     * 显示数据布局
     */
    public void showDataLayout() {
        mStateView.showDataView();
    }

    /***
     * 显示无网络布局
     */
    public void showNoNetLayout() {
        mStateView.showNetView();
    }

    /***
     * 反注册广播
     */
    private void unRegisterNet() {
        if (mNetChangeReceiver != null) {
            getActivity().unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Runs super.onDestroy before releasing, and any exception from the steps below is
            // only logged.
            super.onDestroy();
            unRegisterNet();
            if (mViewRef != null) {
                mViewRef.clear();
                mViewRef = null;
            }
            if (v != null) {
                //解绑View相关操作，该顺序优先于Model之前
                v.releaseViews();
                v.onPresenterDestroy();
                v = null;
            }
            if (m != null) {
                m.onPresenterDestroy();
                m = null;
            }
        } catch (Exception e) {
            Log.e("test", "onDestroy not effective!");
        }
    }

    /***
     * 当前Activity/Fragment是否存在View
     */
    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    /***
     * 获取于Presenter绑定的View
     */
    public V getViewRef() throws RuntimeException {
        if (!isViewAttached()) {
            throw new RuntimeException("rootview can't be null");
        }
        return mViewRef.get();
    }

    /***
     * 获取绑定Presenter关联的Model
     */
    public M getModelRef() throws RuntimeException {
        if (m == null) {
            throw new RuntimeException("rootmodel's id can't be null");
        }
        return m;
    }

    /***
     * 获取对应的Model Class
     */
    public abstract Class<M> getRootModelClass();

    /***
     * 获取对应的ViewClass
     */
    public abstract Class<V> getRootViewClass();

    /***
     * 在onViewCreated中统一回调，方便一次性初始化
     */
    public abstract void inViewCreated(View view, @Nullable Bundle savedInstanceState);

    /***
     * 成功回调的封装
     */
    public abstract <T> void onSuccess(T result);

    /**
     * Does nothing before onCreateView, since the StateView does not exist yet.
     */
    public void onError(Throwable err) {
        if (mStateView != null) {
            mStateView.showViewByException(err);
        }
    }

    @Override
    public void showLoading() {
        // Both loading hooks check the flag but have empty bodies, so the fragment shows no
        // progress indicator.
        if (enableLoading) {
        }
    }

    @Override
    public void dismissLoading() {
        if (enableLoading) {
        }
    }

    /***
     * View层的结果回调
     */
    @Override
    public <T> void notifyData(@Nullable T result) {
        //接收的数据
        dismissLoading();
        onSuccess(result);
    }

    @Override
    public void error(Throwable err) {
        dismissLoading();
        onError(err);
    }
}
