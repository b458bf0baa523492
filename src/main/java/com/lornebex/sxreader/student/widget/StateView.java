/*
 * Switches one frame between a content view and placeholder states: a network-error view, an
 * empty-data view with a changeable message, and keyed custom views. Placeholders are inflated
 * only when the add methods run, and those methods return this for chaining; addContentView adds
 * both built-in placeholders before the content. Every show method first hides all placeholders
 * through hideStatusView and then reveals one, and the error and empty states also set the content
 * to GONE. Reload listeners work only once their placeholder exists, and showViewByException maps
 * connection and timeout failures to the network view.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class StateView extends FrameLayout {
    private Context mContext;
    private View mContentView;
    private LayoutInflater mLayoutInflater;

    private View mNetView;
    private View mEmptyView;

    private TextView tvEmptyTips;
    private TextView btnNetReload;
    private TextView btnEmptyReload;

    /**
     * Reusing a key replaces the map entry, but the earlier view stays a child of the frame and is
     * no longer hidden or shown by key.
     */
    private HashMap<String, View> mCustomViews;

    public StateView(@NonNull Context context) {
        this(context, null);
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    /**
     * Only the inflater and the map are created here; no placeholder exists until an add method
     * runs.
     */
    private void initView(){
        mLayoutInflater = LayoutInflater.from(mContext);

        mCustomViews = new HashMap<>();
    }

    private void createNetViewHolder() {
        // Added with FrameLayout's default parameters, which are MATCH_PARENT both ways, so the
        // placeholder fills the frame.
        mNetView = mLayoutInflater.inflate(R.layout.view_state_net_data_layout, null);
        ImageView ivImg = mNetView.findViewById(R.id.iv_img_holder);
        TextView tvTips = mNetView.findViewById(R.id.tv_tips_holder);
        btnNetReload = mNetView.findViewById(R.id.btn_submit);
        // INVISIBLE keeps the placeholder measured but hidden, so adding it does not cover the
        // content.
        mNetView.setVisibility(View.INVISIBLE);
        addView(mNetView);
    }

    private void createEmptyViewHolder() {
        mEmptyView = mLayoutInflater.inflate(R.layout.view_state_empty_data_layout, null);
        ImageView ivImg = mEmptyView.findViewById(R.id.iv_img_holder);
        tvEmptyTips = mEmptyView.findViewById(R.id.tv_tips_holder);
        btnEmptyReload = mEmptyView.findViewById(R.id.btn_submit);
        mEmptyView.setVisibility(View.INVISIBLE);
        addView(mEmptyView);
    }

    public StateView addContentView(View view) {
        mContentView = view;
        createNetViewHolder();
        addEmptyView();
        // The content is added last, so it sits above the placeholders in drawing order; showing a
        // placeholder therefore also sets the content to GONE.
        addView(view);
        return this;
    }

    /**
     * Calling this after addContentView inflates a second network view and points mNetView at it;
     * the first one stays a hidden child.
     */
    public StateView addNetView() {
        createNetViewHolder();
        return this;
    }

    public StateView addEmptyView() {
        createEmptyViewHolder();
        return this;
    }

    public StateView addCustomView(View view, String key) {
        if (view != null) {
            addView(view);
            mCustomViews.put(key, view);
        }
        return this;
    }

    public StateView setNetReloadListener(OnClickListener listener) {
        // btnNetReload is set only by createNetViewHolder, so addNetView or addContentView must
        // run first.
        btnNetReload.setOnClickListener(listener);
        return this;
    }

    public StateView setEmptyReloadListener(OnClickListener listener) {
        btnEmptyReload.setOnClickListener(listener);
        return this;
    }

    /**
     * mEmptyView must already exist, through addEmptyView or addContentView.
     */
    public void showEmptyView(String tips) {
        hideStatusView();
        if (tvEmptyTips != null){
            tvEmptyTips.setText(tips);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showNetView() {
        hideStatusView();
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        mNetView.setVisibility(VISIBLE);
    }

    public void showDataView() {
        hideStatusView();
        // This needs addContentView to have run, since mContentView is dereferenced without a
        // check.
        mContentView.setVisibility(VISIBLE);
    }

    /**
     * The content's visibility is left as it was, and an unknown key leaves every placeholder
     * hidden with nothing new shown.
     */
    public void showCustomView(String key) {
        hideStatusView();
        if (mCustomViews.containsKey(key)) {
            mCustomViews.get(key).setVisibility(VISIBLE);
        }
    }

    private void hideCustomView() {
        for (String key : mCustomViews.keySet()) {
            mCustomViews.get(key).setVisibility(INVISIBLE);
        }
    }

    public void hideStatusView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(INVISIBLE);
        }
        if (mNetView != null) {
            mNetView.setVisibility(INVISIBLE);
        }
        hideCustomView();
    }

    public void showViewByException(Throwable e){
        // Any other throwable changes nothing, and the current state stays on screen.
        if (e instanceof ConnectException || e instanceof SocketTimeoutException){
            showNetView();
        }
    }
}
