/*
 * Blocks when no network is available: it shows a toast asking the user to check the network and
 * returns true.
 */
package com.lornebex.sxreader.student.util.filter;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.frame.util.NetworkTool;

public class NetFilter extends Filter {
    @Override
    public boolean filter() {
        boolean isAvaliable = NetworkTool.isNetworkAvaliable();
        if (!isAvaliable) {
            UICToast.instance().showNormalToast("网络异常，请检查网络");
        }
        return !isAvaliable;
    }
}
