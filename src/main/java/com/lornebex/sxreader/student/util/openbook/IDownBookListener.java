package com.lornebex.sxreader.student.util.openbook;

/**
 * 下载书本的相关信息
 */
public interface IDownBookListener {

    /**
     * 下载的时候
     */
    void onStartDownload();

    /**
     * 下载结束
     */
    void onFinish();

    /**
     * 下载完成
     */
    void onDownloadComplete();

    /**
     * 错误信息
     */
    void onError(String errorMsg);

}
