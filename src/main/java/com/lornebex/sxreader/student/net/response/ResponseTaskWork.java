package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.TaskTipBean;

/**
 * 提交阅读感想的结果：data.ifChoose 为 true 时提示选择，message 为提示文字
 */
public class ResponseTaskWork extends BaseResponse {
    public TaskTipBean data;
}
