/*
 * Shows a centred popup with up to two reward lines, experience and star coins, over a parent
 * view, and dims the activity until the popup is dismissed. A Builder collects the activity, the
 * parent view and an optional click listener; create() then inflates a fresh layout and fills in
 * or hides each line. It refuses to show when this Builder's previous popup is still showing or no
 * parent is set. The acknowledge button calls the listener, if any, and dismisses the popup, and
 * the dismiss listener restores the background brightness.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.system.JUtils;
import com.system.util.UIUtil;
import com.lornebex.sxreader.student.R;

/**
 * 任务完成奖励Dialog
 */

public class TaskRewardDialog{

    public static class Builder {
        private Activity activity;
        /**
         * Last popup this Builder created; create() uses it only to refuse a second show while it
         * is up.
         */
        private PopupWindow popupWindow;
        private View parentView;
        private View.OnClickListener mOnClickListener;


        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Supplies the parent in one step; otherwise setParentView() must be called before
         * create().
         */
        public Builder(Activity activity, View parentView) {
            this.activity = activity;
            this.parentView = parentView;
        }

        /**
         * 设置parent
         */
        public Builder setParentView(View v) {
            parentView = v;
            return this;
        }

        /**
         * 点击事件设置.
         */
        public Builder setClickListener(View.OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        /**
         * An empty or null string hides that reward's text and icon, and either one being empty
         * also hides the centre spacer.
         */
        public void create(String expStr, String starCoinStr) {
            // Guards only against this Builder's own popup, so two different Builders can stack
            // popups.
            if ((popupWindow != null && popupWindow.isShowing())) {
                Log.e("test", "TaskRewardDialog popupWindow is showing");
                return;
            }
            if (parentView == null) {
                Log.e("err", "TaskRewardDialog not set parentView");
                return;
            }

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_task_reward_layout, null);

            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
            // Transparent content background, so only the layout's own drawables show.
            ll.setBackgroundColor(0x00000000);
            TextView tvExp = (TextView) view.findViewById(R.id.tv_reward_exp);
            ImageView ivExp = (ImageView) view.findViewById(R.id.iv_reward_exp);
            View vCenter = view.findViewById(R.id.v_reward_center);
            TextView tvStarCoin = (TextView) view.findViewById(R.id.tv_reward_star_coin);
            ImageView ivStarCoin = (ImageView) view.findViewById(R.id.iv_reward_star_coin);
            TextView btnKnow = (TextView) view.findViewById(R.id.btn_know);

            if (TextUtils.isEmpty(expStr)) {
                tvExp.setVisibility(View.GONE);
                ivExp.setVisibility(View.GONE);
                // The spacer is never set visible here; it is shown only when both values are
                // present and the layout leaves it visible.
                vCenter.setVisibility(View.GONE);
            } else {
                tvExp.setVisibility(View.VISIBLE);
                ivExp.setVisibility(View.VISIBLE);
                tvExp.setText(expStr);
            }

            if (TextUtils.isEmpty(starCoinStr)) {
                tvStarCoin.setVisibility(View.GONE);
                ivStarCoin.setVisibility(View.GONE);
                vCenter.setVisibility(View.GONE);
            } else {
                tvStarCoin.setVisibility(View.VISIBLE);
                ivStarCoin.setVisibility(View.VISIBLE);
                tvStarCoin.setText(starCoinStr);
            }

            // 78% of the screen width; example: a screen 1080 px wide gives 1080 * 78 / 100 = 842
            // px.
            int popWindowWidth = JUtils.getScreenWidth() * 78 / 100;
            popupWindow = new PopupWindow(view, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Touches outside the popup dismiss it, and the dismiss listener below still restores
            // the background.
            popupWindow.setOutsideTouchable(true);

            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            UIUtil.setBackground(activity, 0.4f);

            // The listener is optional; the popup is dismissed whether or not one was set.
            btnKnow.setOnClickListener(view12 -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view12);
                }
                popupWindow.dismiss();
            });
            popupWindow.setOnDismissListener(() -> UIUtil.setBackground(activity, 1.0f));
        }

    }

}
