/*
 * Shows a centered dialog that cannot be cancelled. It hosts a web page loaded through AgentWeb,
 * and that page drives navigation through a JavaScript bridge. onCreateDialog inflates the layout
 * and builds and shows the base dialog. It loads the task progress URL into the layout's
 * container, then sizes the window against the screen. The page calls back through the object
 * registered as "android": one method opens a URL in EasyWebActivity, the other posts it on
 * EventBus, and both then dismiss the dialog.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务进度
 */
public class TaskProgressDialog extends DialogFragment {

    private LinearLayout llContainer;
    /**
     * Filled in onCreateDialog before setWindow reads it for the window size, so it is null until
     * the dialog is created.
     */
    protected DisplayMetrics displayMetrics;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        displayMetrics = getActivity().getResources().getDisplayMetrics();

        Dialog dialog = createDialog();
        setWindow(dialog);

        // Returning true for the back key consumes it, so back never closes the dialog; every
        // other key returns false and passes through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        return dialog;
    }

    public Dialog createDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_progress_layout, null);
        final Dialog dialog = getBaseDialog(view);

        // The container must be found before buildAgentWeb runs, because AgentWeb attaches its web
        // view to it as the parent.
        llContainer = view.findViewById(R.id.ll_web_container);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        // Only the close icon or a bridge call can dismiss the dialog, since back and outside taps
        // are blocked.
        buildAgentWeb();

        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        // Returns early while this fragment's dialog is on screen, so repeated calls on the same
        // instance from TaskProgressManger do not add it twice.
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        show(fragmentManager, "TaskProgressDialog");
    }

    protected void buildAgentWeb(){
        ErrorLayoutEntity errorLayoutEntity = new ErrorLayoutEntity();
        // The web view fills the container (-1 is MATCH_PARENT), uses the error page from
        // ErrorLayoutEntity, and loads WebUrlManager.getTaskProgress() at once.
        AgentWeb mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llContainer, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(0,1)
                .setWebChromeClient(null)
                .setWebViewClient(null)
                .setWebView(null)
                .setPermissionInterceptor(null)
                .setWebLayout(null)
                .setAgentWebUIController(null)
                .interceptUnkownUrl()
                .setOpenOtherPageWays(null)
                .useMiddlewareWebChrome(new MiddlewareWebChromeBase() {
                })
                .useMiddlewareWebClient(new MiddlewareWebClientBase() {
                })
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(WebUrlManager.getTaskProgress());
        Log.e("test", "url-" + WebUrlManager.getTaskProgress());
        // Page scripts reach the bridge under the name "android" and call transToTaskDetails or
        // transToTaskIndex on it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
    }

    /**
     * Holds the layout and the reload view id for AgentWeb's main-frame error page; reloadId stays
     * 0 unless setReloadId is called.
     */
    protected static class ErrorLayoutEntity {

        private int layoutRes = R.layout.agentweb_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }

    private class AndroidInterface {
        @JavascriptInterface
        public void transToTaskDetails(String url) {
            Log.e("test", "path=" + url);
            // Opens the URL supplied by the page in EasyWebActivity under the "url" extra, then
            // closes this dialog if it still exists.
            Intent intent = new Intent(getActivity(), EasyWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            if(getDialog() != null){
                getDialog().dismiss();
            }
        }

        @JavascriptInterface
        public void transToTaskIndex(String url) {
            Log.e("test", "transToTaskIndex=" + url);
            MessageEvent messageEvent = new MessageEvent();
            // Subscribers tell this event apart by what 201 and read the URL from obj.
            messageEvent.what = 201;
            messageEvent.obj = url;
            EventBus.getDefault().post(messageEvent);
            if(getDialog() != null){
                getDialog().dismiss();
            }
        }
    }

    public final void setWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math in pixels, e.g. a 1080×1920 screen with JUtils.dp2px(40) returning 120
        // gives width 960 and height 1920*9/10 = 1728; multiplying before dividing keeps the
        // height exact.
        lp.width = displayMetrics.widthPixels - JUtils.dp2px(40);
        lp.height = displayMetrics.heightPixels * 9 / 10;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public final Dialog getBaseDialog(View mView){
        // The dialog is already shown before onCreateDialog returns; with both cancel flags off,
        // outside taps and back presses do not cancel it.
        Dialog mDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Task);
        mDialog.setContentView(mView);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

}
