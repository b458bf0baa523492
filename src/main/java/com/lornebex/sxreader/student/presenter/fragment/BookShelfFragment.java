/*
 * Presents the bookshelf tab by wiring the swipe-to-refresh and reload controls of BookSelfView to
 * BookSelfModel and binding what the model reports back. Network fetches start from refreshBookS,
 * and the model answers through onSuccess. There, Integer 1 means reload the shelf from the local
 * database, Integer 2 means show the reading time stored in LitePal, and a shelf bean means bind
 * the shelf. The static flag UserStore.sRefreshBookShelf, set on first visibility, makes the next
 * resume or visibility change start a refresh. currentUsn remembers the book usn of the last bound
 * data, so a local reload is skipped when nothing has changed.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.prirarel.dialog.UICDialog;
import cn.prirarel.util.AndroidWorkaround;

import com.zallenex.record.util.NetUtil;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfListBean;
import com.lornebex.sxreader.student.data.db.DBReadingTimes;
import com.lornebex.sxreader.student.frame.presenter.FragmentPresenter;
import com.lornebex.sxreader.student.model.fragment.BookSelfModel;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfList;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.view.fragment.BookSelfView;

import java.util.HashMap;

import org.litepal.LitePal;

public class BookShelfFragment extends FragmentPresenter<BookSelfModel, BookSelfView> {
    private HomeActivity mHomeActivity;
    /**
     * Created in onFragmentFirstVisible, so it is null before the fragment is first shown.
     */
    private Handler mHandler;
    /**
     * Book usn of the last bound shelf. A value of 0 makes the next visibility check reload from
     * the database, unless the stored max usn is also 0.
     */
    private long currentUsn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is assumed to be HomeActivity; any other activity throws ClassCastException
        // here.
        mHomeActivity = (HomeActivity) getActivity();
    }

    @Override
    public Class<BookSelfView> getRootViewClass() {
        return BookSelfView.class;
    }

    @Override
    public Class<BookSelfModel> getRootModelClass() {
        return BookSelfModel.class;
    }

    @Override
    public void showNoNetLayout() {
        getViewRef().showNoNetLayout();
    }

    @Override
    public void inViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mHomeActivity)) {
            View contentView = mHomeActivity.findViewById(android.R.id.content);
            AndroidWorkaround.assistActivity(contentView);
        }
        // Both the pull gesture and the no-network reload button go through refreshBookS.
        getViewRef().getSwipeToLoadLayout().setOnRefreshListener(this::refreshBookS);
        getViewRef().getStateView().setNetReloadListener(v -> {
            refreshBookS();
        });
    }

    private void refreshBookS() {
        getViewRef().cancelAllTask();
        if (!NetUtil.isConnected(mHomeActivity)) {
            getViewRef().showNoNetLayout();
            // Stops the spinner the pull gesture started, because no request will end it through
            // onSuccess or onError.
            getViewRef().getSwipeToLoadLayout().setRefreshing(false);
            return;
        }
        getModelRef().getNetBookShelfList();
    }

    private void refreshBookShelf() {
        if (!NetUtil.isConnected(mHomeActivity)) {
            getViewRef().showNoNetLayout();
            return;
        }
        if (UserStore.sRefreshBookShelf) {
            // Switches the refreshing state on after 50 ms and clears the flag, so later
            // visibility changes fall through to the usn check.
            mHandler.postDelayed(() -> {
                        getViewRef().getSwipeToLoadLayout().setRefreshing(true);
                    }
                    , 50);
            UserStore.sRefreshBookShelf = false;
        } else {
            // Example: once a load has set currentUsn to 12, a later visit with the max usn still
            // at 12 does nothing, while 13 reads the shelf from the database again.
            if (currentUsn != UserStore.getMaxUsn().getMyBookUsn()) {
                String userId = UserStore.getCurrentUser().userId;
                getModelRef().getLocalBookShelfList(userId);
            }
        }
    }

    public void refreshBookshelfBooks() {
        getModelRef().getNetBookShelfList();
    }


    //底部TAB全选
    public boolean bottomTabSelect() {
        return getViewRef().notifySelectAllStatus();
    }

    //底部TAB删除
    public void bottomTabDel() {
        // With nothing selected, whether the map is null or empty, no dialog is built.
        HashMap delBookIds = getViewRef().getDelBookIds();
        if (delBookIds == null) {
            return;
        }
        if (delBookIds.size() == 0) {
            return;
        }
        UICDialog.Builder builder = new UICDialog.Builder(getContext())
                .setTitle("删除图书")
                .setMessage("是否删除选中图书？")
                .setButtons(new String[]{"取消", "确定"})
                .setClickListener((dialog, which) -> {
                    // Button 0 cancels and leaves selection mode; button 1 deletes the selected
                    // ids through the model.
                    if (which == 0) {
                        getViewRef().resetNormalBookShelfLayout();
                    } else if (which == 1) {
                        getModelRef().delShelfBooks(delBookIds);
                    }

                });
        builder.create();
    }

    //底部TAB完成
    public void bottomTabComplete() {
        getViewRef().resetNormalBookShelfLayout();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first showing forces a refresh and resets the usn, so the first visibility check
        // reloads.
        mHandler = new Handler();
        UserStore.sRefreshBookShelf = true;
        currentUsn = 0;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            refreshBookShelf();
        }
    }

    //Fragment 都会回调 onResume
    @Override
    public void onResume() {
        super.onResume();
        getViewRef().refreshAvatar(UserStore.getCurrentUser().avatarUrl);
        if (!NetUtil.isConnected(mHomeActivity)) {
            getViewRef().showNoNetLayout();
            return;
        }
        if (UserStore.sRefreshBookShelf) {
            // If the handler does not exist yet, the flag stays set, so the refresh waits for a
            // later call.
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                            getViewRef().getSwipeToLoadLayout().setRefreshing(true);
                        }
                        , 50);
                UserStore.sRefreshBookShelf = false;
            }
        } else {
            // Without a forced refresh, only a pending order change reloads the local list, and
            // its flag is cleared first.
            if (UserStore.supdateBookShelfOrder) {
                UserStore.supdateBookShelfOrder = false;
                getModelRef().getLocalBookShelfList(UserStore.getCurrentUser().userId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes a pending 50 ms refresh so it cannot run after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Any model error ends the spinner and shows the no-network layout.
        getViewRef().getSwipeToLoadLayout().setRefreshing(false);
        getViewRef().showNoNetLayout();
    }

    @Override
    public <T> void onSuccess(T data) {
        if (data instanceof Integer) {
            if (((Integer) data).intValue() == 1) {
                //从DB取出数据更新UI.
                getModelRef().getLocalBookShelfList(UserStore.getCurrentUser().userId);
            } else if (((Integer) data).intValue() == 2) {
                // Reading time is looked up by user id, so it is skipped when no user id is logged
                // in; when no row exists, 0 is shown.
                if (TextUtils.isEmpty(UserStore.getCurrentUser().getUserId())) {
                    return;
                }
                DBReadingTimes dbReadingTimes = LitePal.where("userid = ?", UserStore.getCurrentUser().getUserId()).findFirst(DBReadingTimes.class);
                if (dbReadingTimes != null) {
                    getViewRef().notifyReadingTimes(dbReadingTimes.getTimes());
                } else {
                    getViewRef().notifyReadingTimes(0);
                }
            }
        } else if (data instanceof ResponseBookShelfList.Data
                || data instanceof BookShelfListBean) {
            // Stores the usn this data matches before binding, then requests the reading time.
            currentUsn = UserStore.getMaxUsn().getMyBookUsn();
            getModelRef().getReadingTime();
            getViewRef().resetNormalBookShelfLayout();
            getViewRef().getSwipeToLoadLayout().setRefreshing(false);
            getViewRef().bindData(data);
        }


    }
}
