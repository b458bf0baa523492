package com.lornebex.sxreader.student.util.openbook;

/**
 * 打开书本的相关信息
 */
public interface IOpenBookListener {
    /**开始打开*/
    void onStart();

    /**打开结束*/
    void onEnd(String bookPath);
}
