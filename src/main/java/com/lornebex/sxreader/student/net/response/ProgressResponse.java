/*
 * One page of BookReadProgress entries with PageBean paging and a UsnResponse; it carries no
 * BaseResponse code or message.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.PageBean;

import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;

public class ProgressResponse{
    public PageBean paging;
    public UsnResponse userUsn;
    public List<BookReadProgress> list;
}
