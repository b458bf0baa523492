/*
 * Reply whose data is a GeniusBean list itself, created empty at construction.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.GeniusBean;

import java.util.ArrayList;
import java.util.List;

public class ResponseTaskGetGenius  extends BaseResponse {
    public List<GeniusBean> data = new ArrayList<>();
}
