/*
 * Builds and immediately shows a full-width, bottom-anchored dialog with three choices, reporting
 * which one was tapped. Builder.create() inflates the layout, calls show(), and only then adjusts
 * the window, because the window attributes are applied after showing. Each option calls the
 * listener with index 0, 1 or 2 and then dismisses the dialog, so callers never need to call
 * show() or dismiss() themselves.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;

/**
 * 描述：选择功能dialog
 */

public class SelectPicDialog extends AlertDialog {
    /**
     * Constructors are protected; the Builder uses only the context form.
     */
    protected SelectPicDialog(Context context) {
        super(context);
    }

    protected SelectPicDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected SelectPicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Must be set before any option is tapped, because the click handlers call it without a
         * null check.
         */
        private DialogInterface.OnClickListener mOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 点击事件设置.
         */
        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        /**
         * Returns a dialog that is already showing.
         */
        public SelectPicDialog create() {
            SelectPicDialog dialog = new SelectPicDialog(context);
            //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_pic_layout, null);
            // 通过setView设置界面，可以去除对话框原本周围的白边
            dialog.setView(layout, 0, 0, 0, 0);
            dialog.setCancelable(true);
            dialog.show();
            // 这里要放置在show()之后
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Zero margins let the sheet touch the screen edges and bottom.
            params.verticalMargin = 0;
            params.horizontalMargin = 0;
            dialog.getWindow().setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);
            //清除Window背景
            dialog.getWindow().setBackgroundDrawable(null);

            // Index mapping passed to the listener: camera 0, album 1, cancel 2.
            TextView tvCamera = (TextView) layout.findViewById(R.id.tv_camera);
            TextView tvAlbum = (TextView) layout.findViewById(R.id.tv_album);
            TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
            tvCamera.setOnClickListener(v -> {
                // The listener runs before dismiss(), while the dialog is still showing.
                mOnClickListener.onClick(dialog, 0);
                dialog.dismiss();
            });
            tvAlbum.setOnClickListener(v -> {
                mOnClickListener.onClick(dialog, 1);
                dialog.dismiss();
            });
            tvCancel.setOnClickListener(v -> {
                mOnClickListener.onClick(dialog, 2);
                dialog.dismiss();
            });

            return dialog;

        }
    }
}
