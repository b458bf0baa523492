/*
 * Shows a header with a chapter line and a book-info label; after setInfo, tapping the label opens
 * the book's detail page in EasyWebActivity. Each constructor inflates the same layout and caches
 * both text views, so setInfo works only after construction. The chapter text goes into the
 * marquee view, and initText is called again whenever the view becomes VISIBLE or stopMarquee
 * runs.
 */
package com.lornebex.sxreader.student.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirarel.marquee.MarqueeTextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

/**
 * <p>音频播放章节标题</p>
 */
public class AudioPlayChapterHeaderView extends LinearLayout
{
    private MarqueeTextView tvChapterNumber;
    private TextView tvBookInfo;
    private Context context;

    public AudioPlayChapterHeaderView(Context context)
    {
        super(context);
        initView(context);
    }


    public AudioPlayChapterHeaderView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public AudioPlayChapterHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * It calls removeAllViews first, so calling it again replaces the inflated layout instead of
     * stacking a second copy.
     */
    public void initView(Context context){
        this.context = context;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the XML root's layout attributes, and addView gives
        // the root default parameters instead.
        View view = inflater.inflate(R.layout.view_audio_play_chapter_header,null);
        addView(view);
        tvChapterNumber = view.findViewById(R.id.tv_audio_chapter_number);
        tvBookInfo = view.findViewById(R.id.tv_book_info);

    }

    public void setInfo(String bookInfo,int chapterNumber,String bookId){
        setChapterNumber(bookInfo,chapterNumber);
        // Each call replaces the earlier listener, which captures this bookId; until setInfo runs,
        // tapping the label does nothing.
        tvBookInfo.setOnClickListener(v -> EasyWebActivity.newInstance(context,WebUrlManager.getBookDetailUrl(bookId)));
    }

    @SuppressLint("DefaultLocale")
    private void setChapterNumber(String info,int number){
        // For example, info "Unit" and number 3 give "Unit(3)"; %d follows the device's default
        // locale, hence the lint suppression.
        tvChapterNumber.setContent(String.format("%s(%d)",info,number));
        tvChapterNumber.initText();
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // GONE and INVISIBLE only reach super; just becoming VISIBLE re-runs initText.
        if (visibility != VISIBLE)return;
        tvChapterNumber.initText();
    }

    /**
     * 停止跑马灯动画
     */
    public void stopMarquee(){
        tvChapterNumber.initText();
    }
}
