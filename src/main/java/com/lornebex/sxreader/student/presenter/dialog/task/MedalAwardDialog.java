/*
 * Shows a full-width medal award screen with a square background as wide as the screen and a medal
 * half that size. Its button runs the listener once, posts events 106 and 200, and closes the
 * dialog. The model callbacks are implemented empty, since this dialog sends no requests.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class MedalAwardDialog extends BaseTaskDialog {

    private TextView tvSubmit;

    @Override
    public int windowWidthMargin() {
        // A zero margin makes the window exactly as wide as the display.
        return 0;
    }

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_medal_award, null);
        final Dialog dialog = getBaseDialog(view);
        ImageView ivMedal = view.findViewById(R.id.iv_medal);
        ImageView ivMedalBg = view.findViewById(R.id.iv_medal_bg);
        tvSubmit = view.findViewById(R.id.btn_dialog_submit);

        FrameLayout fl_medal = view.findViewById(R.id.fl_medal);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_medal.getLayoutParams();
        // The frame and background are sized as squares of the screen width; for example, a 1080px
        // screen gives a 1080x1080 background and a 540x540 medal.
        params.width = JUtils.getScreenWidth();
        params.height = JUtils.getScreenWidth();
        fl_medal.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = ivMedalBg.getLayoutParams();
        layoutParams.width = JUtils.getScreenWidth();
        layoutParams.height = JUtils.getScreenWidth();
        ivMedalBg.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsSmall = ivMedal.getLayoutParams();
        layoutParamsSmall.width = JUtils.getScreenWidth() / 2;
        layoutParamsSmall.height = JUtils.getScreenWidth() / 2;
        ivMedal.setLayoutParams(layoutParamsSmall);

        GlideApp.with(getActivity()).load(R.drawable.ic_medal_bg).into(ivMedalBg);
        GlideApp.with(getActivity()).load(R.drawable.ic_genius_medal_1).into(ivMedal);
        tvSubmit.setClickable(true);
        tvSubmit.setOnClickListener(view1 -> {
            // The button is disabled and the listener cleared on the first tap, so doNext runs at
            // most once even if taps arrive quickly.
            tvSubmit.setClickable(false);
            if (mListener != null) {
                mListener.doNext();
                mListener = null;
            }
            // The listener runs first, then events 106 and 200 are posted in that order, and the
            // dialog closes last.
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.what = 106;
            EventBus.getDefault().post(messageEvent);
            messageEvent = new MessageEvent();
            messageEvent.what = 200;
            EventBus.getDefault().post(messageEvent);
            dialog.dismiss();
        });
        return dialog;
    }

    @Override
    public void doError(Throwable e) {

    }

    @Override
    public void doNext(BaseResponse response) {

    }
}
