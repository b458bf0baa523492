/*
 * Tracks which audio chapter is current in a RecyclerView list and colors that chapter's title
 * with the theme text color and every other title dark gray. The current chapter is held in
 * mAudioChapterBean and matched by contentId when a row is bound. setCurrentChapter stores it and
 * refreshes the list. The index and first/last helpers search the base presenter's mData for a
 * contentId.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.AudioChapterBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

public class AudioPlayChapterAdapter extends AdapterPresenter<AudioChapterBean> {
    /**
     * Current chapter, or null when none is set. Rows compare its contentId, so it need not be the
     * same instance as a list item.
     */
    private AudioChapterBean mAudioChapterBean;

    public AudioPlayChapterAdapter(Context context) {
        super(context);
    }

    public void setCurrentChapter(AudioChapterBean audioChapterBean) {
        // With an empty list the call is ignored and the chapter is not stored, so it has to come
        // after the data is loaded.
        if (mData.size() > 0) {
            mAudioChapterBean = audioChapterBean;
            notifyDataSetChanged();
        }
    }

    public void setCurrentChapter(String id) {
        if (mData.size() > 0) {
            // Linear search by contentId. If no item matches, the previous current chapter is
            // kept, but the list is still refreshed.
            for (AudioChapterBean bean : mData) {
                if (bean.contentId.equals(id)) {
                    mAudioChapterBean = bean;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getAudioChapterIndex(String id) {
        // Null, empty and unmatched ids all give 0, the same as the first chapter. For ids "a",
        // "b", "c", the id "c" gives 2 and "x" gives 0.
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        for (int index = 0; index < mData.size(); index++) {
            if (id.equals(mData.get(index).contentId)) {
                return index;
            }
        }

        return 0;
    }

    public boolean isFirstInPlayQueue(String id) {
        int index = getAudioChapterIndex(id);
        // Because unknown ids map to 0, this is true for any id that is not in the list.
        return index == 0;
    }

    public boolean isLastInPlayQueue(String id) {
        int index = getAudioChapterIndex(id);
        // With three chapters only index 2 counts as last. With an empty list the lookup gives 0,
        // which never equals -1, so this is false.
        return index == mData.size() - 1;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioPlayChapterViewHolder(parent, R.layout.item_audio_chapter, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof AudioPlayChapterViewHolder) {
            holder.setData(mData.get(position));
        }
    }

    @Override
    public int HeaderViewNum() {
        return 0;
    }

    public class AudioPlayChapterViewHolder extends BaseViewHolder<AudioChapterBean> {

        private TextView tvName;

        public AudioPlayChapterViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            tvName = get(R.id.tv_chapter_name);
        }

        @Override
        public void setData(AudioChapterBean data) {
            tvName.setText(data.contentsDetail);
            // A null current chapter leaves every row gray; otherwise only the row with the same
            // contentId gets the theme color. Both colors are set explicitly so a recycled row
            // does not keep an earlier highlight.
            if (mAudioChapterBean == null || !data.contentId.equals(mAudioChapterBean.contentId)) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorTxtDarkGray));
            } else {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeTxt));
            }
        }
    }


}
