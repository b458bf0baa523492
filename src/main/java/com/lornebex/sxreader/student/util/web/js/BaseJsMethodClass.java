/*
 * Exposes native actions to JavaScript in the AgentWeb pages. Each method marked
 * @JavascriptInterface can be called from the page, on a WebView background thread rather than the
 * UI thread. The activity is held only through a WeakReference, and methods that need it do
 * nothing once it has been collected. mAgentWeb is used to call back into the page and to read its
 * address. Calls fall into four groups: layout measurements returned to the page, navigation to
 * native screens, dialogs posted to the UI thread, and refresh signals sent to other screens
 * through EventBus events or a static flag in UserStore.
 */
package com.lornebex.sxreader.student.util.web.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.prirarel.dialog.UICDialog;
import cn.prirarel.widget.UICToast;

import com.just.agentweb.AgentWeb;
import com.system.AppManager;
import com.system.JUtils;
import com.zallenex.record.LogWriter;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.CommunityTopicReplyBean;
import com.lornebex.sxreader.student.data.bean.TaskWorkBean;
import com.lornebex.sxreader.student.data.behavior.LoginBehaviorBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.base.BaseAgentWebActivity;
import com.lornebex.sxreader.student.presenter.activity.community.CommunityTopicActivity;
import com.lornebex.sxreader.student.presenter.activity.community.TopicTalkActivity;
import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;
import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;
import com.lornebex.sxreader.student.presenter.activity.mine.FeedBackActivity;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.activity.task.ReadThoughtsActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.dialog.OpenNetBookDialog;
import com.lornebex.sxreader.student.presenter.dialog.TopicReplyDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class BaseJsMethodClass {
    /**
     * The reference is weak so that this bridge, held by the WebView, does not keep the activity
     * from being collected. Callers check get() before each use.
     */
    protected WeakReference<FragmentActivity> weakReference;
    protected AgentWeb mAgentWeb;

    public BaseJsMethodClass(FragmentActivity activity, AgentWeb mAgentWeb) {
        weakReference = new WeakReference<FragmentActivity>(activity);
        this.mAgentWeb = mAgentWeb;
    }

    @JavascriptInterface
    public void toast(String message) {
        UICToast.instance().showNormalToast(message);
    }

    /**
     * 获取状态栏高度
     *
     * @return 高度 单位%
     */
    @JavascriptInterface
    public int statusBarHeight() {
        // Returns the status bar height as a whole percent of screen height, truncated by integer
        // division. For example, a 72 px bar on a 1920 px screen gives 7200 / 1920 = 3. The result
        // stays 0 when the activity is gone.
        int percent = 0;
        if (weakReference.get() != null) {
            percent = StatusBarTool.instance().
                    getStatusBarHeight(weakReference.get()) * 100 / JUtils.getScreenHeight();
        }
        Log.e("test", "statusHeight percent=" + percent);
        return percent;
    }

    /**
     * 获取标题高度
     *
     * @return 高度 单位%
     */
    @JavascriptInterface
    public int titleHeight() {
        int percent = 0;
        if (weakReference.get() != null) {
            // The title bar is taken as a fixed 48 dp. If that is 144 px on a 1920 px screen, the
            // result is 14400 / 1920 = 7.
            percent = JUtils.dp2px(48) * 100 / JUtils.getScreenHeight();
        }
        Log.e("test", "titleHeight percent=" + percent);
        return percent;
    }

    /**
     * 覆盖设置标题
     *
     * @param json 标题参数
     */
    @JavascriptInterface
    public void updateTitle(String json) {
        Log.e("test", "json::" + json);
        if (weakReference.get() != null) {
            Activity activity = weakReference.get();
            // Only activities derived from BaseAgentWebActivity can apply the page's title JSON.
            // Any other host ignores the call.
            if (activity instanceof BaseAgentWebActivity) {
                ((BaseAgentWebActivity) activity).notifyTitle(json, weakReference.get());
            }
        }
    }

    @JavascriptInterface
    public String getAppVersion() {
        return JUtils.getAppVersionName();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void exitLogin() {
        if (weakReference.get() != null) {
            // A login behaviour entry is recorded before leaving. The login screen is started
            // before every other activity is finished, and the current one is finished last.
            LogWriter.writeLog("BEH-", LoginBehaviorBean.getJsonSerial("2"));
            weakReference.get().startActivity(new Intent(weakReference.get(), LoginActivity.class));
            //清空其它Activity
            AppManager.getAppManager().finishAllActivity();
            weakReference.get().finish();
        }
    }

    /**
     * 弹出弹窗
     *
     * @param title        标题
     * @param msg          内容
     * @param btn1         按钮文字
     * @param btn1Listener 按钮回调函数名(点击后调用此函数)
     * @param btn2         同上
     * @param btn2Listener 同上
     */
    @JavascriptInterface
    public void showDialog(String title, String msg, String btn1, String btn1Listener,
                           String btn2, String btn2Listener) {
        Log.e("test", "title=" + title + ",msg=" + msg + ",btn1=" + btn1 +
                ",btn1Listener=" + btn1Listener + ",btn2=" + btn2 + ",btn2Listener=" + btn2Listener);
        if (weakReference.get() != null) {

            // The dialog is built on the UI thread because this method is called on the WebView's
            // own thread.
            weakReference.get().runOnUiThread(() ->
                    new UICDialog.Builder(weakReference.get())
                            .setTitle(title)
                            .setMessage(msg)
                            .setButtons(new String[]{btn1, btn2})
                            .setClickListener((dialogInterface, which) -> {
                                // which is the index into {btn1, btn2}. 0 runs the JavaScript
                                // function named by btn1Listener, 1 runs btn2Listener, and other
                                // values do nothing.
                                if (which == 0) {
                                    mAgentWeb.getJsAccessEntrace().quickCallJs(btn1Listener);
                                } else if (which == 1) {
                                    mAgentWeb.getJsAccessEntrace().quickCallJs(btn2Listener);
                                }
                            }).create());

        }
    }

    @JavascriptInterface
    public void openBook(String bookId) {
        Log.e("test", "bookId=" + bookId);
        if (weakReference.get() != null) {
            // Posted to the UI thread for the same reason as showDialog.
            weakReference.get().runOnUiThread(() -> {
                new OpenNetBookDialog(weakReference.get()).createDialog(bookId);
            });
        }
    }

    /**
     * 打开阅读笔记页面
     *
     * @param attachIds 附件id
     * @param imgS      图片id
     * @param content   原始内容
     * @param title     标题
     * @param taskId    taskId
     * @param id        作业id
     */
    @JavascriptInterface
    public void transToReadThoughtsActivity(String attachIds, String imgS, String content,
                                            String title, String taskId, String id, boolean channel, boolean isAudio) {
        Log.e("test", "attachIds=" + attachIds + ",imgS=" + imgS + ",content=" +
                content + ",title=" + title + ",taskId=" + taskId + ",id=" + id);
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), ReadThoughtsActivity.class);
            // All eight values travel in one TaskWorkBean under the key TaskWorkBean. Request code
            // 0 sends any result back to the host activity's onActivityResult.
            intent.putExtra("TaskWorkBean", new TaskWorkBean(attachIds, imgS, content, title,
                    taskId, id, channel, isAudio));
            weakReference.get().startActivityForResult(intent, 0);
        }
    }

    /**
     * 跳转到搜索页面
     *
     * @param type 搜索类型
     * @param path 接口地址
     */
    @JavascriptInterface
    public void search(int type, String path) {
        Log.e("test", "type-" + type + ",path-" + path);
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), SearchActivity.class);
            // type and path are passed on to SearchActivity as extras of the same names.
            intent.putExtra("type", type);
            intent.putExtra("path", path);
            weakReference.get().startActivity(intent);
        }
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void skip() {
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), HomeActivity.class);
            // show=0 goes to HomeActivity, and the web activity is finished so that Back does not
            // return to it.
            intent.putExtra("show", 0);
            weakReference.get().startActivity(intent);
            weakReference.get().finish();
        }
    }


    /**
     * 调用应用内浏览器打开新的webview，传入webview的url
     *
     * @param path 要加载的路劲
     */
    @JavascriptInterface
    public void loadInActivity(String path) {
        Log.e("test", "path=" + path);
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), EasyWebActivity.class);
            intent.putExtra("url", path);
            // The address opens in a new EasyWebActivity under the extra url, with request code 0
            // like the other screens that return a result.
            weakReference.get().startActivityForResult(intent, 0);
        }
    }

    /**
     * 重新登录
     */
    @JavascriptInterface
    public void reLogin() {
        Log.e("test", "[BaseJsMethodClass] reLogin");
        // Unlike the other navigation calls, this uses the application context and main looper, so
        // it still runs after the activity reference is cleared. Starting from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK. The target is resolved by its intent action,
        // not by its class.
        new Handler(JUtils.getApplication().getMainLooper()).post(() -> {
            UICToast.instance().showNormalToast("您的账号已经退出，请重新登录");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.lornebex.sxreader.studet.presenter.activity.login.LoginActivity");
            JUtils.getApplication().startActivity(intent);
        });
    }

    /**
     * 刷新作业列表接口
     */
    @JavascriptInterface
    public void refreshTaskIndex() {
        Log.e("test", "refreshTaskIndex");
        // Screens subscribed on the default EventBus reload the task list on what = 103. The
        // number must match the value the subscriber checks.
        MessageEvent event = new MessageEvent();
        event.what = 103;
        EventBus.getDefault().post(event);
    }

    /**
     * 刷新我的页面
     */
    @JavascriptInterface
    public void refreshMineIndex() {
        Log.e("test", "refreshMineIndex");
        MessageEvent event = new MessageEvent();
        // what = 200 is the signal for the mine page, delivered the same way through the default
        // EventBus.
        event.what = 200;
        EventBus.getDefault().post(event);
    }

    /**
     * 刷新书架列表接口
     */
    @JavascriptInterface
    public void refreshBookShelfIndex() {
        Log.e("test", "refreshBookShelfIndex");
        // No event is posted here. The request only takes effect where sRefreshBookShelf is read
        // later.
        UserStore.sRefreshBookShelf = true;
    }


    /**
     * log 打印
     *
     * @param msg
     */
    @JavascriptInterface
    public void log(String msg) {
        // The empty-string prefix turns a null message into the text null before it is logged.
        Log.e("test", "" + msg);
    }

    /**
     * log 打印
     */
    @JavascriptInterface
    public void log() {
        Log.e("test", "log");
    }

    /**
     * 意见反馈页面
     */
    @JavascriptInterface
    public void transToFeedBackActitity() {
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), FeedBackActivity.class);
            weakReference.get().startActivityForResult(intent, 0);
        }
    }

    /**
     * 到个人中心页面
     */
    @JavascriptInterface
    public void transToProfileActivity() {
        Log.e("test", "transToProfileActivity");
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), ProfileActivity.class);
            // from=first_login marks the entry point, and the current page is finished so that the
            // profile screen replaces it.
            intent.putExtra("from", "first_login");
            weakReference.get().startActivity(intent);
            weakReference.get().finish();
        }
    }

    /**
     * 到社区话题页面
     */
    @JavascriptInterface
    public void transToCommunityTopicActivity(String communityId, boolean isShowIcon) {
        Log.e("test", "transToCommunityTopicActivity" + communityId + isShowIcon);
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), CommunityTopicActivity.class);
            // communityId and isShowIcon pass straight through as extras of the same names, with
            // request code 0.
            intent.putExtra("communityId", communityId);
            intent.putExtra("isShowIcon", isShowIcon);
            weakReference.get().startActivityForResult(intent, 0);
        }
    }

    /**
     * 到社区讨论页面
     */
    @JavascriptInterface
    public void transToTopicTalkActivity(String beCommentedId) {
        Log.e("test", "transToTopicTalkActivity" + beCommentedId);
        if (weakReference.get() != null) {
            Intent intent = new Intent(weakReference.get(), TopicTalkActivity.class);
            intent.putExtra("beCommentedId", beCommentedId);
            weakReference.get().startActivityForResult(intent, 0);
        }
    }

    /**
     * 到讨论回复框
     */
    @JavascriptInterface
    public void showReplyDialog(String topicId, String commentId, String content, String userName) {
        Log.e("test", "showReplyDialog,"+topicId+","+commentId+","+content+","+userName);
        if (weakReference.get() != null) {
            // The four values are wrapped in one CommunityTopicReplyBean. The dialog is shown
            // through the activity's support fragment manager under the tag TopicReplyDialog.
            new TopicReplyDialog().setReplyObject(new CommunityTopicReplyBean(topicId, commentId, content, userName))
                    .show(weakReference.get().getSupportFragmentManager(), "TopicReplyDialog");
        }
    }

    @JavascriptInterface
    public void showTaskDialog() {
        Log.e("test", "showTaskDialog");
        if (weakReference.get() != null) {
            weakReference.get().runOnUiThread(() -> {
                // The task dialog is created on the UI thread through the shared TaskDialogManger
                // instance.
                TaskDialogManger.instance().createByI(weakReference.get().getSupportFragmentManager());
            });
        }
    }

    @JavascriptInterface
    public String getLoadUrl() {
        Log.e("test", "[getLoadUrl]");
        // Returns the address currently loaded in the WebView that AgentWeb wraps.
        return mAgentWeb.getWebCreator().getWebView().getUrl();
    }

    @JavascriptInterface
    public void finish() {
        if (weakReference.get() != null) {
            weakReference.get().finish();
        }
    }

    @JavascriptInterface
    public void toAudioBookInfo(String audioBookId) {
        Log.e("test", "[toAudioBookInfo] audioBookId-" + audioBookId);
        if (weakReference.get() != null) {
            // Navigation is handed to AudioPlayActivity.newInstance, which receives the activity
            // and the book id.
            AudioPlayActivity.newInstance(weakReference.get(), audioBookId);

        }
    }
}
