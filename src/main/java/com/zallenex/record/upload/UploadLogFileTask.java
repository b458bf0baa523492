/*
 * Runs the same zip-then-upload sequence as UploadLogService, reporting to an optional
 * UploadLogListener instead of stopping a service. The zipping runs on the thread that calls
 * execute. Each log file that FileUtil lists under the root is zipped into the AlreadyUploadLog
 * folder, and an original is deleted only after its zip succeeds. Every file in that folder,
 * including zips left by earlier failed uploads, is then sent in one form upload to
 * BehaviorRecord's URL. Success deletes the folder; failure keeps it for the next attempt.
 */
package com.zallenex.record.upload;

import android.util.Log;

import com.zallenex.record.BehaviorRecord;
import com.zallenex.record.UploadUtil;
import com.zallenex.record.callback.SimpleUploadCallback;
import com.zallenex.record.upload.imp.data.UploadFile;
import com.zallenex.record.util.CompressUtil;
import com.zallenex.record.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadLogFileTask {

    private UploadLogListener     listener;

    public UploadLogFileTask setListener(UploadLogListener listener) {
        this.listener = listener;
        return this;
    }

    public void execute() {
        zipLogFile();
    }

    private void zipLogFile() {

        File logFile = new File(BehaviorRecord.getInstance().getROOT());
        // The folder path is plain string concatenation, so root /a/cache gives
        // /a/cacheAlreadyUploadLog/, and root /a/cache/ gives /a/cache/AlreadyUploadLog/.
        File zipfolder = new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/");

        List<File> behaviorLogInfoList = FileUtil.getLogInfoList(logFile);

        for (File f : behaviorLogInfoList) {
            File zipFile = new File(zipfolder, f.getName() + ".zip");
            zipFile = FileUtil.createFile(zipfolder, zipFile);
            boolean result = CompressUtil.zipFileAtPath(f.getAbsolutePath(), zipFile.getAbsolutePath());
            if (result) {
                Log.d("test","把日志文件压缩到压缩包中 ----> 成功");
                f.delete();
            } else {
                Log.e("test","把日志文件压缩到压缩包中 ----> 失败");
            }
        }

        behaviorLogInfoList.clear();
        uploadLogFiles();
    }

    private void uploadLogFiles(){

        //压缩好的文件夹
        final File zipfolder = new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/");
        Log.e("test","zipPath:" + zipfolder.getAbsolutePath());
        // An absent or empty folder counts as success, so the listener hears onSuccess even though
        // nothing was sent.
        if (!zipfolder.exists() || zipfolder.listFiles().length == 0) {
            Log.e("test","行为记录文件夹都不存在，无需上传");
            if (listener != null) {
                listener.onSuccess();
            }
            return;

        }

        final List<UploadFile> files = new ArrayList<>();
        for (File file : zipfolder.listFiles()) {
            UploadFile uploadFile = new UploadFile(file.getName(),file.getName(),file);
            files.add(uploadFile);
        }

        UploadUtil.initFormUpload()
            .url(BehaviorRecord.getInstance().getUrl())
            .addFiles(files)
            .fileUploadBuild()
            .upload(new SimpleUploadCallback() {

                @Override
                public void onFinish(String result) {
                    Log.d("test","日志发送 ----> 成功");
                    // The zips are removed only after the upload reports success, so the same
                    // files are not sent twice.
                    FileUtil.deleteDir(zipfolder);
                    files.clear();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(String error) {
                    Log.d("test","日志发送 ----> 失败");
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
    }

}
