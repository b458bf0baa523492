/*
 * Builds the header of an audio playback screen as a vertical, horizontally centred container
 * holding one inflated layout. It has no playback logic: callers take the text views, seek bar,
 * cover and button images through the getters, then fill them or attach listeners. All three
 * constructors funnel into the three-argument one, so every view is looked up once, during
 * construction, and the getters return those same instances afterwards.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;

/**
 * <p>音频播放头部布局</p>
 */
public class AudioPlayHeaderLayout extends LinearLayout {
    private TextView tvCurrentChapter;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private SeekBar seekBarPlay;

    private ImageView ivCover;
    private ImageView ivLast;
    private ImageView ivPlayPause;
    private ImageView ivNext;

    private TextView tvChapters;
    private TextView tvBookName;

    public AudioPlayHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView(){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // These parameters apply only while the view is not given others; a parent that inflates
        // or adds it with its own parameters replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the parent with attachToRoot false resolves the root's layout_
        // attributes against this LinearLayout; the next line then adds the view explicitly.
        View view = inflater.inflate(R.layout.layout_audio_play_header,this,false);
        addView(view);

        tvCurrentChapter = view.findViewById(R.id.tv_current_chapter);
        tvPlayTime = view.findViewById(R.id.tv_play_time);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        seekBarPlay = view.findViewById(R.id.seek_bar_play);

        ivCover = view.findViewById(R.id.iv_cover);
        ivLast = view.findViewById(R.id.iv_last);
        ivPlayPause = view.findViewById(R.id.iv_play);
        ivNext = view.findViewById(R.id.iv_next);

        // The view with id tv_chapters_info is what getTvBookName returns, and the view with id
        // tv_book_detail is what getTvChapters returns; callers get these ids, whatever the field
        // names suggest.
        tvBookName = view.findViewById(R.id.tv_chapters_info);
        tvChapters = view.findViewById(R.id.tv_book_detail);
    }

    public TextView getTvCurrentChapter() {
        return tvCurrentChapter;
    }

    public TextView getTvPlayTime() {
        return tvPlayTime;
    }

    public TextView getTvTotalTime() {
        return tvTotalTime;
    }

    public SeekBar getSeekBarPlay() {
        return seekBarPlay;
    }

    public ImageView getIvCover() {
        return ivCover;
    }

    public ImageView getIvLast() {
        return ivLast;
    }

    public ImageView getIvPlayPause() {
        return ivPlayPause;
    }

    public ImageView getIvNext() {
        return ivNext;
    }

    public TextView getTvChapters() {
        return tvChapters;
    }

    public TextView getTvBookName() {
        return tvBookName;
    }
}
