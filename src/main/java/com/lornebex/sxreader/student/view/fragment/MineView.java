/*
 * Supplies fragment_mine as the root layout to BaseView and does no further view setup, since
 * initView is empty.
 */
package com.lornebex.sxreader.student.view.fragment;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.view.BaseView;

public class MineView extends BaseView {


    @Override
    public int getRootViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

    }
}
