/*
 * Mutable request describing a change to one shelf entry. It holds the book and entry IDs, the
 * creator, the order, a status code and a sync number.
 */
package com.lornebex.sxreader.student.net.request;

import com.lornebex.sxreader.student.consts.UserStore;

public class RequestUpdateBookShelf {

//        1. String: bookId     图书ID
//        2. String: createUserId   创建用户ID
//        3. String: myBookId   我的图书ID
//        4. int: orderNo       排序序号
//        5. int: status    状态：1.正常，-1.已移除
//        6. long: usn      数据同步序号

    private String bookId;
    private String createUserId;
    private String myBookId;
    private int orderNo;
    private int status;
    /**
     * Held as a long, unlike the int order and status fields.
     */
    private long usn;

    /**
     * Leaves the strings null and the numbers at 0.
     */
    public RequestUpdateBookShelf() {
    }

    /**
     * Short form for status changes. createUserId comes from the current user in UserStore, while
     * orderNo and usn stay at 0. For example, (bookId, myBookId, -1) sends order 0 and usn 0 with
     * the removed status.
     */
    public RequestUpdateBookShelf(String bookId, String myBookId, int status) {
        this.bookId = bookId;
        this.createUserId = UserStore.getCurrentUser().userId;
        this.myBookId = myBookId;
        this.status = status;
    }

    /**
     * Full form takes createUserId as given and does not consult UserStore, so callers supply
     * every value, including usn.
     */
    public RequestUpdateBookShelf(String bookId, String createUserId, String myBookId, int orderNo, int status, long usn) {
        this.bookId = bookId;
        this.createUserId = createUserId;
        this.myBookId = myBookId;
        this.orderNo = orderNo;
        this.status = status;
        this.usn = usn;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getMyBookId() {
        return myBookId;
    }

    public void setMyBookId(String myBookId) {
        this.myBookId = myBookId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUsn() {
        return usn;
    }

    public void setUsn(long usn) {
        this.usn = usn;
    }
}
