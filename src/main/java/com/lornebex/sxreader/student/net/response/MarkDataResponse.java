/*
 * One page of DBMarkData records with PageBean paging and a UsnResponse; it carries no
 * BaseResponse code or message.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.PageBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;

import java.util.List;

public class MarkDataResponse{
    public PageBean paging;
    public UsnResponse userUsn;
    public List<DBMarkData> list;
}
