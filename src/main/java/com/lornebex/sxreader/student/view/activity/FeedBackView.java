/*
 * Builds the feedback screen: a content box, a picked-image grid and four type labels, of which
 * exactly one is marked as selected. FeedBackActivity drives it, calling setTitle and the image
 * setters and, on submit, reading getSelectedType and contentFilter. The album and camera rows
 * hand control back to the activity through getPresenter. The selected label is held in
 * curTextView and shown by its left-hand circle drawable.
 */
package com.lornebex.sxreader.student.view.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.util.EmojiFilter;
import cn.prirarel.widget.UICToast;

import com.system.util.file.FileUriUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.mine.FeedBackActivity;
import com.lornebex.sxreader.student.presenter.adapter.ReadThoughtsAdapter;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackView extends BaseView {

    @BindView(R.id.rl_title) TitleCommonView titleView;
    @BindView(R.id.et_content) EditText etContent;
    @BindView(R.id.recycler_view_img) RecyclerView rvImg;
    private ReadThoughtsAdapter mReadThoughtsAdapter;
    /**
     * The currently selected type label; initView sets it to tv_1 and the click listener replaces
     * it.
     */
    private TextView curTextView;

    @Override
    public int getRootViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorThemeTxt));
        TextView tv1 = bindView(R.id.tv_1);
        TextView tv2 = bindView(R.id.tv_2);
        TextView tv3 = bindView(R.id.tv_3);
        TextView tv4 = bindView(R.id.tv_4);

        mReadThoughtsAdapter = new ReadThoughtsAdapter(mActivity);
        // Three images per row, with no vertical scrolling in the grid itself.
        rvImg.setLayoutManager(new GridLayoutManager(mActivity, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvImg.setAdapter(mReadThoughtsAdapter);

        // Only the emoji filter is set, so the content has no length cap here.
        etContent.setFilters(new InputFilter[]{new EmojiFilter()});


        // Clicking another label unmarks the current one, marks the clicked one and makes it
        // current. Example: with tv_1 current, a tap on tv_3 clears tv_1's circle and checks
        // tv_3's, and getSelectedType then returns tv_3's text.
        View.OnClickListener typeListener = (View view) -> {
            TextView clickedTv = (TextView) view;
            //选择的是当前类型，就不用改变状态了
            if (clickedTv.getText().equals(curTextView.getText())) {
                return;
            }
            setTextViewDrawable(curTextView, false);
            curTextView = clickedTv;
            setTextViewDrawable(curTextView,true);
        };

        setTextViewDrawable(tv1, true);
        setTextViewDrawable(tv2, false);
        setTextViewDrawable(tv3, false);
        setTextViewDrawable(tv4, false);
        tv1.setOnClickListener(typeListener);
        tv2.setOnClickListener(typeListener);
        tv3.setOnClickListener(typeListener);
        tv4.setOnClickListener(typeListener);
        // curTextView is assigned here, before any click can reach the listener that reads it.
        curTextView = tv1;
    }

    private FeedBackActivity getPresenter() {
        return (FeedBackActivity) mActivity;
    }

    @OnClick(R.id.ll_album)
    void toAlbum() {
        getPresenter().toAlbum();
    }

    @OnClick(R.id.ll_camera)
    void toCamera() {
        getPresenter().toCamera();
    }

    /**
     * Puts the check or uncheck circle on the left of the label and sets the other three compound
     * drawables to none; the bounds come from the drawable's minimum size.
     */
    public void setTextViewDrawable(TextView textView, boolean isCheck) {
        Drawable drawable;
        if (isCheck) {
            drawable =  ContextCompat.getDrawable(mActivity, R.drawable.shape_circle_check);
        } else {
            drawable =  ContextCompat.getDrawable(mActivity, R.drawable.shape_circle_uncheck);
        }
        /** 这一步必须要做,否则不会显示. */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null,null);
    }

    public String getSelectedType() {
        return curTextView.getText().toString();
    }

    /**
     * Draws the title bar with a back image, the feedback title and a submit text. The submit text
     * is not greyed or disabled here, so it stays as the builder draws it.
     */
    public void setTitle(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        titleView.enableSubmitOnlyClick();
        new TitleCommonView.Builder(titleView)
                .setRightClickListener(rightListener)
                .setLeftClickListener(leftListener)
                .setTitle(mActivity.getString(R.string.feedback))
                .setImgLeftResId(TitleImg.getImageResId("return"))
                .setTextRight(mActivity.getString(R.string.submit))
                .draw();
    }
    public TitleCommonView getTitleView() {
        return titleView;
    }

    /**
     * An empty list only adjusts visibility from the adapter's current items. Otherwise uris with
     * no matching file are skipped and the rest become beans handed to the adapter.
     */
    public void setImgData(List<Uri> uris) {
        if (uris.isEmpty()) {
            if (mReadThoughtsAdapter.getItemCount() > 0) {
                rvImg.setVisibility(View.VISIBLE);
            } else {
                rvImg.setVisibility(View.GONE);
            }
        } else {
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> imageBeans = new ArrayList<>();
            for (Uri uri : uris) {
                File file = FileUriUtil.getFileFromUri(mActivity, uri);
                if (file == null) {
                    continue;
                }
                String path = file.getPath();
                ReadThoughtsImageBean bean = new ReadThoughtsImageBean("", path, uri);
                imageBeans.add(bean);
            }
            mReadThoughtsAdapter.setData(imageBeans);
        }
    }

    /**
     * A null uri is ignored; otherwise the grid is shown and a one-item list built from the given
     * path goes to the adapter.
     */
    public void addSingleImg(Uri uri, String path) {
        if (uri != null) {
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> imageBeans = new ArrayList<>();
            ReadThoughtsImageBean bean = new ReadThoughtsImageBean("", path, uri);
            imageBeans.add(bean);
            mReadThoughtsAdapter.setData(imageBeans);
        }
    }

    public ReadThoughtsAdapter getReadThoughtsAdapter() {
        return mReadThoughtsAdapter;
    }

    /**
     * Returns the content text, or null after a toast when the box is empty, so callers must check
     * for null before sending.
     */
    public String contentFilter() {
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            UICToast.instance().showNormalToast("反馈内容是必填项");
        } else {
            return etContent.getText().toString();
        }
        return null;
    }
}
