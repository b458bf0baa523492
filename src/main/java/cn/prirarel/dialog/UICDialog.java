/*
 * Builds a dialog in code with a rounded white card, an optional title and message, and a row of
 * buttons of equal width. Builder collects the values; create() builds the views, shows the dialog
 * and then sizes its window. Tapping a button dismisses the dialog first and then passes the
 * button's index to the listener. The last button gets the highlight colour, and touching outside
 * the dialog does not cancel it.
 */
package cn.prirarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirarel.util.UICDisplayTool;

/**
 * 通用提示框：标题、内容和一排按钮，点击按钮关闭并回调按钮下标
 */
public class UICDialog extends Dialog {

    /**
     * The constructor is private, so instances come only from Builder.create(). The no-title
     * feature is requested before any content is set.
     */
    private UICDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * The default is a single confirm button. An empty array passed to setButtons gives a
         * dialog with no buttons.
         */
        private String[] mButtons = new String[]{"确定"};
        private DialogInterface.OnClickListener mClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setButtons(String[] buttons) {
            mButtons = buttons;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            mClickListener = listener;
            return this;
        }

        /**
         * 创建并显示
         */
        public UICDialog create() {
            // The dialog is final so that each button's click lambda can dismiss it and pass it to
            // the listener.
            final UICDialog dialog = new UICDialog(mContext);
            int dp16 = UICDisplayTool.dp2Px(16);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            // The bottom padding is zero because the button row supplies its own vertical padding.
            root.setPadding(dp16, dp16, dp16, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(UICDisplayTool.dp2Px(8));
            root.setBackground(bg);

            // The title view and the message view are each added only when their text is
            // non-empty, so either one can be left out.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView tvTitle = new TextView(mContext);
                tvTitle.setText(mTitle);
                tvTitle.setTextSize(17);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setGravity(Gravity.CENTER);
                root.addView(tvTitle);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView tvMessage = new TextView(mContext);
                tvMessage.setText(mMessage);
                tvMessage.setTextSize(15);
                tvMessage.setTextColor(Color.parseColor("#666666"));
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setPadding(0, dp16, 0, dp16);
                root.addView(tvMessage);
            }

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mButtons.length; i++) {
                final int which = i;
                TextView button = new TextView(mContext);
                button.setText(mButtons[i]);
                button.setTextSize(16);
                // With three buttons, indices 0 and 1 are grey and index 2 is orange. A single
                // button is orange.
                button.setTextColor(Color.parseColor(i == mButtons.length - 1 ? "#FF8A00" : "#999999"));
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, dp16, 0, dp16);
                // The lambda reads mClickListener when the button is clicked, not when the dialog
                // is built, so it sees the listener set on this Builder at that time. Each button
                // reports its own index through which.
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (mClickListener != null) {
                        mClickListener.onClick(dialog, which);
                    }
                });
                // A width of 0 with weight 1 splits the row equally among the buttons.
                buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);

            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets only the rounded GradientDrawable show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // After show(), the window is set to four fifths of screenWidth(). For example, 1080
            // px gives 864 px.
            dialog.getWindow().setLayout(UICDisplayTool.screenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
