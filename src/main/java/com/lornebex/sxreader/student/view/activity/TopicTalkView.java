/*
 * Builds the screen for posting a discussion entry made of text and picked images, and packages
 * both for submission. Typing or adding images re-runs notifyTitleClickable, which enables the
 * title's submit text once either text or images exist; setTitle leaves it disabled until then.
 * Camera and album taps are forwarded to the hosting TopicTalkActivity, which hands chosen images
 * back through setImgData or addSingleImg. When the user submits, contentFilter reads the current
 * text and adapter data.
 */
package com.lornebex.sxreader.student.view.activity;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.util.MaxTextLengthFilter;
import cn.prirarel.widget.UICToast;

import com.system.util.file.FileUriUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicTalkBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicTalk;
import com.lornebex.sxreader.student.presenter.activity.community.TopicTalkActivity;
import com.lornebex.sxreader.student.presenter.adapter.ReadThoughtsAdapter;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 社区功能-发布说说View
 */
public class TopicTalkView extends BaseView {
    @BindView(R.id.rl_title)
    TitleCommonView titleView;
    @BindView(R.id.et_community_content)
    EditText etThoughtsContent;
    @BindView(R.id.tv_community_text_tips)
    TextView tvThoughtsTip;
    @BindView(R.id.recycler_view)
    RecyclerView rvImg;

    private ReadThoughtsAdapter mReadThoughtsAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.activity_topic_talk;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(mActivity, true);

        // The image grid starts hidden and becomes visible only once images are supplied.
        rvImg.setVisibility(View.GONE);
        mReadThoughtsAdapter = new ReadThoughtsAdapter(mActivity);

        // Lays the picked images out three per row.
        rvImg.setLayoutManager(new GridLayoutManager(mActivity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止RecyclerView滑动
            }
        });
        rvImg.setAdapter(mReadThoughtsAdapter);


        // Android applies input filters in array order, so the 5000-character cap with its toast
        // text is checked before ChineseFilter sees the input.
        MaxTextLengthFilter mFilter = new MaxTextLengthFilter(5000, "内容最多只能输入5000个字");
        etThoughtsContent.setFilters(new InputFilter[]{mFilter, new ChineseFilter()});
        etThoughtsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, deletions included, so the counter and the submit state
            // follow the text all the way down to zero characters.
            @Override
            public void afterTextChanged(Editable s) {
                notifyTitleClickable();
                tvThoughtsTip.setText("当前已输入" + s.length() + "个字");
            }
        });
    }

    /**
     * Precondition: this view must be hosted by TopicTalkActivity, otherwise the cast throws
     * ClassCastException.
     */
    private TopicTalkActivity getPresenter() {
        return (TopicTalkActivity) mActivity;
    }

    @OnClick(R.id.ll_camera)
    void toCamera() {
        getPresenter().toCamera();
    }

    @OnClick(R.id.ll_album)
    void toAlbum() {
        getPresenter().toAlbum();
    }

    /**
     * After the builder draws, the right-hand submit text is forced to mid gray and made
     * unclickable, so the screen opens with submit disabled until notifyTitleClickable finds
     * content.
     */
    public void setTitle(View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        titleView.enableSubmitOnlyClick();
        new TitleCommonView.Builder(titleView)
                .setLeftClickListener(listenerLeft)
                .setRightClickListener(listenerRight)
                .setTitle("参与讨论")
                .setTextRight("提交")
                .setImgLeftResId(TitleImg.getImageResId("return"))
                .draw();
        titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtMidGray));
        titleView.getTvRight().setClickable(false);
    }

    public TitleCommonView getTitleView() {
        return titleView;
    }

    /**
     * An empty list leaves the adapter untouched; it only keeps the grid visible if earlier images
     * remain, and it returns without refreshing the submit state. Any URI that FileUriUtil cannot
     * turn into a File is skipped, so three URIs with one unresolvable give two beans.
     */
    public void setImgData(List<Uri> imgList) {
        if (imgList.isEmpty()) {
            if (mReadThoughtsAdapter.getItemCount() > 0) {
                rvImg.setVisibility(View.VISIBLE);
            } else {
                rvImg.setVisibility(View.GONE);
            }
            return;
        }
        rvImg.setVisibility(View.VISIBLE);
        List<ReadThoughtsImageBean> item = new ArrayList<>();
        for (Uri uri : imgList) {
            File file = FileUriUtil.getFileFromUri(mActivity, uri);
            if (file == null) {
                continue;
            }
            item.add(new ReadThoughtsImageBean("", file.getPath(), uri));
        }
        mReadThoughtsAdapter.setData(item);
        notifyTitleClickable();
    }

    /**
     * A null URI is ignored entirely; otherwise imgPath is stored exactly as given, without being
     * derived from the URI.
     */
    public void addSingleImg(Uri imgUri, String imgPath) {
        if (null != imgUri) {
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> item = new ArrayList<>();
            item.add(new ReadThoughtsImageBean("", imgPath, imgUri));
            mReadThoughtsAdapter.setData(item);
            notifyTitleClickable();
        }
    }

    public ReadThoughtsAdapter getReadThoughtsAdapter() {
        return mReadThoughtsAdapter;
    }

    /**
     * Submit is enabled when the text is non-empty or the adapter holds at least one image. Text
     * is checked first, so the image list is consulted only when the box is empty.
     */
    public void notifyTitleClickable() {
        if (!TextUtils.isEmpty(etThoughtsContent.getText().toString())) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
            return;
        }
        if (!mReadThoughtsAdapter.getData().isEmpty()) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtMidGray));
            titleView.getTvRight().setClickable(false);
        }
    }

    /**
     * When both text and images are empty, a toast is shown, focus returns to the text box, and
     * the returned bean has a null request and an empty image list, so callers must check for the
     * null request before sending. Otherwise the image list is set only if images exist, and the
     * request carries the typed text after two empty strings.
     */
    public CommunityTopicTalkBean contentFilter() {
        if (TextUtils.isEmpty(etThoughtsContent.getText().toString()) && mReadThoughtsAdapter.getData().isEmpty()) {
            UICToast.instance().showNormalToast("请输入内容或者添加图片");
            etThoughtsContent.requestFocus();
            return new CommunityTopicTalkBean(null, new ArrayList<>());
        }
        CommunityTopicTalkBean bean = new CommunityTopicTalkBean();
        if (mReadThoughtsAdapter.getData().size() > 0) {
            bean.setImgList(mReadThoughtsAdapter.getData());
        }
        String content = etThoughtsContent.getText().toString();
        bean.setRequestCommunityTopicTalk(new RequestCommunityTopicTalk("", "", content));
        return bean;
    }
}
