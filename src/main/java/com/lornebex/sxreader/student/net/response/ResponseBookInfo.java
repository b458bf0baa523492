/*
 * Reply with a book's descriptive data: name, author, abstract, cover, full and partial ebook
 * URLs, an id, and two int kinds, type and einkType.
 */
package com.lornebex.sxreader.student.net.response;

public class ResponseBookInfo  extends BaseResponse {

    public DATA data;

    public static class DATA {

        public String bookName;
        public String partEbookUrl;
        public String author;
        public String ebookUrl;
        public String contentAbstract;
        public String bookInfoId;
        public String coverUrl;
        public int type;
        public int einkType;
    }
}
