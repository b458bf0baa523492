/*
 * Shows the task web page and builds a native tab title bar from title data that the page sends.
 * notifyTitle parses that JSON on the UI thread: with two or more tabs, commonTitle draws the bar
 * and loads a tab page, and otherwise the bar is hidden. The chosen tab's status is kept in
 * status. loadTab stores it and loads the base task page, and the next title callback uses it to
 * pick which tab URL to load. reload and showNoNetLayout switch between the content and the
 * no-network view.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.TitleBean;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.net.util.GsonUtils;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.StateView;
import com.lornebex.sxreader.student.widget.TitleCommonView;

public class TaskFragment extends BaseAgentWebFragment {

    private StateView stateView;
    private View parentView;
    private LinearLayout llContentView;
    private TitleCommonView titleCommonView;
    private View topView;
    /**
     * Status of the tab to open when the title bar is next drawn; empty means the first tab is
     * used.
     */
    private String status = "";

    public TaskFragment(){}

    @Override
    @NonNull
    protected String getUrl() {
        return WebUrlManager.getTaskIndex();
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) parentView.findViewById(R.id.container);
    }

    @Override
    public void notifyTitle(String s, Activity activity) {

        // Switched to the UI thread because both branches below change view visibility.
        activity.runOnUiThread(()->{
            if (!TextUtils.isEmpty(s)){
                TitleBean titleBean = GsonUtils.toObject(s, TitleBean.class);
                // One tab or none is treated like no title data: two tabs draw the bar, while a
                // single tab hides it.
                if (titleBean.title != null && titleBean.title.size() > 1) {
                    commonTitle(activity, titleBean);
                    return;
                }
            }
            noTitle();
        });
    }

    private void noTitle() {
        // Only the title view is hidden; topView keeps whatever visibility it had.
        titleCommonView.setVisibility(View.GONE);
    }

    private void commonTitle(Activity activity, TitleBean titleBean) {
        Log.e("test","tabName="+status);
        topView.setVisibility(View.VISIBLE);
        topView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorThemeTxt));
        titleCommonView.setVisibility(View.VISIBLE);

        // The right and left buttons call the page's JavaScript functions submit and preview;
        // checking tab index i loads the URL for title.get(i).status.
        new TitleCommonView.Builder(titleCommonView)
                .setRightClickListener(v -> {
                    getAgentWeb().getJsAccessEntrace().quickCallJs("submit");
                })
                .setLeftClickListener(v -> {
                    getAgentWeb().getJsAccessEntrace().quickCallJs("preview");
                })
                .setTabName(status)
                .setTitleTabs(titleBean.title)
                .setImgLeftResId(TitleImg.getImageResId(titleBean.left_img))
                .setTextLeft(titleBean.left_txt)
                .setImgRightResId(TitleImg.getImageResId(titleBean.right_img))
                .setTextRight(titleBean.right_txt)
                .addOnItemCheckListener(index -> {
                    String url = WebUrlManager.getTaskIndexByTab(titleBean.title.get(index).status);
                    getAgentWeb().getUrlLoader().loadUrl(url);
                })
                .draw();
        // Picks the page to load after drawing: with status empty and a first tab whose status is
        // s0, it loads getTaskIndexByTab(s0); after loadTab("x"), it loads getTaskIndexByTab("x").
        if ("".equals(status)){
            getAgentWeb().getUrlLoader().loadUrl(WebUrlManager.getTaskIndexByTab(titleBean.title.get(0).status));
        }else{
            getAgentWeb().getUrlLoader().loadUrl(WebUrlManager.getTaskIndexByTab(status));
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_task,container,false);
        initView(parentView);
        return parentView;
    }

    private void initView(View parent){
        stateView = parent.findViewById(R.id.state_view);
        stateView.addNetView().hideStatusView();
        stateView.setNetReloadListener(v -> reload());
        llContentView = parent.findViewById(R.id.ll_content);
        topView = parent.findViewById(R.id.v_padding_top);
        titleCommonView = parent.findViewById(R.id.rl_title);

        // Sizes the top padding view to the status bar height so the title bar sits below it; the
        // cast requires topView's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = JUtils.getStatusBarHeight();
        topView.setLayoutParams(layoutParams);
        // The title bar stays hidden until the page reports at least two tabs.
        titleCommonView.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetLayout() {
        super.showNoNetLayout();
        stateView.hideStatusView();
        llContentView.setVisibility(View.GONE);
        stateView.showNetView();
    }

    public void reload(){
        if(!NetworkTool.isNetworkAvaliable()){
            return ;
        }
        stateView.hideStatusView();
        llContentView.setVisibility(View.VISIBLE);
        getAgentWeb().getUrlLoader().reload();
    }

    /**
     * Switches to a tab from outside the page. It stores status and loads the base task page; the
     * tab URL itself is loaded later in commonTitle, once the page sends its title data. Without a
     * network the status is not stored.
     */
    public void loadTab(String status) {
        if(!NetworkTool.isNetworkAvaliable()){
            return ;
        }
        stateView.hideStatusView();
        llContentView.setVisibility(View.VISIBLE);
        this.status = status;
        getAgentWeb().getUrlLoader().loadUrl(WebUrlManager.getTaskIndex());
    }
}
