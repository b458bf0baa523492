/*
 * Shows the community web page inside the fragment_community layout and lets the page drive a
 * native title bar. The page URL comes from WebUrlManager, and the web view is placed in the
 * container inflated in onCreateView. When the page script calls updateTitle, notifyTitle parses
 * the JSON on the UI thread and then either builds tabs that load per-tab URLs or hides the bar. A
 * status view replaces the content when the network is lost, and reload restores it.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.app.Activity;
import android.content.Intent;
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

public class CommunityFragment extends BaseAgentWebFragment {

    private View parentView;
    private TitleCommonView titleCommonView;
    private View topView;
    private StateView stateView;
    private LinearLayout llContentView;

    @NonNull
    @Override
    protected String getUrl() {
        return WebUrlManager.getCommunityIndexUrl();
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        // parentView is set in onCreateView, which runs before the base class builds the web view
        // in onViewCreated.
        return (ViewGroup) parentView.findViewById(R.id.container);
    }


    @Override
    public void notifyTitle(String json, Activity mActivity) {
        // The bridge calls this off the main thread, so all view work is posted to the activity's
        // UI thread.
        mActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(json)) {
                TitleBean titleBean = GsonUtils.toObject(json, TitleBean.class);
                // The bar is drawn only for two or more tabs; a single tab, no tabs or a null list
                // hides it. With two tabs the bar appears and the URL of tab 0 loads at once.
                if (titleBean.title != null && titleBean.title.size() > 1) {
                    commonTitle(mActivity, titleBean);

                } else {
                    noTitle();
                }
            } else {
                noTitle();
            }
        });
    }

    private void noTitle() {
        // Only the title view is hidden; the status-bar padding view keeps whatever visibility it
        // had.
        titleCommonView.setVisibility(View.GONE);
    }

    private void commonTitle(Activity mActivity, TitleBean titleBean) {
        topView.setVisibility(View.VISIBLE);
        topView.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.colorThemeTxt));
        titleCommonView.setVisibility(View.VISIBLE);


        new TitleCommonView.Builder(titleCommonView).setRightClickListener(v->{
            // The right and left buttons call the page's submit and preview script functions.
            getAgentWeb().getJsAccessEntrace().quickCallJs("submit");
        }).setLeftClickListener(v->{
            getAgentWeb().getJsAccessEntrace().quickCallJs("preview");
        }).setTitleTabs(titleBean.title)
                .setImgLeftResId(TitleImg.getImageResId(titleBean.left_img))
                .setTextLeft(titleBean.left_txt)
                .setImgRightResId(TitleImg.getImageResId(titleBean.right_img))
                .setTextRight(titleBean.right_txt)
                .addOnItemCheckListener(checkIndex -> {
                    // The checked index picks the tab whose status selects the URL to load.
                    String url = WebUrlManager.getCommunityIndexByTab(titleBean.title.get(checkIndex).status);
                    getAgentWeb().getUrlLoader().loadUrl(url);
                })
                .draw();
        // Loads the first tab straight away, so drawing the bar replaces the page that sent the
        // title.
        String url = WebUrlManager.getCommunityIndexByTab(titleBean.title.get(0).status);
        getAgentWeb().getUrlLoader().loadUrl(url);

    }

    @Override
    protected AndroidInterface setAndroidInterface() {
        return new AndroidInterface(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_community, container, false);
        initView(parentView);
        return parentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("test", "requestCode-" + requestCode + ",resultCode-" + resultCode);

        // Matches request code 0 used by the bridge's loadInActivity; result code 104 from the
        // opened page asks this page to refresh.
        if (requestCode == 0 && resultCode == 104) {
            getAgentWeb().getJsAccessEntrace().quickCallJs("refreshpage");
        }
    }

    private void initView(View view) {
        stateView = (StateView) view.findViewById(R.id.state_view);
        stateView.addNetView().hideStatusView();
        llContentView = (LinearLayout) view.findViewById(R.id.ll_content);
        topView = view.findViewById(R.id.v_padding_top);
        titleCommonView = (TitleCommonView) view.findViewById(R.id.rl_title);
        LinearLayout.LayoutParams topViewlp = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // The padding view is sized to the status bar height so the content starts below it.
        topViewlp.height = JUtils.getStatusBarHeight();
        topView.setLayoutParams(topViewlp);

        titleCommonView.setVisibility(View.GONE);

        stateView.setNetReloadListener(v->{
            reload();
        });
    }

    @Override
    public void showNoNetLayout() {
        super.showNoNetLayout();
        stateView.hideStatusView();
        // Hides the content column and shows the network error view in its place.
        llContentView.setVisibility(View.GONE);
        stateView.showNetView();
    }
    public void reload(){
        // With no network the error view stays as it is.
        if (!NetworkTool.isNetworkAvaliable()){
            return;
        }
        stateView.hideStatusView();
        llContentView.setVisibility(View.VISIBLE);

        getAgentWeb().getUrlLoader().reload();
    }
}
