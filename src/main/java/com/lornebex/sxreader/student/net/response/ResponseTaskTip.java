/*
 * Reply whose data is one TaskTipBean with no initial value.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.TaskTipBean;

public class ResponseTaskTip  extends BaseResponse {
    public TaskTipBean data;
}
