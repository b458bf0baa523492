/*
 * Exposes native calls to the page's JavaScript, through which the page can show a reward dialog,
 * set the title bar from plain values, trigger back handling, open the topic menu and raise the
 * two refresh flags of the owning EasyWebActivity. Methods called from JavaScript run off the UI
 * thread, so those that touch views post their work with runOnUiThread. The refresh setters only
 * write fields that the activity reads later.
 */
package com.lornebex.sxreader.student.presenter.activity.web;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.lornebex.sxreader.student.data.bean.CommunityTopicMenuBean;
import com.lornebex.sxreader.student.data.bean.TitleBean;
import com.lornebex.sxreader.student.presenter.dialog.TaskRewardDialog;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

import java.util.ArrayList;
import java.util.List;

/* package */ class EasyWebAndroidInterface extends BaseJsMethodClass {
    /**
     * The same activity that getAndroidInterface also passes as the base class's FragmentActivity,
     * held here strongly to reach its package-level fields and methods.
     */
    final EasyWebActivity activity;

    public EasyWebAndroidInterface(EasyWebActivity context, FragmentActivity fragmentActivity, AgentWeb agentWeb) {
        super(fragmentActivity, agentWeb);
        this.activity = context;
    }

    @JavascriptInterface
    public void showRewardDialog(String exp, String starCoin) {
        Log.e("test", "exp-" + exp + ",starCoin-" + starCoin);
        // The dialog is built only while the weak reference still holds an activity.
        if (weakReference.get() != null) {
            weakReference.get().runOnUiThread(() -> {
                new TaskRewardDialog.Builder(weakReference.get())
                        .setParentView(activity.contentView)
                        .create(exp, starCoin);
            });
        }
    }

    @JavascriptInterface
    public void setTitleByValue(String text, String left_img, String left_txt, String right_img, String right_txt) {
        activity.runOnUiThread(() -> {
            // Builds a one-tab TitleBean from the given values; fullscreen is not assigned here.
            TitleBean requestData = new TitleBean();
            TitleBean.TITLE title = new TitleBean.TITLE();
            title.name = text;
            List<TitleBean.TITLE> titles = new ArrayList<TitleBean.TITLE>();
            titles.add(title);
            requestData.title = titles;
            requestData.left_img = left_img;
            requestData.left_txt = left_txt;
            requestData.right_img = right_img;
            requestData.right_txt = right_txt;
            // Making this title the curTitle means back handling consults its status, which is not
            // assigned here.
            activity.curTitle = title;
            Log.e("test", "" + requestData.toString());
            activity.commonTitle(activity, requestData);
        });
    }

    @JavascriptInterface
    public void back() {
        Log.e("test", "back");
        activity.backLocalTitle();
    }

    @JavascriptInterface
    public void setTopicDataBeforeTitle(String topicId, String userId, boolean top, boolean delete, boolean good) {
        Log.e("test", "setTopicDataBeforeTitle" + topicId + userId + top + delete + good);
        weakReference.get().runOnUiThread(() -> activity.showTopicMenuPopup(new CommunityTopicMenuBean(null, topicId, delete, top, good)));
    }

    @JavascriptInterface
    public void enableRefresh() {
        // Used once by the activity's next reloadUrl.
        activity.refreshByWeb = true;
        Log.e("test", "[enableRefresh]");
    }

    @JavascriptInterface
    public void enableRefreshLastWeb() {
        // Read only in the mType 1 back path, when the web history is exhausted and the activity
        // finishes.
        activity.refreshLastWeb = true;
        Log.e("test", "[enableRefreshLastWeb]");
    }
}
