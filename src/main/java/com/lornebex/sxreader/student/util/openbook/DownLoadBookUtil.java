/*
 * Resolves a book's download address and hands the file to the DUtil download manager, reporting
 * each failure it detects through one SimpleDownloadCallback. Callers get an instance with init(),
 * attach the callback with setCallBack() and then call the public startDownLoad(type, ...). That
 * method either uses an absolute address as it is or builds one from the type. It then passes the
 * address to the private overload, which checks the network and the target directory before
 * starting.
 */
package com.lornebex.sxreader.student.util.openbook;

import android.text.TextUtils;
import android.util.Log;

import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.SimpleDownloadCallback;
import com.othershe.dutil.download.DownloadManger;
import com.system.JUtils;
import com.system.util.file.FileUtils;
import com.lornebex.sxreader.student.consts.URLConfig;

public class DownLoadBookUtil {

    private static final String TAG = "DownLoadBookUtil";

    /**
     * May stay null; each error path checks it before calling, and the same object is handed to
     * manager.start to receive the download's own events.
     */
    private SimpleDownloadCallback mCallback;

    public static DownLoadBookUtil init() {
        return new DownLoadBookUtil();
    }

    private DownLoadBookUtil() {

    }

    public DownLoadBookUtil setCallBack(SimpleDownloadCallback callBack) {
        mCallback = callBack;
        return this;
    }


    /**
     * 初始化下载参数并开始下载
     */
    private void startDownLoad(String downLoadUrl, String filePath, String fileName) {
        // Without a network no directory is created and no download starts; only the callback
        // hears about it.
        if (!JUtils.isNetWorkAvilable()) {
            if (mCallback != null) {
                mCallback.onError("请连接wifi下载图书");
            }
        } else {
            boolean isSuc = FileUtils.createOrExistsDir(filePath);
            // If the target directory can't be created, the failure is logged and reported to the
            // callback.
            if (!isSuc) {
                Log.e(TAG, "path 创建失败了");
                if (mCallback != null) {
                    mCallback.onError("path 创建失败了");
                }
                return;
            }
            // Built only after the directory check has passed, so fileName is written into a
            // filePath that exists.
            DownloadManger manger = DUtil.init()
                    .url(downLoadUrl)
                    .path(filePath)
                    .name(fileName)
                    .build();

            Log.e(TAG, "[startDownLoad] download url: " + downLoadUrl + ", file path:" + filePath + " , file name: " + fileName);
            manger.start(mCallback);
        }
    }

    public void startDownLoad(int type, String filePath, String fileName, String bookUrlSuffix) {
        Log.e(TAG, "[startDownLoad] filePath url: " + filePath + ", fileName:" + fileName + " , bookUrlSuffix: " + bookUrlSuffix);
        // A null, empty or whitespace-only suffix is rejected here, so getBookDownLoadPath never
        // gets an empty value from this path.
        if (bookUrlSuffix == null || bookUrlSuffix.trim().equals("")) {
            if (mCallback != null) {
                mCallback.onError("文件不存在");
            }
            return;
        } else {
            // Any address beginning with http, including https, is taken as complete; a suffix of
            // books/a.epub with type 2 instead becomes SERVER_FILE_ADDRESS followed by
            // books/a.epub.
            if (bookUrlSuffix.startsWith("http")) {
                startDownLoad(bookUrlSuffix, filePath, fileName);
            } else {
                String downLoadUrl = getBookDownLoadPath(bookUrlSuffix, type);
                if (downLoadUrl == null) {
                    if (mCallback != null) {
                        mCallback.onError("文件不存在");
                    }
                    return;
                }
                startDownLoad(downLoadUrl, filePath, fileName);
            }
        }

    }

    /**
     * 获得完整的下载路径
     *
     * @param suffix 地址后缀
     * @param type   书本类型
     */
    private static String getBookDownLoadPath(String suffix, int type) {
        if (TextUtils.isEmpty(suffix)) {
            throw new NullPointerException("suffix is NULL in [getBookDownLoadPath] ---DownLoadBookUtil");
        }
        // Types 1, 3, 4 and 5 use the bookstore address and type 2 the server address. Any other
        // type returns null, and the caller reports that as an error.
        switch (type) {
            case 1: {
                return URLConfig.BOOKSTORE_FILE_ADDRESS + suffix;
            }

            case 2: {
                return URLConfig.SERVER_FILE_ADDRESS + suffix;
            }

            case 3:
            case 4:
            case 5: {
                return URLConfig.BOOKSTORE_FILE_ADDRESS + suffix;
            }

            default: {
                return null;
            }

        }

    }
}
