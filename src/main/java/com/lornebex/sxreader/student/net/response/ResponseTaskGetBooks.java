/*
 * Reply listing TaskSelectBookBean choices with paging and a total count. The list starts empty
 * and total starts at 0, but paging starts null.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.PageBean;
import com.lornebex.sxreader.student.data.bean.TaskSelectBookBean;

import java.util.ArrayList;
import java.util.List;

public class ResponseTaskGetBooks  extends BaseResponse {
    public DATA data;
    public static class DATA{
        public List<TaskSelectBookBean> list = new ArrayList<>();
        public PageBean paging;
        public int total = 0;
    }
}
