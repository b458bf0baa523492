/*
 * Request with public fields that names one shelf book, with its order number and sync number, for
 * the current user.
 */
package com.lornebex.sxreader.student.net.request;

import com.lornebex.sxreader.student.consts.UserStore;

public class RequestShelfBookById {
    public String userId;
    public String bookId;     //图书ID
    public int orderNo;        //排序序号
    public long myBookUsn;       //数据同步序号

    public RequestShelfBookById(String bookId, int orderNo, long usn) {
        // userId is taken from UserStore when the object is built.
        userId = UserStore.getCurrentUser().getUserId();
        this.bookId = bookId;
        this.myBookUsn = usn;
        this.orderNo = orderNo;
    }
}
