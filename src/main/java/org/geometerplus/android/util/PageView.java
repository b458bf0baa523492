/*
 * A LinearLayout that wraps a RecyclerView with a bottom bar of first, previous, page-number, next
 * and last controls. It turns swipes, arrow or page keys and bar clicks into page-turn callbacks.
 * Every input path ends in one of four turn methods, which share one debounce clock under a lock
 * and forward to the OnPageTurningListener if one is set. The owner sets the adapter and layout
 * manager through this view and reports the current page with setPageNumber. That call styles the
 * buttons and shows the bar only when there is more than one page.
 */
package org.geometerplus.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.geometerplus.zlibrary.ui.android.R;

public class PageView extends LinearLayout implements View.OnKeyListener, View.OnClickListener {
    protected RecyclerView recyclerView;
    protected LinearLayout llBottomView;
    protected TextView tvFirstPager;
    protected TextView tvPrePager;
    protected TextView tvPagerNum;
    protected TextView tvNextPage;
    protected TextView tvLastPager;
    private static final int FLING_MIN_DISTANCE = 50;
    private float startX, startY;
    /**
     * Set when a finger lift completes a horizontal swipe and cleared on the next press;
     * onInterceptTouchEvent returns it.
     */
    private boolean canSlide = false;
    private OnPageTurningListener onPageTurningListener;
    private static final int FAST_CLICK_DELAY_TIME = 800;  // 快速点击间隔
    /**
     * Time of the last accepted page turn, shared by all four turn methods, so the debounce
     * applies across them.
     */
    private long lastClickTime = 0;
    private final Object lock = new Object();

    public void setOnPageTurningListener(OnPageTurningListener onPageTurningListener) {
        this.onPageTurningListener = onPageTurningListener;
    }

    public interface OnPageTurningListener {
        void onFirstPage();
        void onLastPage();
        void onPrePage();
        void onNextPage();
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public PageView(Context context) {
        super(context);
        attached(context);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attached(context);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attached(context);
    }

    private void attached(Context context) {
        // Inflating with this view as the root attaches the layout's children directly. The bottom
        // bar starts hidden until setPageNumber reports more than one page.
        View v = LayoutInflater.from(context).inflate(R.layout.page_view, this);
        initView(v);
        tvFirstPager.setOnClickListener(this);
        tvPrePager.setOnClickListener(this);
        tvNextPage.setOnClickListener(this);
        tvLastPager.setOnClickListener(this);
        // Key presses reach onKey only while the RecyclerView has focus, which getFocus requests
        // when the view is attached.
        recyclerView.setOnKeyListener(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        this.setLongClickable(true);
        llBottomView.setVisibility(GONE);
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        llBottomView = v.findViewById(R.id.ll_bottom_view);
        tvFirstPager = v.findViewById(R.id.tv_pager_tab_first);
        tvPrePager = v.findViewById(R.id.tv_pager_tab_pre);
        tvPagerNum = v.findViewById(R.id.tv_pager_tab_num);
        tvNextPage = v.findViewById(R.id.tv_pager_tab_next);
        tvLastPager = v.findViewById(R.id.tv_pager_tab_last);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getFocus();
    }

    /**
     * Makes the list focusable in touch mode as well, so that it can take focus and receive key
     * events on touch devices.
     */
    public void getFocus() {
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                canSlide = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // dx is leftward travel and dx2 is rightward travel; either must exceed both the
                // vertical travel and 50 pixels. Example: a press at x 300 and a lift at x 200,
                // with 20 pixels of vertical travel, gives dx 100, which turns to the next page.
                float dx = startX - event.getX();
                float dx2 = event.getX() - startX;
                float dy = Math.abs( event.getY() - startY);

                if (dx > dy && dx > FLING_MIN_DISTANCE) {
                    canSlide = true;
                    nextPage();
                } else if (dx2 > dy && dx2 > FLING_MIN_DISTANCE) {
                    canSlide = true;
                    prePage();
                }
                break;
            default:
                break;
        }
        // The event is always passed on to the children as well, so the list also receives the
        // swipe.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSlide;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_pager_tab_first) {
            firstPage();
        } else if (id == R.id.tv_pager_tab_pre) {
            prePage();
        } else if (id == R.id.tv_pager_tab_next) {
            nextPage();
        } else if (id == R.id.tv_pager_tab_last) {
            lastPage();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.e("test", "keyCode:" + keyCode);
        // Acts only on key release, and returns false so that the RecyclerView can still handle
        // the key itself.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                prePage();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                nextPage();
            }
        }
        return false;
    }

    private void firstPage() {
        synchronized (lock) {
            // Drops a turn that comes less than 800 ms after the last accepted one, and a rejected
            // call does not reset the clock. Example: turns at 1000, 1500 and 1900 ms run the
            // first and third only.
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
            lastClickTime = System.currentTimeMillis();
            if (onPageTurningListener != null) onPageTurningListener.onFirstPage();
        }
    }

    private void lastPage() {
        synchronized (lock) {
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
            lastClickTime = System.currentTimeMillis();
            if (onPageTurningListener != null) onPageTurningListener.onLastPage();
        }
    }

    public void prePage() {
        synchronized (lock) {
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
            lastClickTime = System.currentTimeMillis();
            if (onPageTurningListener != null) onPageTurningListener.onPrePage();
        }
    }

    public void nextPage() {
        synchronized (lock) {
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
            lastClickTime = System.currentTimeMillis();
            if (onPageTurningListener != null) onPageTurningListener.onNextPage();
        }
    }

    /**
     * Example: page 3 of 3 makes first and previous bold black, greys next and last, and shows
     * "3/3". Page 1 of 1 greys all four and hides the bar, and page 0 also hides the bar.
     */
    public void setPageNumber(@IntRange int page, @IntRange int total) {
        if (page == 1) {
            tvPrePager.setTextColor(Color.GRAY);
            tvPrePager.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvFirstPager.setTextColor(Color.GRAY);
            tvFirstPager.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvPrePager.setTextColor(Color.BLACK);
            tvPrePager.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvFirstPager.setTextColor(Color.BLACK);
            tvFirstPager.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        if (page >= total) {
            tvNextPage.setTextColor(Color.GRAY);
            tvNextPage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvLastPager.setTextColor(Color.GRAY);
            tvLastPager.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvNextPage.setTextColor(Color.BLACK);
            tvNextPage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvLastPager.setTextColor(Color.BLACK);
            tvLastPager.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        if (page == 0 || total <= 1) {
            llBottomView.setVisibility(GONE);
        } else {
            tvPagerNum.setText(String.format(Locale.getDefault(), "%d/%d", page, total));
            llBottomView.setVisibility(VISIBLE);
        }
    }
}
