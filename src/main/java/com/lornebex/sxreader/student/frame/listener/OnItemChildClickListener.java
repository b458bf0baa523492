/*
 * Supplies an item-child click callback with empty default methods, so subclasses override only
 * the click or long-click they need.
 */
package com.lornebex.sxreader.student.frame.listener;

import android.view.View;

import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

/***
 * item点击回调
 */
public class OnItemChildClickListener {
    /**
     * AdapterPresenter passes the bound adapter position in viewClickID, not a view id.
     */
    public void onChildClick(BaseViewHolder holder, int viewClickID, View child) {
    }

    public void onChildLongClick(BaseViewHolder holder, int viewClickID, View child) {
    }
}
