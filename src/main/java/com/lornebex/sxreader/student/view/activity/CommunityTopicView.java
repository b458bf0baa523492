/*
 * Builds and checks the screen for writing a community topic: a title box, a content box, a
 * three-column image grid and, for administrators, top and featured toggles. The hosting
 * CommunityTopicActivity calls setTitle, notifyIconStatus and the image setters, and the album and
 * camera rows hand control back to it. Each edit to either box and each image change through the
 * setters runs notifyTitleClickable. That method keeps the submit text grey and unclickable until
 * the title, the content or the grid holds something. On submit the activity calls contentFilter,
 * which reads the boxes, the grid and the toggle tags into a CommunityTopicBean.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.util.EmojiFilter;
import cn.prirarel.util.MaxTextLengthFilter;
import cn.prirarel.widget.UICToast;

import com.system.util.file.FileUriUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.net.request.RequestCommunityComment;
import com.lornebex.sxreader.student.presenter.activity.community.CommunityTopicActivity;
import com.lornebex.sxreader.student.presenter.adapter.ReadThoughtsAdapter;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunityTopicView extends BaseView {

    @BindView(R.id.rl_title) TitleCommonView titleView;
    @BindView(R.id.et_community_title) EditText etThoughtsTitle;
    @BindView(R.id.et_community_content) EditText etThoughtsContent;
    @BindView(R.id.tv_community_text_tips) TextView tvThoughtsTip;  // 当前输入的字数
    @BindView(R.id.recycler_view) RecyclerView rvImg;
    @BindView(R.id.iv_good) ImageView ivGood;
    @BindView(R.id.iv_top) ImageView ivTop;
    /**
     * Holds the picked images; notifyTitleClickable and contentFilter read its data, and the
     * activity reaches it through getReadThoughtsAdapter.
     */
    private ReadThoughtsAdapter mReadThoughtsAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.activity_community_topic;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(mActivity, true);

        // The grid stays hidden until setImgData or addSingleImg makes it visible.
        rvImg.setVisibility(View.GONE);
        mReadThoughtsAdapter = new ReadThoughtsAdapter(mActivity);
        // Three images per row; vertical scrolling is turned off on the grid itself.
        rvImg.setLayoutManager(new GridLayoutManager(mActivity, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvImg.setAdapter(mReadThoughtsAdapter);

        // The length filter runs before ChineseFilter on each edit and caps the title at 50
        // characters, showing the given warning.
        InputFilter lengthFilter = new MaxTextLengthFilter(50, "话题名称最多只能输入50个字");
        etThoughtsTitle.setFilters(new InputFilter[]{lengthFilter, new ChineseFilter()});
        etThoughtsTitle.setSingleLine(true);
        etThoughtsTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyTitleClickable();
                // The tip shows the length of whichever box changed last, so typing in the title
                // shows the title's count and typing in the content shows the content's count.
                tvThoughtsTip.setText("当前已输入" + s.length() + "个字");
            }
        });

        // Content is capped at 5000 characters and passed through EmojiFilter.
        InputFilter contentFilter = new MaxTextLengthFilter(5000, "内容最多只能输入5000个字");
        etThoughtsContent.setFilters(new InputFilter[]{contentFilter, new EmojiFilter()});
        etThoughtsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyTitleClickable();
                tvThoughtsTip.setText("当前已输入" + s.length() + "个字");
            }
        });
    }
    @OnClick(R.id.ll_album)
    void toAlbum() {
        ((CommunityTopicActivity) mActivity).toAlbum();
    }

    @OnClick(R.id.ll_camera)
    void toCamera() {
        ((CommunityTopicActivity) mActivity).toCamera();
    }

    /**
     * Draws the title bar with a back image and a submit text; submit begins grey and unclickable,
     * and only notifyTitleClickable turns it on.
     */
    public void setTitle(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        titleView.enableSubmitOnlyClick();
        new TitleCommonView.Builder(titleView)
                .setLeftClickListener(leftListener)
                .setRightClickListener(rightListener)
                .setTitle("写话题")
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
     * An empty list leaves the adapter untouched and only sets the grid's visibility from what the
     * adapter already holds. Otherwise each uri is resolved to a file, uris with no file are
     * skipped, and the resulting beans go to the adapter before the submit state is refreshed.
     * Example: three uris where one gives no file yield two beans.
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
            notifyTitleClickable();
        }
    }

    /**
     * A null uri does nothing; otherwise one bean built from the given path goes to the adapter,
     * the grid is shown and the submit state is refreshed.
     */
    public void addSingleImg(Uri uri, String path) {
        if (uri != null) {
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> imageBeans = new ArrayList<>();
            ReadThoughtsImageBean bean = new ReadThoughtsImageBean("", path, uri);
            imageBeans.add(bean);
            mReadThoughtsAdapter.setData(imageBeans);
            notifyTitleClickable();
        }
    }

    /**
     * 判断是不是管理员调用的创建话题，若是供管理员调用，则展示设置精选设置置顶
     */
    public void notifyIconStatus(boolean isAdmin) {
        // Both tags start as false on every call. The toggle listeners and contentFilter cast
        // these tags to boolean, so this method must run before either of them is used.
        ivGood.setTag(false);
        ivTop.setTag(false);

        if (isAdmin) {
            ivTop.setVisibility(View.VISIBLE);
            ivGood.setVisibility(View.VISIBLE);
            // Each tap flips the tag and swaps the image between its checked and normal drawables;
            // for example false becomes true and the checked top icon is shown.
            ivTop.setOnClickListener(v -> {
                // 设置置顶
                boolean top = (boolean) ivTop.getTag();
                top = !top;
                ivTop.setTag(top);
                if (top) {
                    ivTop.setImageResource(R.drawable.ic_community_top_check);
                } else {
                    ivTop.setImageResource(R.drawable.ic_community_top_normal);
                }

            });
            ivGood.setOnClickListener(v -> {
                // 设置精华
                boolean good = (boolean) ivGood.getTag();
                good = !good;
                ivGood.setTag(good);
                if (good) {
                    ivGood.setImageResource(R.drawable.ic_community_good_check);
                } else {
                    ivGood.setImageResource(R.drawable.ic_community_good_normal);
                }

            });
        } else{
            // Non-admins never see the toggles, so their tags stay false and the topic is sent as
            // neither top nor featured.
            ivTop.setVisibility(View.GONE);
            ivGood.setVisibility(View.GONE);
        }
    }

    /**
     * Submit is enabled if any one of title, content or image list is non-empty; only when all
     * three are empty does it go grey and unclickable again.
     */
    public void notifyTitleClickable() {
        if (!TextUtils.isEmpty(etThoughtsTitle.getText().toString())) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else if (!TextUtils.isEmpty(etThoughtsContent.getText().toString())) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else if (!mReadThoughtsAdapter.getData().isEmpty()) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtMidGray));
            titleView.getTvRight().setClickable(false);
        }
    }

    public ReadThoughtsAdapter getReadThoughtsAdapter() {
        return mReadThoughtsAdapter;
    }

    /**
     * Returns the bean to send, or an empty bean with a null comment and an empty image list when
     * a check fails. A missing title fails first and focuses the title box. Next, content and
     * images both empty fails and focuses the content box. So a topic with a title and only images
     * passes, with content as an empty string.
     */
    public CommunityTopicBean contentFilter() {
        if (TextUtils.isEmpty(etThoughtsTitle.getText().toString())) {
            UICToast.instance().showNormalToast("请输入标题");
            etThoughtsTitle.requestFocus();
        } else if (TextUtils.isEmpty(etThoughtsContent.getText().toString()) && mReadThoughtsAdapter.getData().isEmpty()) {
            UICToast.instance().showNormalToast("请输入内容或者添加图片");
            etThoughtsContent.requestFocus();
        } else {
            CommunityTopicBean bean = new CommunityTopicBean();
            // The image list is set only when at least one image has been picked.
            if (mReadThoughtsAdapter.getData().size() > 0) {
                bean.setImgList(mReadThoughtsAdapter.getData());
            }
            String content = etThoughtsContent.getText().toString();
            String title = etThoughtsTitle.getText().toString();
            // The first two request fields are empty strings here; the good and top flags come
            // from the toggle tags.
            RequestCommunityComment comment = new RequestCommunityComment("", "", content, title, (boolean)ivGood.getTag(), (boolean)ivTop.getTag());
            bean.setCommunityComment(comment);
            return bean;
        }
        // Callers can tell a failed check apart by the null comment.
        return new CommunityTopicBean(null, new ArrayList<>());
    }
}
