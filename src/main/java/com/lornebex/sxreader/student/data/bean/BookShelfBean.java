/*
 * Describes one book on a shelf: its IDs, metadata, version stamp, status and sync flag. Extending
 * LitePalSupport lets LitePal persist it as a table row, and implementing Serializable lets the
 * whole object be written out at once. Values go in and out only through plain getters and
 * setters, and none of them are checked. The one derived value is isAudioBook, which is read from
 * type.
 */
package com.lornebex.sxreader.student.data.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class BookShelfBean extends LitePalSupport implements Serializable {

    /**
     * createUserId : 老师用户ID
     */
    private String createUserId;
    /**
     * author : 图书作者
     */
    private String author;
    /**
     * Starts as an empty string, while basicBookId and the other String fields stay null until
     * set, so code that compares or prints them sees different defaults.
     */
    private String originBookId = "";//考试图书ID
    private String basicBookId;//训练图书ID
    /**
     * bookName : 图书名称
     */
    private String bookName;
    /**
     * bookUrl : 图书存放路径
     */
    private String bookUrl;
    /**
     * contentAbstract : 图书简介
     */
    private String contentAbstract;
    /**
     * coverUrl : 图书封面照路径
     */
    private String coverUrl;
    /**
     * myBookId : ID
     */
    private String myBookId;
    /**
     * orderNo : 序号
     */
    private int orderNo;
    /**
     * publisher : 出版社
     */
    private String publisher;
    /**
     * type : 图书类型，6 为有声书
     */
    private int type;

    /**
     * Worked out from type on each call rather than stored: true only for exactly 6, so a type of
     * 5 or 0 gives false. Calling setType changes this result at once.
     */
    public boolean isAudioBook() {
        return type == 6;
    }

    /**
     * usn : 版本标识
     */
    private long usn;

    /**
     * status : 图书状态
     */
    private int status;
    /**
     * An int flag rather than a boolean. Every new object starts at 0, and only setIsSync changes
     * it. toString leaves it out, so logs will not show it.
     */
    private int isSync = 0;//是否需要同步

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUsn() {
        return usn;
    }

    public void setUsn(long usn) {
        this.usn = usn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Lists every field except isSync and quotes String values. A null field prints as null rather
     * than being skipped.
     */
    @Override
    public String toString() {
        return "BookShelfBean{" +
                "createUserId='" + createUserId + '\'' +
                ", author='" + author + '\'' +
                ", originBookId='" + originBookId + '\'' +
                ", basicBookId='" + basicBookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookUrl='" + bookUrl + '\'' +
                ", contentAbstract='" + contentAbstract + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", myBookId='" + myBookId + '\'' +
                ", orderNo=" + orderNo +
                ", publisher='" + publisher + '\'' +
                ", type=" + type +
                ", usn=" + usn +
                ", status=" + status +
                '}';
    }

    public String getOriginBookId() {
        return originBookId;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setOriginBookId(String originBookId) {
        this.originBookId = originBookId;
    }

    public String getBasicBookId() {
        return basicBookId;
    }

    public void setBasicBookId(String basicBookId) {
        this.basicBookId = basicBookId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
