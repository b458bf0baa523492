/*
 * One page of DBDigestData records with PageBean paging and a UsnResponse; it does not extend
 * BaseResponse, so it has no code or message.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.PageBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;

import java.util.List;

public class DigestDataResponse{
    public PageBean paging;
    public UsnResponse userUsn;
    public List<DBDigestData> list;
}
