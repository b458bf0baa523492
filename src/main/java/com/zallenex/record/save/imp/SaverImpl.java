/*
 * Appends log lines to size-capped text files in the root chosen by BehaviorRecord, keeping one
 * current file for function logs and one for behavior logs. A file name is the type prefix, SN, a
 * dash and a number, so with SN "abc" and number 12345 the function log is FUN-abc-12345.txt. Each
 * type's current number is kept through SPHelper under the key FUN- or BEH-, so a restart resumes
 * the same file. After each append the size is checked, and once the limit is reached that type
 * takes a new number and UploadLogService is started. Writes of both types share one write lock.
 */
package com.zallenex.record.save.imp;

import android.content.Context;
import android.content.Intent;

import com.zallenex.record.BehaviorRecord;
import com.zallenex.record.save.ISave;
import com.zallenex.record.upload.UploadLogService;
import com.zallenex.record.util.SPHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 描述：保存日志
 */

public class SaverImpl implements ISave {

    private static final String TAG              = "SaverImpl";
    private static final String SAVE_FILE_TYPE   = ".txt";

    /**
     * Double-checked singleton: only the Context passed on the first getInstance call is kept.
     */
    private static volatile SaverImpl      instance;

    private final ReadWriteLock     readWriteLock;

    /**
     * Used in every file name built after it is set. A changed SN yields a name with no file yet,
     * so writeLog moves that type to a fresh number on the next write.
     */
    public static String  SN	= "unknow";
    /**
     * 日志文件夹
     */
    private final File              logsDir;

    /**
     * 保存标识
     */
    private SPHelper spHelper ;

    /**
     * 功能碎片日志文件号，同一文件如果超过大小重新创建新文件
     */
    private volatile long fun_identifier;

    /**
     * 行为日志文件号，同一文件如果超过大小重新创建新文件
     */
    private volatile long beh_identifier;

    public Context          mContext;

    public static SaverImpl getInstance(Context context) {
        if (null == instance) {
            synchronized (SaverImpl.class) {
                if (instance == null) {
                    instance = new SaverImpl(context);
                }
            }
        }

        return instance;
    }

    private SaverImpl(Context context) {

        this.mContext = context;
        spHelper = new SPHelper(context);

        readWriteLock = new ReentrantReadWriteLock(false);

        // One timestamp serves as the default for both keys. Getting it back means nothing was
        // stored, so it is saved at once.
        long time = System.currentTimeMillis();

        // 初始化日志文件号
        fun_identifier = (long)spHelper.getParam("FUN-",time);
        beh_identifier = (long)spHelper.getParam("BEH-",time);

        if(fun_identifier == time) {
            spHelper.setParam("FUN-",fun_identifier);
        }
        if(beh_identifier == time) {
            spHelper.setParam("BEH-",beh_identifier);
        }

        // The folder is fixed here, so BehaviorRecord's root must already be set when this
        // instance is first created.
        String rootPath = BehaviorRecord.getInstance().getROOT();
        logsDir = new File(rootPath);
    }

    /**
     * 写入功能碎片日志文件
     */
    @Override
    public void writeFunctionLog(String logInfo) {
        writeLog(logInfo,"FUN-");
    }

    /**
     * 写入行为日志文件
     */
    @Override
    public void writeBehaviorLog(String logInfo) {
        writeLog(logInfo,"BEH-");
    }

    private void writeLog(String logInfo,String type) {

        File file = getLogFile(type);

        // A missing file, for example one deleted after zipping, gets a fresh number instead of
        // being recreated under the old name.
        if (!file.exists()) {
            resetNum(type);
            file = getLogFile(type);
        }

        // The lock covers file creation, the append and the size check, so the rollover decision
        // sees the finished write.
        Lock writeLock = readWriteLock.writeLock();
        writeLock.lock();

        try {
            createFileExists(file);
            mappedByteBufferWrite(file, logInfo);
            checkCacheSize(file,type);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 获取对应类型文件
     * @param type 日志类型
     * @return 日志文件
     */
    private File getLogFile(String type) {
        String filePath;

        if ("FUN-".equals(type)) {
            filePath = new StringBuilder(type)
                .append(SN)
                .append("-")
                .append(fun_identifier)
                .append(SAVE_FILE_TYPE)
                .toString();
        }else {
            filePath = new StringBuilder(type)
                .append(SN)
                .append("-")
                .append(beh_identifier)
                .append(SAVE_FILE_TYPE)
                .toString();
        }
        return new File(logsDir,filePath);
    }


    /**
     * 创建文件夹和文件，创建失败时抛出异常
     *
     * @param file 创建输出日志的文件
     * @throws IOException 创建失败
     */
    private void createFileExists(File file) throws IOException {

        if (!file.exists()) {

            if (!logsDir.exists()) {
                if (!logsDir.mkdirs()) {
                    throw new IOException("createDirs fail");
                }
            }

            if (!file.createNewFile()) {
                throw new IOException("createFile fail");
            }

        } else {
            // A path that exists but is not a regular file is deleted and this line is lost. If
            // the delete succeeded, the next write finds the name missing and moves to a new
            // number.
            if (!file.isFile()) {
                file.delete();
                throw new IOException("file " + file.getAbsolutePath()
                    +" is not file cannot input log");
            }
        }
    }

    /**
     * 使用 FileWriter 写入文件
     * @throws IOException 写入失败
     */
    private void mappedByteBufferWrite(File file,String logInfo) throws IOException {

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // true opens the file in append mode. Each call opens and closes the file, so nothing
            // stays buffered between log lines.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(logInfo);
            bw.newLine();

        } finally {
            if (bw!=null) {
                bw.close();
            }
            if (fw != null){
                fw.close();
            }
        }
    }

    /**
     * 检查日志文件大小，如果超过一定大小则更换文件编号并启动上传
     * @param file 需要检测大小的日志文件
     */
    private void checkCacheSize(File file,String type){

        long cacheSize = file.length();

        // With the default limit, a file reaching 102400 bytes or more after an append rolls over.
        // The line that crossed the limit stays in the old file, and the next line goes to the new
        // one.
        if (cacheSize >= BehaviorRecord.getInstance().getCacheSize()) {

            resetNum(type);

            // The service is started on every rollover, so the file just left behind is available
            // for zipping and upload.
            Intent uploadLog = new Intent(mContext,UploadLogService.class);
            mContext.startService(uploadLog);
        }

    }

    /**
     * 重新设置文件编号，并保存到文件
     * @param type 文件类型
     */
    private void resetNum(String type) {
        spHelper.remove(type);
        // The new number is the current time in milliseconds, so a type's later files normally get
        // larger numbers than its earlier ones.
        long time = System.currentTimeMillis();

        if ("FUN-".equals(type)) {
            fun_identifier = time;
        }else {
            beh_identifier = time;
        }
        spHelper.setParam(type,time);
    }

}
