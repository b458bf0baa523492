/*
 * Drives the bookshelf page: a three-column grid of shelf books under a collapsing app bar, with
 * empty, no-network and list states. A tap toggles selection while delete mode is on; otherwise it
 * opens an audio book, opens an already downloaded book file, or starts a download whose progress
 * is painted onto the visible matching row. A long press enters delete mode, and selection and
 * select-all state are kept in step with HomeActivity. bindData accepts two list shapes from the
 * presenter and chooses between the empty and list layouts.
 */
package com.lornebex.sxreader.student.view.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.listener.OneTimeClickListener;
import cn.prirarel.widget.UICToast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.othershe.dutil.callback.SimpleDownloadCallback;
import com.othershe.dutil.download.DownloadManger;
import com.system.JUtils;
import com.system.util.UIUtil;
import com.system.util.file.FileUtils;
import com.zallenex.record.LogWriter;
import cn.prirarel.util.DisplayUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.bean.BookShelfListBean;
import com.lornebex.sxreader.student.data.behavior.DownloadBehaviorBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfList;
import com.lornebex.sxreader.student.player.audio.AudioService;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.adapter.ShelfBooksAdapter;
import com.lornebex.sxreader.student.presenter.fragment.BookShelfFragment;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;
import com.lornebex.sxreader.student.util.openbook.DownLoadBookUtil;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.lornebex.sxreader.student.util.view.AppBarStateChangeListener;
import com.lornebex.sxreader.student.widget.StateView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：书架页
 */

public class BookSelfView extends BaseView {

    @BindView(R.id.main_app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.rl_read_time_content)
    RelativeLayout mReadTimeContentRl;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @BindView(R.id.rl_empty)
    RelativeLayout mEmptyLayout;

    @BindView(R.id.swipe_target)
    RecyclerView mBooksRLV;

    @BindView(R.id.tv_main_title)
    TextView mTitleNameTv;
    @BindView(R.id.civ_avatar)
    CircleImageView mUserAvatarCIv;
    @BindView(R.id.iv_main_title_search)
    ImageView mToolBarSearchIv;

    @BindView(R.id.tv_read_time_hour)
    TextView tvReadTimeHour;
    @BindView(R.id.tv_read_time_minute)
    TextView tvReadTimeMinute;

    @BindView(R.id.view_main_root)
    View rootView;
    @BindView(R.id.state_view)
    StateView stateView;


    @Override
    public int getRootViewId() {
        return R.layout.view_main;
    }

    private ShelfBooksAdapter mShelfBooksAdapter;

    @Override
    public void initView() {
        stateView.addNetView().hideStatusView();
        // Pushes the shelf title down by the status bar height so it is not drawn under the status
        // bar.
        UIUtil.setMargins(bindView(R.id.rl_bookshelf_title), 0, JUtils.getStatusBarHeight(), 0, 0);
        // Both the list and the empty layout start invisible until bindData decides which one
        // applies.
        initBookShelfLayout();


        mBooksRLV.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mBooksRLV.addItemDecoration(new GridSpacingItemDecoration(3));
        mShelfBooksAdapter = new ShelfBooksAdapter(mActivity);
        mBooksRLV.setAdapter(mShelfBooksAdapter);
        mShelfBooksAdapter.addOnItemClickListener(onItemClickListener);


        // Must run after the adapter is created, because it clears the adapter's selection and
        // sets the expanded app bar look.
        notifyViews();

        mUserAvatarCIv.setOnClickListener(new OneTimeClickListener(v -> {
            Intent intent = new Intent(mActivity, ProfileActivity.class);
            mActivity.startActivity(intent);
        }));


        // Pull-to-refresh is allowed only while the app bar is fully expanded. The toggle is
        // skipped while a refresh is running, so a refresh in progress keeps its current setting.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (!swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshEnabled(state == State.EXPANDED);
                }
                setAppBarState(state);
            }
        });

    }

    private BookShelfFragment getPresenter() {
        return (BookShelfFragment) mIPresenter;
    }

    @OnClick(R.id.iv_main_title_search)
    void toSearch() {
        Intent intent = new Intent(mActivity, SearchActivity.class);
        intent.putExtra("type", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Select-all flag mirrored to HomeActivity; reset to false whenever delete mode opens or the
     * view initialises.
     */
    private boolean isAllBooksSelected;


    public final StateView getStateView() {
        return stateView;
    }

    /**
     * Time of the last accepted open of a local book, in milliseconds; used for the one-second
     * guard.
     */
    private long lastClickTime = 0;

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(BaseViewHolder baseViewHolder, int position) {
            ShelfBooksAdapter.SelfBooksViewHolder booksViewHolder = (ShelfBooksAdapter.SelfBooksViewHolder) baseViewHolder;
            if (mShelfBooksAdapter.isSelectShowing) {
                booksViewHolder.notifySelectIcon(mShelfBooksAdapter.getItem(position).getBasicBookId());
                notifySelectAllStatusByItemClick();
            } else {
                BookShelfBean book = mShelfBooksAdapter.getItem(position);
                boolean isAudio = book.isAudioBook();
                if (isAudio) {
                    AudioPlayActivity.newInstance(mActivity, book);
                } else {
                    String myBookId = book.getMyBookId();
                    int type = book.getType();
                    String bookUrl = book.getBookUrl();
                    String fileName = FileUtils.getFileNameByUrl(bookUrl);
                    String filePath = PathConfig.DOWNLOAD_PATH + fileName;
                    if (FileUtils.checkFileExistFromLocal(filePath)) {
                        long currentTime = System.currentTimeMillis();
                        // lastClickTime is updated only on an accepted open: taps at 5000 ms and
                        // 5600 ms open once, and a third tap at 6100 ms opens again because 6100 -
                        // 5000 = 1100.
                        if (currentTime - lastClickTime < 1000) {//一秒内不允许多次进入阅读器
                            return;
                        }
                        lastClickTime = currentTime;
                        // Audio playback is stopped before the reader opens.
                        AudioService.stopAudioPlayService(mActivity);
                        OpenBookUtil.init().openBook(book, filePath);
                    } else {
                        // When the network filter blocks (returns true), nothing is logged or
                        // downloaded.
                        if (FilterManger.instance().filter(new NetFilter())) {
                            return;
                        }
                        LogWriter.writeLog("BEH-", DownloadBehaviorBean.getJsonSerial(myBookId));
                        downLoadBook(type, bookUrl, fileName);
                    }
                }
            }
        }


        // A long press on any item switches the whole shelf into delete mode.
        @Override
        public void onLongClick(BaseViewHolder baseViewHolder, int position) {
            super.onLongClick(baseViewHolder, position);
            showDelLayout();
        }
    };

    /**
     * Progress is written to whichever visible row currently shows the downloading book.
     */
    private void downLoadBook(final int type, String bookUrl, String filName) {
        final String downloadPath = PathConfig.DOWNLOAD_PATH;

        DownLoadBookUtil.init()
                .setCallBack(new SimpleDownloadCallback() {
                    @Override
                    public void onStart(long currentBytes, long allBytes, float speed) {
                        super.onStart(currentBytes, allBytes, speed);
                        if (allBytes > 0) {
                            // Progress is a whole percentage computed in long arithmetic before
                            // the cast: 512000 of 2048000 bytes gives 25. The allBytes > 0 check
                            // avoids division by zero when the total size is not yet known.
                            setBookProgress(bookUrl, (int) (currentBytes * 100 / allBytes));
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long allBytes, float speed) {
                        super.onProgress(currentBytes, allBytes, speed);
                        if (allBytes > 0) {
                            setBookProgress(bookUrl, (int) (currentBytes * 100 / allBytes));
                        }
                    }

                    @Override
                    public void onFinish(File file) {
                        super.onFinish(file);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // This one message is shown as received; every other error becomes a
                        // generic download-failed toast.
                        if ("正在下载中".equals(errorMsg)) {
                            UICToast.instance().showNormalToast(errorMsg);
                        } else {
                            UICToast.instance().showNormalToast("下载失败");
                        }
                    }

                }).startDownLoad(type, downloadPath, filName, bookUrl);
    }

    /**
     * Only rows currently attached to the RecyclerView are checked. Rows with no adapter position,
     * such as those pending layout, are skipped, and each row is matched by its current position's
     * URL, so a recycled row never shows another book's progress.
     */
    private void setBookProgress(String bookUrl, int progress) {
        for (int i = 0; i < mBooksRLV.getChildCount(); i++) {
            RecyclerView.ViewHolder vh = mBooksRLV.getChildViewHolder(mBooksRLV.getChildAt(i));
            int pos = vh.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && vh instanceof ShelfBooksAdapter.SelfBooksViewHolder
                    && bookUrl.equals(mShelfBooksAdapter.getItem(pos).getBookUrl())) {
                ((ShelfBooksAdapter.SelfBooksViewHolder) vh).setDownloadProgress(progress);
            }
        }
    }

    /**
     * Cancels every task held by the shared DownloadManger, not just downloads started from this
     * page.
     */
    public void cancelAllTask() {
        DownloadManger.getInstance().cancelAllTask();
    }

    public void refreshAvatar(String url) {
        // The default avatar is shown while loading and also when loading fails.
        GlideApp.with(mActivity)
                .load(url)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(mUserAvatarCIv);
    }

    /**
     * Only the fully expanded bar shows the reading-time block; collapsed and any in-between state
     * both show the plain title instead.
     */
    private void setAppBarState(AppBarStateChangeListener.State state) {
        if (state == AppBarStateChangeListener.State.EXPANDED) {
            mReadTimeContentRl.setVisibility(View.VISIBLE);
            mTitleNameTv.setVisibility(View.GONE);
        } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
            mReadTimeContentRl.setVisibility(View.GONE);
            mTitleNameTv.setVisibility(View.VISIBLE);
        } else {
            mReadTimeContentRl.setVisibility(View.GONE);
            mTitleNameTv.setVisibility(View.VISIBLE);
        }
    }

    public void redrawView() {
        rootView.invalidate();
    }

    private void notifyViews() {
        setAppBarState(AppBarStateChangeListener.State.EXPANDED);
        isAllBooksSelected = false;
        mShelfBooksAdapter.selectAllItems(isAllBooksSelected);
    }

    /**
     * Flips select-all, applies it to every item, and returns the new value so the caller can
     * update its own control.
     */
    public boolean notifySelectAllStatus() {
        isAllBooksSelected = !isAllBooksSelected;
        mShelfBooksAdapter.selectAllItems(isAllBooksSelected);
        return isAllBooksSelected;
    }

    /**
     * Recomputes select-all from the adapter after a single item changes, so deselecting one book
     * clears the flag, and reports it to HomeActivity; the host must be HomeActivity or the cast
     * throws.
     */
    public void notifySelectAllStatusByItemClick() {
        isAllBooksSelected = mShelfBooksAdapter.isAllSelected();
        ((HomeActivity) mActivity).notifyAllSelectStatus(isAllBooksSelected);
    }

    public HashMap<String, Boolean> getDelBookIds() {
        return mShelfBooksAdapter.getSelectedItemsMap();
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its place in the layout; the other
     * state helpers below do the same.
     */
    private void showEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mBooksRLV.setVisibility(View.INVISIBLE);
        stateView.hideStatusView();
    }


    private void initBookShelfLayout() {
        mEmptyLayout.setVisibility(View.INVISIBLE);
        mBooksRLV.setVisibility(View.INVISIBLE);
        stateView.hideStatusView();
    }

    private void showListLayout() {
        mEmptyLayout.setVisibility(View.INVISIBLE);
        mBooksRLV.setVisibility(View.VISIBLE);
        stateView.hideStatusView();
    }

    public void showNoNetLayout() {
        stateView.hideStatusView();
        stateView.showNetView();
        mEmptyLayout.setVisibility(View.INVISIBLE);
        mBooksRLV.setVisibility(View.INVISIBLE);
    }

    public void showRefreshLayout() {
        stateView.hideStatusView();
        mEmptyLayout.setVisibility(View.INVISIBLE);
        mBooksRLV.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showDelLayout: re-enables avatar and search, leaves delete state in HomeActivity,
     * drops the saved selection and hides the select icons.
     */
    public void resetNormalBookShelfLayout() {
        mUserAvatarCIv.setClickable(true);
        mToolBarSearchIv.setClickable(true);
        ((HomeActivity) mActivity).setBookShelfDelState(false);
        mShelfBooksAdapter.clearSavedItems();
        mShelfBooksAdapter.notifySelectIconStatue(false);
    }

    /**
     * While deleting, avatar and search taps are disabled and selection starts with nothing
     * selected.
     */
    private void showDelLayout() {
        mUserAvatarCIv.setClickable(false);
        mToolBarSearchIv.setClickable(false);
        mShelfBooksAdapter.notifySelectIconStatue(true);
        isAllBooksSelected = false;
        mShelfBooksAdapter.selectAllItems(isAllBooksSelected);
        ((HomeActivity) mActivity).setBookShelfDelState(true);
    }


    /**
     * Spreads the leftover screen width evenly over the four gaps around three columns, with each
     * cell's left and right insets adding up to one full gap.
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private int bottomMargin;


        private GridSpacingItemDecoration(int spanCount) {
            this.spanCount = spanCount;
            // Assumes 100dp cells in three columns: on a 1080 px screen at 3x density, (1080 -
            // 900) / 4 = 45 px per gap.
            this.spacing = (JUtils.getScreenWidth() - DisplayUtil.dp2px(mActivity, 100) * 3) / 4;
            this.bottomMargin = DisplayUtil.dp2px(mActivity, 8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // With spacing 45, column 0 gets left 45 and right 15, column 1 gets 30 and 30, and
            // column 2 gets 15 and 45, so every gap between and outside the cells is 45.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing; every row gets the fixed 8dp bottom margin.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = bottomMargin;
        }
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }

    /**
     * Treats the input as seconds and drops the leftover seconds: 7500 becomes 125 minutes, shown
     * as 2 hours and 5 minutes.
     */
    public void notifyReadingTimes(long readingTimes) {
        long minutes = readingTimes / 60;
        tvReadTimeHour.setText(String.valueOf(minutes / 60));
        tvReadTimeMinute.setText(String.valueOf(minutes % 60));
    }

    @Override
    public <T> void bindData(T data) {
        super.bindData(data);
        if (data instanceof ResponseBookShelfList.Data) {
            List<BookShelfBean> bookInfoList = ((ResponseBookShelfList.Data) data).event.bookShelfAppEventList;
            if (null == bookInfoList) {
                showEmptyLayout();
            } else {
                if (bookInfoList.size() == 0) {
                    showEmptyLayout();
                } else {
                    mShelfBooksAdapter.refreshData();
                    showListLayout();
                    mShelfBooksAdapter.setData(bookInfoList);
                }
            }
        } else if (data instanceof BookShelfListBean) {
            List<BookShelfBean> list = ((BookShelfListBean) data).list;
            if (null == list) {
                showEmptyLayout();
            } else {
                if (list.size() == 0) {
                    showEmptyLayout();
                } else {
                    mShelfBooksAdapter.refreshData();
                    showListLayout();
                    mShelfBooksAdapter.setData(list);
                }
            }
        }
    }
}
