/*
 * Backs the bookshelf grid. Each cell shows a book's cover and name, greys the name and shows a
 * download icon until the book's file is found locally, shows reading progress from the LitePal
 * store, and marks audio books. A multi-select mode, switched by notifySelectIconStatue, shows a
 * selection icon on each cell. The choice for each book lives in one map keyed by basic book id.
 * selectAllItems fills that map, a cell's notifySelectIcon toggles it, and isAllSelected and
 * getSelectedItemsMap read it back. Cells also expose setDownloadProgress and notifyReadProgress
 * for updating a single cell.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.system.util.file.FileUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.consts.URLConfig;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.widget.DownloadProgressView;

import java.util.HashMap;

import org.geometerplus.android.fbreader.db.BookReadProgress;
import org.litepal.LitePal;

public class ShelfBooksAdapter extends AdapterPresenter<BookShelfBean> {

    /**
     * Public so holders and callers can read whether multi-select mode is on; selectAllItems and
     * the select icon code check it before acting.
     */
    public boolean isSelectShowing = false;// 是否显示全选多选按钮
    /**
     * Maps basic book id to selected or not. An id with no entry counts as unselected, and a
     * deselected book keeps a false entry rather than being removed.
     */
    private HashMap<String, Boolean> mSelectedItemsMap = new HashMap<>();// 选中封装数据

    public ShelfBooksAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelfBooksViewHolder(parent, R.layout.item_book_self_gv, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    /**
     * 显示/隐藏多选框
     */
    public void notifySelectIconStatue(boolean isShow) {
        isSelectShowing = isShow;
        // Entering or leaving the mode always starts with no books selected.
        clearSavedItems();
        // 刷新界面
        notifyDataSetChanged();
    }

    /**
     * 清空列表中已选中的数据
     */
    public void clearSavedItems() {
        mSelectedItemsMap.clear();
    }

    /**
     * 全选或者取消全选
     */
    public void selectAllItems(boolean isSelected) {
        // Does nothing outside multi-select mode. Passing false writes false for every book
        // instead of clearing the map.
        if (isSelectShowing) {
            for (BookShelfBean book : mData) {
                mSelectedItemsMap.put(book.getBasicBookId(), isSelected);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 判断当前是否全选
     */
    public boolean isAllSelected() {
        if (mSelectedItemsMap == null || mData == null) {
            return false;
        }
        int count = 0;
        // Counts only true entries, so false entries left by deselection are ignored. With three
        // books and entries a true, b true, c false, the count is 2 and the result is false.
        for (String key : mSelectedItemsMap.keySet()) {
            if (mSelectedItemsMap.get(key)) {
                count++;
            }
        }
        // With an empty shelf and an empty map, the count 0 equals the size 0, so this returns
        // true.
        return count == mData.size() ? true : false;
    }

    /**
     * 获取全部选中的值
     */
    public HashMap<String, Boolean> getSelectedItemsMap() {
        // Returns null when the map is empty and when every entry is false. Otherwise it returns
        // the adapter's own map with false entries included, so callers must check each value, and
        // changes they make alter the adapter's selection.
        if (mSelectedItemsMap == null) {
            return null;
        } else {
            if (mSelectedItemsMap.size() == 0) {
                return null;
            } else {
                for (String key : mSelectedItemsMap.keySet()) {
                    if (mSelectedItemsMap.get(key)) {
                        return mSelectedItemsMap;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------- viewHolder -------------------------------------
    public class SelfBooksViewHolder extends BaseViewHolder<BookShelfBean> {
        private RelativeLayout rlContent;
        private TextView _tvBookName;
        private ImageView _ivBookCover, ivDownload, _ivSelect, ivAudioBook;
        private View _vCoverMask;
        private ProgressBar _pbReadProgress;
        private DownloadProgressView _pbDownloadProgress;

        public SelfBooksViewHolder(ViewGroup parent, int layoutId, int viewType) {
            super(parent, layoutId, viewType);
        }

        @Override
        protected void initView() {
            rlContent = (RelativeLayout) get(R.id.rl_content);
            _tvBookName = (TextView) get(R.id.tv_book_name);
            _ivBookCover = (ImageView) get(R.id.iv_book_cover);
            _vCoverMask = get(R.id.v_book_cover_mask);
            ivDownload = (ImageView) get(R.id.iv_bookshelf_download);
            _pbReadProgress = (ProgressBar) get(R.id.read_progress_bar);
            _pbDownloadProgress = (DownloadProgressView) get(R.id.download_progress_bar);
            _ivSelect = (ImageView) get(R.id.iv_select);
            ivAudioBook = (ImageView) get(R.id.iv_bookshelf_audio_book);

            // Hidden once when the holder is created; setData never shows the mask again, while
            // the audio icon is reset on every bind by initBookType.
            _vCoverMask.setVisibility(View.GONE);// 书架中书籍遮罩层隐藏
            ivAudioBook.setVisibility(View.GONE);// 校园听书图标隐藏
        }

        @Override
        public void setData(BookShelfBean book) {
            // Steps run in a fixed order on every bind. The download check sets the icon first,
            // then the download bar is reset to hidden with 0. initBookType runs last so an audio
            // book hides the download icon whatever the file check found.
            _tvBookName.setText(book.getBookName());
            GlideApp.with(getContext())
                    .load(URLConfig.getCoverUrl(book.getCoverUrl()))
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(_ivBookCover);
            // 判断是否下载完成
            if (checkLocalBookExists(book)) {
                // 下载完成
                ivDownload.setVisibility(View.GONE);
                _tvBookName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTxtDarkGray));
            } else {
                // 下载未完成
                ivDownload.setVisibility(View.VISIBLE);
                _tvBookName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTxtGray));
            }
            // 读取阅读进度-----------BookId
            _pbReadProgress.setVisibility(View.VISIBLE);
            // Matches either the bookinfoid or the bookId column against the same basic book id
            // and takes the first row; no row means the book counts as unread.
            BookReadProgress progress = LitePal.where("bookinfoid = ? or bookId = ?", book.getBasicBookId(), book.getBasicBookId()).findFirst(BookReadProgress.class);
            notifyReadProgress(progress);
            // 初始化下载进度条
            this.setDownloadProgress(0);
            // 初始化选择状态图标
            initSelectIconStatue(book.getBasicBookId());
            // 判断书籍类型
            initBookType(book.isAudioBook());
        }

        /**
         * 判断书籍类型 电子书，校园听书
         */
        private void initBookType(boolean isAudioBook) {
            if (isAudioBook) {// 校园听书类型
                ivAudioBook.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.GONE);
            } else {
                ivAudioBook.setVisibility(View.GONE);
            }
        }

        /**
         * 初始化选中状态
         * 判断是否显示 以及 显示时候的状态
         */
        private void initSelectIconStatue(String bookId) {
            if (isSelectShowing) {
                _ivSelect.setVisibility(View.VISIBLE);
                if (isSelected(bookId)) {
                    _ivSelect.setImageResource(R.drawable.ic_bookshelf_item_selected);
                } else {
                    _ivSelect.setImageResource(R.drawable.ic_bookshelf_all_select);
                }
            } else {
                _ivSelect.setVisibility(View.GONE);
            }
        }

        /**
         * 通知多选框改变状态
         *
         * @param bookId 当前书籍的id
         */
        public void notifySelectIcon(String bookId) {
            if (isSelectShowing) {
                _ivSelect.setVisibility(View.VISIBLE);
                // The stored toggle and the icon change together here; no other cell is redrawn.
                if (changeSelectedItemStatue(bookId)) {
                    _ivSelect.setImageResource(R.drawable.ic_bookshelf_item_selected);
                } else {
                    _ivSelect.setImageResource(R.drawable.ic_bookshelf_all_select);
                }
            } else {
                _ivSelect.setVisibility(View.GONE);
            }
        }

        /**
         * 更改item的选中状态
         *
         * @return 返回true  选中
         * 返回false 未选中
         */
        private boolean changeSelectedItemStatue(String bookId) {
            // A book with no entry reads as unselected, so its first toggle stores true.
            boolean isSelected = isSelected(bookId);
            isSelected = !isSelected;
            //改状态
            mSelectedItemsMap.put(bookId, isSelected);
            return isSelected;
        }

        /**
         * 判断单个item是否选中
         *
         * @return 返回true  选中
         * 返回false 未选中
         */
        private boolean isSelected(String bookId) {
            // A null or empty id throws rather than reading as unselected, so every book shown in
            // select mode needs a basic book id.
            if (TextUtils.isEmpty(bookId)) {
                throw new NullPointerException("bookId is null");
            }
            if (mSelectedItemsMap == null) {
                throw new NullPointerException("SelectedItemsMap is null");
            }
            if (mSelectedItemsMap.containsKey(bookId)) {
                return mSelectedItemsMap.get(bookId);
            } else {
                return false;
            }
        }

        /**
         * 设置下载进度
         */
        public void setDownloadProgress(int process) {
            // Values at or below 0 hide the bar, and values of 100 or more hide both the bar and
            // the download icon. Anything between shows the bar at that value; for example, 45
            // shows 45.
            if (process <= 0) {
                _pbDownloadProgress.setVisibility(View.INVISIBLE);
            } else if (process >= 100) {
                _pbDownloadProgress.setVisibility(View.INVISIBLE);
                ivDownload.setVisibility(View.GONE);
            } else {
                _pbDownloadProgress.setVisibility(View.VISIBLE);
                _pbDownloadProgress.setProgress(process);
            }
        }

        /**
         * 设置阅读进度
         */
        public void notifyReadProgress(BookReadProgress progress) {
            // A missing record or a word position of zero or less hides the bar, overriding the
            // VISIBLE that setData sets just before.
            if (progress == null || progress.getCurrentWords() <= 0) {// 未开始阅读
                _pbReadProgress.setVisibility(View.INVISIBLE);
            } else {
                _pbReadProgress.setVisibility(View.VISIBLE);
                // The 100L makes the product a long, so a large word count cannot overflow int
                // before the division. For example, 2500 of 10000 words gives 250000 / 10000 = 25
                // percent.
                _pbReadProgress.setProgress((int) (progress.getCurrentWords() * 100L / progress.getTotalWords()));
            }
        }

        /**
         * 检测本地是否存在
         */
        private boolean checkLocalBookExists(BookShelfBean bean) {
            // A book counts as downloaded when the file name that FileUtils derives from its book
            // URL exists under PathConfig.DOWNLOAD_PATH.
            String fileName = FileUtils.getFileNameByUrl(bean.getBookUrl());
            return FileUtils.checkFileExistFromLocal(PathConfig.DOWNLOAD_PATH + fileName);
        }
    }
}
