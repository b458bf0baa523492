/*
 * Reply holding a single TaskTipBean in data, null until set.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.TaskTipBean;

public class ResponseTaskSetGenius  extends BaseResponse {
    public TaskTipBean data;
}
