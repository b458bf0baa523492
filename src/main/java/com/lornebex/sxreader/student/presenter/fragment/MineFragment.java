/*
 * Hosts the personal-center web page inside the layout's container and overlays a StateView when
 * the network is down. onCreateView must run before the base class asks for getAgentWebParent,
 * because that lookup uses parentView. The page's JavaScript can call transToProfileActivity to
 * open the native profile screen.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.widget.StateView;

public class MineFragment extends BaseAgentWebFragment {

    private StateView stateView;
    private View parentView;
    private LinearLayout llContentView;

    public MineFragment(){}

    @Override
    @NonNull
    protected String getUrl() {
        return WebUrlManager.getPersonalIndex();
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        // Looks up the same container view that onCreateView stores in llContentView, so the web
        // view and the hide/show logic act on one view.
        return (ViewGroup) parentView.findViewById(R.id.container);
    }

    @Override
    protected AndroidInterface setAndroidInterface() {
        return new MineAndroidInterface(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_mine,container,false);
        llContentView = parentView.findViewById(R.id.container);
        stateView = parentView.findViewById(R.id.state_view);
        // The no-network view is added but starts hidden, so the web content shows by default.
        stateView.addNetView().hideStatusView();
        stateView.setNetReloadListener(v -> reload());
        return parentView;
    }

    @Override
    public void showNoNetLayout() {
        super.showNoNetLayout();
        stateView.hideStatusView();
        // Hides the web container so only the no-network view shows; reload reverses this.
        llContentView.setVisibility(View.GONE);
        stateView.showNetView();

    }


    public void reload(){
        // Without a network this does nothing and the no-network view stays up, so the user can
        // tap retry again.
        if(!NetworkTool.isNetworkAvaliable()){
            return ;
        }
        stateView.hideStatusView();
        llContentView.setVisibility(View.VISIBLE);
        getAgentWeb().getUrlLoader().reload();
    }

    private class MineAndroidInterface extends AndroidInterface{

        public MineAndroidInterface(Fragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void transToProfileActivity(){
            Log.e("test","transToProfileActivity");
            // The base interface holds the fragment weakly; a null here means the fragment is gone
            // and the call is dropped.
            if(weakReference.get() != null){
                Intent intent = new Intent(weakReference.get().getActivity(), ProfileActivity.class);
                weakReference.get().getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Title updates from the page are ignored here.
     */
    @Override
    protected void notifyTitle(String title, Activity mActivity) {

    }
}
