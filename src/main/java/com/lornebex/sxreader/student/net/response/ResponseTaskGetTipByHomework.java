/*
 * Reply whose data is a single TaskTipBean, null until assigned.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.TaskTipBean;

public class ResponseTaskGetTipByHomework  extends BaseResponse {
    public TaskTipBean data;
}
