/*
 * Base class for task dialogs that cannot be cancelled. onCreateDialog records the display
 * metrics, builds the model through the overridable getModel (passing itself as the CallBack),
 * asks the subclass's createDialog for the Dialog, sizes its window and consumes the back key.
 * Subclasses build their Dialog with getBaseDialog and use the text and genius-image helpers. The
 * chained setters store title, message and listener before show is called.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.dialog.task.callback.CallBack;
import com.lornebex.sxreader.student.presenter.dialog.task.callback.Listener;
import com.lornebex.sxreader.student.presenter.dialog.task.model.TaskDialogModel;

public abstract class BaseTaskDialog extends DialogFragment implements CallBack {
    protected DisplayMetrics displayMetrics;
    protected Listener mListener;
    protected String mMsg;
    protected String mTitle;
    protected TaskDialogModel mTaskDialogModel;

    public BaseTaskDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public BaseTaskDialog setMessage(String message) {
        this.mMsg = message;
        return this;
    }

    public BaseTaskDialog setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come before setWindowWidth, which reads widthPixels from it.
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        // The model is created before createDialog so that click handlers set up there can call
        // it.
        mTaskDialogModel = getModel();
        Dialog dialog = createDialog();
        setWindowWidth(dialog);
        // Returning true consumes BACK so it cannot close the dialog; every other key is passed
        // on.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        });
        return dialog;
    }

    public TaskDialogModel getModel() {
        return new TaskDialogModel(this);
    }

    public abstract Dialog createDialog();

    public void show(FragmentManager fragmentManager) {
        // Uses a fixed fragment tag for every subclass.
        show(fragmentManager, "BaseTaskDialog");
    }

    /**
     * The margin is applied to each side. Returning -1 leaves the window size untouched, and 0
     * gives the full display width.
     */
    public int windowWidthMargin() {
        return JUtils.dp2px(30);
    }

    public final void setWindowWidth(Dialog dialog) {
        int margin = windowWidthMargin();
        if (margin == -1) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080px-wide display with a 90px margin gives 1080 - 180 = 900px.
        params.width = displayMetrics.widthPixels - margin * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // With CENTER gravity, a y of -100 lifts the window 100px above the vertical center.
        params.y = -100;
        window.setAttributes(params);
    }

    public final Dialog getBaseDialog(View view) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Task);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown here, so it is already visible before onCreateDialog returns it.
        dialog.show();
        return dialog;
    }

    public final void setTextViewContent(TextView textView, String content) {
        // A null or empty value hides the view completely instead of leaving an empty gap.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    public final void setGeniusImage(ImageView genius, String geniusName) {
        genius.setImageResource(getGeniusResId(geniusName));
    }

    /**
     * Maps the four fixed names to drawables; any other name returns -1, which is not a valid
     * resource id.
     */
    public final int getGeniusResId(String mName) {
        switch (mName) {
            case "星星":
                return R.drawable.ic_genius_x;
            case "球球":
                return R.drawable.ic_genius_q;
            case "悦悦":
                return R.drawable.ic_genius_y;
            case "嘟嘟":
                return R.drawable.ic_genius_d;
        }
        return -1;
    }

    public final int getGeniusBgResId(String mName) {
        switch (mName) {
            case "星星":
                return R.drawable.ic_genius_x_bg;
            case "球球":
                return R.drawable.ic_genius_q_bg;
            case "悦悦":
                return R.drawable.ic_genius_y_bg;
            case "嘟嘟":
                return R.drawable.ic_genius_d_bg;
        }
        return -1;
    }
}
