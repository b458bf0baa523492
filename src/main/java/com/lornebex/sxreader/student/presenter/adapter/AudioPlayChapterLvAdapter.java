/*
 * Provides a ListView version of the chapter list as a BaseAdapter that keeps its own list,
 * highlights the current chapter by contentId and reports row taps through an OnItemClickListener.
 * setData replaces the list and setCurrentChapter picks the highlighted chapter. getView inflates
 * or reuses a row, colors it and attaches a click handler that passes the row position. The index
 * and first/last helpers search the list by contentId.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.prirarel.listener.OneTimeClickListener;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.AudioChapterBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayChapterLvAdapter extends BaseAdapter {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty so that the count and lookups work before setData is called.
     */
    private List<AudioChapterBean> mData = new ArrayList<>();
    private AudioChapterBean mAudioChapterBean;

    public AudioPlayChapterLvAdapter(Context context) {
        mContext = context;
    }


    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void addOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setData(List<AudioChapterBean> list) {
        // The caller's list object is stored rather than copied, so later changes to it appear at
        // the next refresh. It must not be null, since getCount calls size on it.
        mData = list;
        notifyDataSetChanged();
    }

    public void setCurrentChapter(AudioChapterBean audioChapterBean) {
        // Ignored while the list is empty, so the chapter is not remembered for a later setData.
        if (mData.size() > 0) {
            mAudioChapterBean = audioChapterBean;
            notifyDataSetChanged();
        }
    }

    public void setCurrentChapter(String id) {
        if (mData.size() > 0) {
            // If nothing matches, the previous current chapter is kept, yet the list is still
            // refreshed.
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
        // Empty, null and unknown ids all return 0, which cannot be told apart from the first
        // chapter.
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
        return index == 0;
    }

    public boolean isLastInPlayQueue(String id) {
        int index = getAudioChapterIndex(id);
        // False on an empty list: the last index is -1 there, while the lookup returns 0.
        return index == mData.size() - 1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AudioChapterBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the chapter
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder. A reused convertView already carries its
        // ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_audio_chapter, null);
            ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        AudioChapterBean data = mData.get(position);
        holder.tvName.setText(data.contentsDetail);
        // Both colors are set explicitly because a reused row may still carry the highlight from
        // another chapter.
        if (mAudioChapterBean == null || !data.contentId.equals(mAudioChapterBean.contentId)) {
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorTxtDarkGray));
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeTxt));
        }

        // A new listener is set on every call so the captured position matches the row now shown.
        // The view passed on is null, so receivers must rely on the position.
        convertView.setOnClickListener(new OneTimeClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(null, position);
            }
        }));

        return convertView;
    }


    public class ViewHolder {
        TextView tvName;
    }

}
