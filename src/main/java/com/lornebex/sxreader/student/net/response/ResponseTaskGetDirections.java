/*
 * Reply with TaskDirectionBean options and an int choiceBookNum; directionList has no initial
 * value and may be null.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.TaskDirectionBean;

import java.util.List;

public class ResponseTaskGetDirections  extends BaseResponse {
    public DATA data;
    public static class DATA{
        public int choiceBookNum;
        public List<TaskDirectionBean> directionList;
    }
}
