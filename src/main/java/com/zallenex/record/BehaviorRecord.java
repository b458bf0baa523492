/*
 * Holds the library's process-wide settings in one lazily created instance: the upload address,
 * the log root directory and the file size at which a log file is rolled over. init must run
 * before setLogDir, because setLogDir reads the Context that init stores. init also sets the root
 * before it builds the SaverImpl instance, whose constructor reads getROOT() to fix its log
 * folder. The serial number is not kept here but in the static SaverImpl.SN.
 */
package com.zallenex.record;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zallenex.record.net.OkHttpManager;
import com.zallenex.record.save.imp.SaverImpl;

import okhttp3.OkHttpClient;

public class BehaviorRecord {

    /**
     * Read outside the lock in getInstance; volatile makes the double-checked creation publish a
     * fully built object.
     */
    private static volatile BehaviorRecord mBehaviorRecord;

    private long            mCacheSize;

    private Context         mContext;
    /**
     * 上传地址
     */
    private String          url;

    /**
     * 日志存放根目录
     */
    private String          mROOT;

    private BehaviorRecord() {
        // The default rollover size is 1024 * 100 = 102400 bytes, which SaverImpl.checkCacheSize
        // compares against the log file's length.
        mCacheSize = 1024 * 100;
    }

    public static BehaviorRecord getInstance() {
        if (mBehaviorRecord == null) {
            synchronized (BehaviorRecord.class){
                if (mBehaviorRecord == null) {
                    mBehaviorRecord = new BehaviorRecord();
                }
            }
        }
        return mBehaviorRecord;
    }

    public String getUrl() {
        return url;
    }

    public BehaviorRecord setUrl(String url) {
        this.url = url;
        return mBehaviorRecord;
    }

    public BehaviorRecord setCacheSize(long cacheSize) {
        this.mCacheSize = cacheSize;
        return this;
    }

    /**
     * 设置SN编号，用于区分行为记录
     * @param sn
     */
    public void setSN(String sn) {
        SaverImpl.SN = sn;
    }

    /**
     * 日志记录目录
     * @param logDir
     * @return
     */
    public BehaviorRecord setLogDir(String logDir) {
        // An empty or null path selects the external cache directory when external storage is
        // mounted, and the internal cache directory otherwise.
        if (TextUtils.isEmpty(logDir)) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                mROOT = mContext.getExternalCacheDir().getAbsolutePath();
            } else {
                mROOT = mContext.getCacheDir().getAbsolutePath();
            }
        } else {
            mROOT = logDir;
        }
        return this;
    }

    public String getROOT() {
        return mROOT;
    }

    public void init(Context context, String sn, String logDir) {
        this.mContext = context;
        SaverImpl.SN = sn;
        if (TextUtils.isEmpty(logDir)) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                mROOT = context.getExternalCacheDir().getAbsolutePath();
            } else {
                mROOT = context.getCacheDir().getAbsolutePath();
            }
        } else {
            mROOT = logDir;
        }
        // This must come after mROOT is assigned, because the SaverImpl constructor takes its
        // folder from getROOT(). Only the first getInstance call creates that object, so a root
        // changed later does not move its folder.
        LogWriter.getInstance().init(SaverImpl.getInstance(mContext));
    }

    public BehaviorRecord initOkhttp(OkHttpClient okHttpClient) {
        OkHttpManager.getInstance().setOkHttpClient(okHttpClient);
        return this;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

}
