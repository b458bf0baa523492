/*
 * Pairs a slider captcha view with a seek bar, both inflated from a layout: dragging the bar moves
 * the captcha piece, and releasing it asks the captcha view to check the match. Images load
 * through Glide with both caches bypassed, and each loaded bitmap makes a new captcha. A success
 * disables the bar, and a failure resets the captcha and the bar to zero before the listener is
 * told. Results only reach a caller after setOnMatchListener, since the captcha callback is
 * registered there.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.prirarel.swipecaptcha.SwipeCaptchaView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornebex.sxreader.student.R;

public class SwipeCaptchaLayout extends RelativeLayout {

    private Context mContext;
    private SwipeCaptchaView mSwipeCaptchaView;
    private SeekBar mSeekBar;

    public SwipeCaptchaLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SwipeCaptchaLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SwipeCaptchaLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this RelativeLayout, so
        // the returned view is this layout and the lookups below search its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_swipe_captcha, this);
        mSwipeCaptchaView = view.findViewById(R.id.swipeCaptchaView);
        mSeekBar = view.findViewById(R.id.dragBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed straight through as the swipe position; it is in the captcha
                // view's units because the bar's max is set to the captcha's max swipe value when
                // touch starts.
                mSwipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Max is read again at every touch start rather than once, so the bar's range
                // follows whatever maximum the captcha view reports at that moment.
                mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The match is checked only on release, not while dragging.
                mSwipeCaptchaView.matchCaptcha();
            }
        });

        // The int overload is chosen here, so a bundled drawable supplies the first captcha.
        setImageUrl(R.drawable.ic_swipe_captcha_bg);
    }

    public void setImageUrl(String url) {
        // A null or empty URL leaves the current image and captcha unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Disk and memory caching are both turned off, so every call decodes the image anew
        // instead of reusing an earlier bitmap.
        Glide.with(SwipeCaptchaLayout.this)
                .asBitmap()
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is set before createCaptcha so the new captcha is built on
                        // the image just loaded.
                        mSwipeCaptchaView.setImageBitmap(resource);
                        mSwipeCaptchaView.createCaptcha();
                    }
                });
    }

    /**
     * Behaves like the string overload but for a drawable resource id, with no empty check.
     */
    public void setImageUrl(int resImage) {
        Glide.with(SwipeCaptchaLayout.this)
                .asBitmap()
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .load(resImage)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mSwipeCaptchaView.setImageBitmap(resource);
                        mSwipeCaptchaView.createCaptcha();
                    }
                });
    }

    public interface OnMatchListener {
        void onSuccess();

        void onFail();
    }

    private OnMatchListener mOnMatchListener;

    public void setOnMatchListener(OnMatchListener listener) {
        mOnMatchListener = listener;

        // Calling this again replaces both the stored listener and the captcha callback.
        mSwipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView captchaView) {
                // The bar is disabled after a success so the solved puzzle can't be dragged again.
                mSeekBar.setEnabled(false);
                mOnMatchListener.onSuccess();


            }

            @Override
            public void matchFailed(SwipeCaptchaView captchaView) {
                // Resetting the captcha and moving the bar back to 0 lets the user retry from the
                // start.
                captchaView.resetCaptcha();
                mSeekBar.setProgress(0);

                mOnMatchListener.onFail();
            }
        });
    }
}
