/*
 * Holds an audio chapter's ID, description, listening URL and that URL's validity time.
 */
package com.lornebex.sxreader.student.data.bean;

public class AudioChapterBean {
    public String contentId;//内容ID

    public long audioListenUrlTime;//地址有效期
    public String audioListenUrl;//http地址的有限时长访问权限
    public String contentsDetail;//内容介绍
}
