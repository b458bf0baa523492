/*
 * Drives the audio player screen: a top area with cover, background image, chapter name, times,
 * seek bar and play controls, and a draggable chapter list below it. initView sets up the list
 * header and adapter, then waits for the first layout to size the ScrollLayout; setInfo later
 * fills everything from a ResponseAudioInfo. Play state and shelf state live in view tags on
 * ivPlay and ivTitleRight, read back by isPlaying and isBookAlreadyInShelf. The background cover
 * is downloaded on an AsyncTask and passed through BlurTool on the main thread, and
 * onPresenterDestroy cancels any pending download.
 */
package com.lornebex.sxreader.student.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.prirarel.image.BlurTool;
import cn.prirarel.lv.NoScrollListView;
import cn.prirarel.scrolllayout.ContentScrollView;
import cn.prirarel.scrolllayout.ScrollLayout;
import cn.prirarel.util.UICDisplayTool;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.AudioChapterBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.ResponseAudioInfo;
import com.lornebex.sxreader.student.player.audio.AudioChapter;
import com.lornebex.sxreader.student.player.audio.AudioUtil;
import com.lornebex.sxreader.student.presenter.adapter.AudioPlayChapterLvAdapter;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressTask;
import com.lornebex.sxreader.student.widget.AudioPlayChapterHeaderView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioPlayView extends BaseView {

    @BindView(R.id.iv_cover_bg)
    ImageView ivCoverBg;

    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;

    @BindView(R.id.tv_chapter_name)
    TextView tvChapterName;

    @BindView(R.id.iv_cover)
    ImageView ivCover;

    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;

    @BindView(R.id.seek_bar_play)
    SeekBar playBar;

    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;

    @BindView(R.id.iv_play)
    ImageView ivPlay;

    @BindView(R.id.iv_last)
    ImageView ivLast;

    @BindView(R.id.iv_next)
    ImageView ivNext;

    @BindView(R.id.scroll_layout)
    ScrollLayout scrollLayout;  // 下面拖出来的view

    @BindView(R.id.content_scroll_layout)
    ContentScrollView contentScrollView;

    @BindView(R.id.ll_top_player_view)
    LinearLayout llTopView;

    @BindView(R.id.audio_chapter_header_view)
    AudioPlayChapterHeaderView audioPlayChapterHeaderView;  // 滚动展开的文字判定

    @BindView(R.id.list_view)
    NoScrollListView listView;

    /**
     * Header added to the list in code; a separate instance from audioPlayChapterHeaderView bound
     * from the layout, and setInfo and onScrollFinished update both.
     */
    private AudioPlayChapterHeaderView mAudioPlayChapterHeaderView;

    private AudioPlayChapterLvAdapter mAudioPlayChapterAdapter;

    @Override
    protected int getRootViewId() {
        return R.layout.activity_audio_play;
    }

    @Override
    protected void initView() {

        StatusBarTool.instance().translucentStatusBar(mActivity);
        StatusBarTool.instance().setStatusBarMode(mActivity, true);  // 更改一下状态文字颜色，为暗

        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set.
        mAudioPlayChapterHeaderView = new AudioPlayChapterHeaderView(mActivity);
        listView.addHeaderView(mAudioPlayChapterHeaderView);

        mAudioPlayChapterAdapter = new AudioPlayChapterLvAdapter(mActivity);
        listView.setAdapter(mAudioPlayChapterAdapter);

        initScrollLayout();
    }

    /**
     * Registers two listeners: a one-shot layout listener that sizes the ScrollLayout once
     * llTopView has a height, and a scroll listener that toggles the layout-bound header and stops
     * both headers' marquees.
     */
    public void initScrollLayout() {
        // 布局完成前无法得到view宽高，等布局完成后再计算
        llTopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需计算一次，移除回调
                llTopView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Example: screen height 1920, top view height 800 and status bar 60 give 1060,
                // used as both the exit and the maximum offset.
                int maxOffset =
                        UICDisplayTool.screenHeight()
                                - llTopView.getHeight()
                                - StatusBarTool.instance().getStatusBarHeight(mActivity); // 屏幕高度 - 状态栏高度 - 顶部高度

                // 设置退出偏移和最大偏移
                scrollLayout.setExitOffset(maxOffset);
                scrollLayout.setMaxOffset(maxOffset);

                // 通知重绘
                scrollLayout.requestLayout();
                scrollLayout.invalidate();

                // 默认展开状态，内容区域可以滚动
                scrollLayout.setToOpen();
            }
        });
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
                // Only an exact 0 shows the header; any other progress value hides it.
                if (currentProgress == 0) {
                    // 展开状态时或者即将处于展开状态时
                    audioPlayChapterHeaderView.setVisibility(View.VISIBLE);
                } else {
                    audioPlayChapterHeaderView.setVisibility(View.GONE);
                }
            }

            // 隐藏或展开到顶
            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
                // Stops the marquee on both header instances, not only the one currently visible.
                audioPlayChapterHeaderView.stopMarquee();
                mAudioPlayChapterHeaderView.stopMarquee();
            }

            // Child scroll positions are not used.
            @Override
            public void onChildScroll(int top) {
            }
        });
    }

    public final AudioPlayChapterLvAdapter getAudioPlayChapterAdapter() {
        return mAudioPlayChapterAdapter;
    }

    /**
     * Fills the screen from one response: shelf flag and chapter name first, then cover,
     * background, headers and list, and last the current chapter, which is either the saved
     * currentContentId with its saved time or, when none is saved, the first list entry at
     * position 0.
     */
    public void setInfo(ResponseAudioInfo info) {

        notifyAddBookStatus(info.data.bookshelf);
        setCurChapterName(info.data.currentContentsDetail);
        GlideApp.with(mActivity)
                .load(info.data.coverUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_cover)
                .error(R.drawable.ic_default_cover)
                .into(ivCover);

        // 本地默认图
        Bitmap defaultBitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.ic_default_cover);
        // The default cover is decoded up front so the background task can fall back to it when
        // the download or decode fails.
        setCoverBgByBlurImage(mActivity, ivCoverBg, info.data.coverUrl, defaultBitmap);

        // 更改bg显示比例
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) ivCoverBg.getLayoutParams());
        // Width is the screen width and height keeps a 102:146 ratio with integer division; a
        // 1080-pixel screen gives 1080 * 146 / 102 = 1545.
        params.width = UICDisplayTool.screenWidth();
        params.height = UICDisplayTool.screenWidth() * 146 / 102;
        ivCoverBg.setLayoutParams(params);

        // Both header instances receive the same book name, chapter count and book id.
        mAudioPlayChapterHeaderView.setInfo(info.data.bookName,
                info.data.chapterCnt,
                info.data.bookId);

        audioPlayChapterHeaderView.setInfo(info.data.bookName,
                info.data.chapterCnt,
                info.data.bookId);

        mAudioPlayChapterAdapter.setData(info.data.listenUrlList);

        // 设置当前播放内容
        if (TextUtils.isEmpty(info.data.currentContentId)) {
            // 如果没播过，那么就播放第一首了
            if (info.data.listenUrlList.isEmpty()) {
                // With no chapters the method stops here, leaving the time labels, seek bar and
                // previous/next icons as they were.
                return;
            }
            // The first chapter's duration becomes the seek bar maximum and the shown position
            // starts at 0.
            AudioChapterBean bean = info.data.listenUrlList.get(0);
            setCurPlayItem(bean);  // 高亮显示
            setMaxPosition(bean.audioListenUrlTime);
            setCurPosition(0);
            setCurChapterName(bean.contentsDetail);

            // 变换首尾
            notifyNextLastIcon(bean.contentId);
        } else {
            // Here the highlight is set by id, and the total and position come from the response
            // rather than from a list entry.
            mAudioPlayChapterAdapter.setCurrentChapter(info.data.currentContentId);  // 高亮显示
            setMaxPosition(info.data.audioListenUrlTime);
            setCurPosition(info.data.currentAudioTime);
            setCurChapterName(info.data.currentContentsDetail);

            // 变换首尾
            notifyNextLastIcon(info.data.currentContentId);
        }


    }

    /**
     * Takes milliseconds: the label shows whole seconds via formatElapsedTime (125000 gives 125 s,
     * shown as 02:05), while the seek bar max keeps the raw milliseconds cast to int. The null
     * checks let it run after unbind has cleared the views.
     */
    public void setMaxPosition(long max) {
        if (null != tvTotalTime) {
            tvTotalTime.setText(DateUtils.formatElapsedTime(max / 1000));
        }
        if (null != playBar) {
            playBar.setMax((int) max);
        }
    }

    /**
     * Same units as setMaxPosition, so progress and max compare directly on the seek bar.
     */
    public void setCurPosition(long curPosition) {
        if (null != tvPlayTime) {
            tvPlayTime.setText(DateUtils.formatElapsedTime(curPosition / 1000));
        }
        if (null != playBar) {
            playBar.setProgress((int) curPosition);
        }
    }

    public void setCurPlayItem(AudioChapterBean bean) {
        mAudioPlayChapterAdapter.setCurrentChapter(bean);
    }

    /**
     * Builds a bean from the AudioChapter that AudioUtil returns for the id, copying uri,
     * duration, id and title; an id with no match leaves the highlight unchanged.
     */
    public void setCurPlayItem(String curPlayId) {
        AudioChapter ac = AudioUtil.getAudioChapterById(curPlayId);
        if (null != ac) {
            AudioChapterBean bean = new AudioChapterBean();
            bean.audioListenUrl = ac.uri;
            bean.audioListenUrlTime = ac.duration;
            bean.contentId = ac.id;
            bean.contentsDetail = ac.title;

            mAudioPlayChapterAdapter.setCurrentChapter(bean);
        }
    }

    /**
     * The tag stores the state read by isPlaying, so the icon and the flag change together here.
     */
    public void setPlayPause(boolean isPlaying) {
        if (isPlaying) {
            ivPlay.setImageResource(R.drawable.ic_audio_pause);
        } else {
            ivPlay.setImageResource(R.drawable.ic_audio_play);
        }
        ivPlay.setTag(isPlaying);
    }

    /**
     * Reads the tag set by setPlayPause; before its first call the tag is null and this returns
     * false.
     */
    public final boolean isPlaying() {
        if (null == ivPlay.getTag()) {
            return false;
        }
        return (boolean) ivPlay.getTag();
    }

    /**
     * Updates only the text, not the seek bar, and does nothing while playing.
     */
    public void setCurrentPositionTxtWhenPause(long position) {
        if (isPlaying()) {
            return;
        }
        tvPlayTime.setText(DateUtils.formatElapsedTime(position / 1000));
    }

    /**
     * An empty or null name hides the label with INVISIBLE, so it keeps its space in the layout.
     */
    public void setCurChapterName(String curChapterName) {
        if (TextUtils.isEmpty(curChapterName)) {
            tvChapterName.setVisibility(View.INVISIBLE);
        } else {
            tvChapterName.setVisibility(View.VISIBLE);
            tvChapterName.setText(curChapterName);
        }
    }

    /**
     * The previous and next buttons are checked independently, so a chapter that is both first and
     * last gets both plain icons and both buttons unclickable.
     */
    public void notifyNextLastIcon(String curPlayId) {
        // 变换首尾
        if (mAudioPlayChapterAdapter.isFirstInPlayQueue(curPlayId)) {
            ivLast.setImageResource(R.drawable.ic_last);
            ivLast.setClickable(false);
        } else {
            ivLast.setImageResource(R.drawable.ic_last_check);
            ivLast.setClickable(true);
        }

        if (mAudioPlayChapterAdapter.isLastInPlayQueue(curPlayId)) {
            ivNext.setImageResource(R.drawable.ic_next);
            ivNext.setClickable(false);
        } else {
            ivNext.setImageResource(R.drawable.ic_next_check);
            ivNext.setClickable(true);
        }
    }

    public SeekBar getPlaySeekBar() {
        return playBar;
    }

    // 释放图片加载任务的引用
    @Override
    public void onPresenterDestroy() {
        // cancel(true) may interrupt the download thread, and a cancelled AsyncTask skips
        // onPostExecute, so the callback never runs against released views; clearing the field
        // lets a later setInfo start a new task.
        super.onPresenterDestroy();
        if (null != mLoadNetImageTask) {
            mLoadNetImageTask.cancel(true);
        }
        mLoadNetImageTask = null;
    }

    /**
     * Sets the icon, forwards the flag to the AudioProgressTask singleton, and stores it in the
     * tag read by isBookAlreadyInShelf.
     */
    public void notifyAddBookStatus(boolean isAdd) {

        if (isAdd) {
            ivTitleRight.setImageResource(R.drawable.ic_add_book_check);
        } else {
            ivTitleRight.setImageResource(R.drawable.ic_add_book);
        }

        AudioProgressTask.instance().setBookInShelfStatus(isAdd);

        ivTitleRight.setTag(isAdd);
    }

    /**
     * Returns false until notifyAddBookStatus has run once.
     */
    public final boolean isBookAlreadyInShelf() {
        if (null == ivTitleRight.getTag()) {
            return false;
        }
        return (boolean) this.ivTitleRight.getTag();
    }

    /**
     * Starts a download only when no task is pending, so a call during a running load is ignored,
     * URL included. The callback sets the BlurTool.getBlurImage result on the image view and
     * clears the field, which lets the next call start a new task.
     */
    private void setCoverBgByBlurImage(Context context, final ImageView imageView, String imgUrl, final Bitmap defaultBitmap) {
        if (null == mLoadNetImageTask) {
            mLoadNetImageTask = new LoadNetImageTask(imgUrl, defaultBitmap, new LoadNetImageTask.CallBack() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (null != imageView) {
                            imageView.setImageBitmap(BlurTool.getBlurImage(context, bitmap));
                        }
                    }
                    mLoadNetImageTask = null;
                }
            });
            mLoadNetImageTask.execute();
        }
    }

    private LoadNetImageTask mLoadNetImageTask;

    /**
     * Downloads and decodes one bitmap off the main thread, then hands it, or the default bitmap
     * when that fails, to the callback on the main thread.
     */
    private static class LoadNetImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String mUrl;
        private CallBack mCallBack;
        private Bitmap mDefaultBitmap;

        public interface CallBack {
            void loadSuccess(Bitmap bp);
        }

        public LoadNetImageTask(String url, Bitmap defaultBitmap, CallBack callBack) {
            mUrl = url;
            mCallBack = callBack;
            mDefaultBitmap = defaultBitmap;
        }

        /**
         * 后台处理
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            // A malformed URL leaves imgUrl null, which returns null and so leads to the default
            // bitmap.
            URL imgUrl = null;
            Bitmap bitmap = null;
            try {
                imgUrl = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                if (null == imgUrl) {
                    return null;
                }
                // The nested finally blocks close the stream before disconnecting, and disconnect
                // even when connecting or reading throws.
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                try {
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // the default bitmap.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    return bitmap;
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 改变主界面内容
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // loadSuccess is called on every completed, uncancelled run, with the default bitmap
            // standing in for a failed download.
            if (null == result) {
                mCallBack.loadSuccess(mDefaultBitmap);
            } else {
                mCallBack.loadSuccess(result);
            }
        }
    }
}
