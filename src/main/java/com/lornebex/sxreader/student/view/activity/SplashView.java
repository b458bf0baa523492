/*
 * Splash screen view that inflates activity_splash and makes the status bar translucent in
 * initView; it binds no widgets and handles no clicks.
 */
package com.lornebex.sxreader.student.view.activity;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;

public class SplashView extends BaseView {

    @Override
    public int getRootViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().translucentStatusBar(mActivity);

    }

}
