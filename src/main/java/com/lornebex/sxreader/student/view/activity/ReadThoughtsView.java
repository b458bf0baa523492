/*
 * Drives the reading-reflection editor: a single-line title, a content field with a live character
 * count, and a three-column image grid. Album and camera picks are routed through the hosting
 * ReadThoughtsActivity. Images arrive as local files through setImgData or addSingleImg, or as
 * URLs when notifyViews restores saved work, and ReadThoughtsAdapter holds all of them.
 * notifyViews records the restored content and images in content and imgList, which
 * notifyTitleClickable compares against. contentFilter packs the current title, text and images
 * into a ReadThoughtsBean, and hasContents reports whether anything has been entered.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.util.EmojiFilter;
import cn.prirarel.util.MaxTextLengthFilter;
import cn.prirarel.widget.UICToast;

import com.system.util.file.FileUriUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.net.request.RequestReadThoughts;
import com.lornebex.sxreader.student.presenter.activity.task.ReadThoughtsActivity;
import com.lornebex.sxreader.student.presenter.adapter.ReadThoughtsAdapter;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadThoughtsView extends BaseView {

    @BindView(R.id.rl_title)
    TitleCommonView titleView;              //标题栏

    @BindView(R.id.et_task_title)
    EditText etThoughtsTitle;

    @BindView(R.id.et_task_content)
    EditText etThoughtsContent;             //心得内容

    @BindView(R.id.tv_task_text_tips)
    TextView tvThoughtsTip;                 //字数提示

    @BindView(R.id.recycler_view)
    RecyclerView rvImg;

    /**
     * Owns the image list; its data is what contentFilter submits and what hasContents counts.
     */
    private ReadThoughtsAdapter mReadThoughtsAdapter;

    /**
     * Baseline images recorded by notifyViews, empty until then; isListSame compares it with the
     * adapter's data.
     */
    private List<ReadThoughtsImageBean> imgList = new ArrayList<>();
    /**
     * Baseline text recorded by notifyViews; it starts empty, so a fresh editor is compared
     * against an empty string.
     */
    private String content = "";

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(mActivity, true);
        // The grid starts hidden and is shown once an image is added or restored.
        rvImg.setVisibility(View.GONE);
        mReadThoughtsAdapter = new ReadThoughtsAdapter(mActivity);
        // Vertical scrolling is switched off so the grid never scrolls on its own.
        rvImg.setLayoutManager(new GridLayoutManager(mActivity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvImg.setAdapter(mReadThoughtsAdapter);

        // Only EmojiFilter applies to the content; unlike the title, it has no length cap.
        etThoughtsContent.setFilters(new InputFilter[]{new EmojiFilter()});
        etThoughtsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyTitleClickable();
                // The tip counts editable.length() after each change; typing five letters shows 5.
                tvThoughtsTip.setText("当前已输入" + editable.length() + "个字");
            }
        });

        // When the content can scroll, the parent is told not to intercept touches so a drag
        // scrolls the text field, and it may intercept again on ACTION_UP. Returning false leaves
        // the EditText to handle the touch itself, for the cursor and selection.
        etThoughtsContent.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.et_task_content) {
                if (canVerticalScroll(etThoughtsContent)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });

        // The title is capped at 100 characters, with this message as the over-limit notice, and
        // also passes through ChineseFilter.
        MaxTextLengthFilter mTextLengthFilter = new MaxTextLengthFilter(100,"作品名称最多只能输入100个字");
        etThoughtsTitle.setFilters(new InputFilter[] {mTextLengthFilter,new ChineseFilter()});
        etThoughtsTitle.setSingleLine(true);
    }


    private ReadThoughtsActivity getPresenter() {
        return (ReadThoughtsActivity) mActivity;
    }

    @OnClick(R.id.tv_album)
    void toAlbum() {
        getPresenter().toAlbum();
    }

    @OnClick(R.id.tv_camera)
    void toCamera() {
        getPresenter().toCamera();
    }

    /**
     * Once the builder draws, the right-hand submit text is forced to dark gray and clickable, so
     * it is enabled from the start.
     */
    public void setTitle(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        titleView.enableSubmitOnlyClick();
        new TitleCommonView.Builder(titleView)
                .setRightClickListener(rightListener)
                .setLeftClickListener(leftListener)
                .setTitle(mActivity.getString(R.string.read_thoughts))
                .setImgLeftResId(TitleImg.getImageResId("return"))
                .setTextRight(mActivity.getString(R.string.submit))
                .draw();
        titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
        titleView.getTvRight().setClickable(true);
    }


    /**
     * 判断一个EditText中文本是否可以垂直滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Zero means the text exactly fits. When the text is shorter than the view, the difference
        // is negative, and at scrollY 0 both tests below fail. Example: a layout height of 500 and
        // a view of 300 with 20 and 20 padding give an extent of 260 and a difference of 240, so
        // scrollY 0 returns true because 0 < 239.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    public TitleCommonView getTitleView() {
        return titleView;
    }

    public EditText getEtThoughtsContent() {
        return etThoughtsContent;
    }

    /**
     * An empty list changes only visibility: the grid stays shown if the adapter already holds
     * items. For a non-empty list, each Uri is resolved to a File, and a Uri with no file is
     * skipped. Each bean gets an empty URL, the file path and the Uri. If every Uri is skipped,
     * setData still gets an empty list while the grid is shown.
     */
    public void setImgData(List<Uri> imgUriList) {
        if (imgUriList.isEmpty()) {
            //	为空时恢复原先状态
            if (mReadThoughtsAdapter.getItemCount() > 0) {
                //	证明数据已装入过 不为空
                rvImg.setVisibility(View.VISIBLE);
            } else {
                rvImg.setVisibility(View.GONE);
            }

        } else {
            rvImg.setVisibility(View.VISIBLE);

            List<ReadThoughtsImageBean> append = new ArrayList<>();
            for (Uri uri : imgUriList) {
                File file = FileUriUtil.getFileFromUri(mActivity, uri);
                if (file == null) {
                    continue;
                }
                append.add(new ReadThoughtsImageBean("", file.getPath(),uri));
            }
            mReadThoughtsAdapter.setData(append);
            notifyTitleClickable();
        }

    }

    /**
     * A null uri is ignored; path is stored as given and is not derived from uri.
     */
    public void addSingleImg(Uri uri,String path) {
        if (uri != null) {
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> append = new ArrayList<>();
            append.add(new ReadThoughtsImageBean("", path,uri));
            mReadThoughtsAdapter.setData(append);
            notifyTitleClickable();
        }
    }

    /**
     * An empty title or content leaves that field as it is. setText fires afterTextChanged before
     * this.content is updated, so that first notifyTitleClickable compares against the previous
     * baseline.
     */
    public void notifyViews(List<String> imgUrl, String content, String title) {

        if (!TextUtils.isEmpty(title)) {
            etThoughtsTitle.setText(title);
            etThoughtsTitle.setSelection(title.length());
        }

        if (!TextUtils.isEmpty(content)) {
            etThoughtsContent.setText(content);
            // EmojiFilter also applies to setText, so the stored text can be shorter than content
            // and content.length() could be past its end; the exception is logged and ignored.
            try {
                etThoughtsContent.setSelection(content.length());
            } catch (Exception e) {
                Log.e("test", "" + e.toString());
            }
            this.content = content;
        }
        if (imgUrl != null && !imgUrl.isEmpty()) {
            // refreshData runs on the adapter before the URL beans, which have no local path or
            // Uri, are set; the same list then becomes the imgList baseline.
            mReadThoughtsAdapter.refreshData();
            rvImg.setVisibility(View.VISIBLE);
            List<ReadThoughtsImageBean> restartImgList = new ArrayList<>();
            for (String url : imgUrl) {
                ReadThoughtsImageBean bean = new ReadThoughtsImageBean(url, "",null);
                restartImgList.add(bean);
            }
            mReadThoughtsAdapter.setData(restartImgList);

            imgList = restartImgList;
        }

    }

    public ReadThoughtsAdapter getReadThoughtsAdapter() {
        return mReadThoughtsAdapter;
    }

    //  内容过滤
    public ReadThoughtsBean contentFilter(boolean isShowToast) {
        // The input counts as empty only when both the content text and the adapter's images are
        // empty; a title alone does not count. Focus moves to the content field even when no toast
        // is shown. A bean with null readThoughts and an empty list is returned rather than null.
        if (TextUtils.isEmpty(etThoughtsContent.getText().toString())
                && mReadThoughtsAdapter.getData().isEmpty()) {
            if (isShowToast) {
                UICToast.instance().showNormalToast("请输入内容或者添加图片");
            }
            etThoughtsContent.requestFocus();
            return new ReadThoughtsBean(null, new ArrayList<>());
        } else {
            ReadThoughtsBean bean = new ReadThoughtsBean();
            if (mReadThoughtsAdapter.getData().size() > 0) {
                bean.setImgList(mReadThoughtsAdapter.getData());
            }
            String content = etThoughtsContent.getText().toString();
            String title = etThoughtsTitle.getText().toString();
            // Only content and title come from the fields; the other three arguments are empty
            // strings, and the image list is set only when the adapter has images.
            bean.setReadThoughts(new RequestReadThoughts("", content,title, "", ""));
            return bean;
        }
    }

    // 判断是否有输入内容
    public boolean hasContents() {
        // Unlike contentFilter, this counts a non-empty title as content.
        if(!TextUtils.isEmpty(etThoughtsTitle.getText().toString())){
            return true;
        }else if (!TextUtils.isEmpty(etThoughtsContent.getText().toString())) {
            return true;
        } else
            return mReadThoughtsAdapter.getItemCount() > 0;
    }

    /**
     * Content is compared with its baseline first and the image lists only when the text matches.
     * Every branch gives the submit text the same dark-gray color and makes it clickable, so it
     * stays enabled whatever the comparison finds.
     */
    public void notifyTitleClickable() {
        if (!content.equals(etThoughtsContent.getText().toString())) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else if ( !isListSame(imgList,mReadThoughtsAdapter.getData())) {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        } else {
            titleView.getTvRight().setTextColor(ContextCompat.getColor(mActivity, R.color.colorTxtDarkGray));
            titleView.getTvRight().setClickable(true);
        }
    }

    /**
     * Order matters and elements are compared with ReadThoughtsImageBean.equals. For example, [a,
     * b] against [b, a] gives false, different sizes give false, and two empty lists give true.
     */
    public boolean isListSame(List<ReadThoughtsImageBean> list1, List<ReadThoughtsImageBean> list2) {
        if (list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                boolean dif = list1.get(i).equals(list2.get(i));
                if (!dif) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int getRootViewId() {
        // This layout must contain every id bound or clicked above.
        return R.layout.activity_read_thoughts;
    }
}
