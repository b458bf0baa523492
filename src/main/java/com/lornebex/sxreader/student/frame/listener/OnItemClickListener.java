/*
 * Supplies item click and long-click callbacks as empty defaults. The class is abstract, so
 * callers must subclass it, usually anonymously.
 */
package com.lornebex.sxreader.student.frame.listener;

import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

/***
 * item点击回调
 */
public abstract class OnItemClickListener {
    public  void onClick(BaseViewHolder holder, int position) {
    }

    public  void onLongClick(BaseViewHolder holder, int position) {
    }
}
