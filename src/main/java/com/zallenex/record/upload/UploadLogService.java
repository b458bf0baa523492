/*
 * An IntentService that SaverImpl starts whenever a log file rolls over. On the service's worker
 * thread it zips each log file listed under the root into the AlreadyUploadLog folder, deleting
 * each original whose zip succeeded. It then uploads every file in that folder to BehaviorRecord's
 * URL in one form request. It calls stopSelf on success, on failure, or when there is nothing to
 * send. The zip folder is deleted only on success, so zips from a failed attempt go out with the
 * next batch.
 */
package com.zallenex.record.upload;

import android.app.IntentService;
import android.content.Intent;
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

public class UploadLogService extends IntentService {

    public static final String TAG = "UploadLogService";

    public UploadLogService() {
        super("UploadLogService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * IntentService handles queued intents one at a time on a single worker thread, so the zip
     * passes started by separate rollovers never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        File logFile = new File(BehaviorRecord.getInstance().getROOT());
        // As in UploadLogFileTask, the folder name is appended to the root string with no
        // separator added.
        File zipfolder = new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/");

        List<File> behaviorLogInfoList = FileUtil.getLogInfoList(logFile);

        for (File f : behaviorLogInfoList) {
            File zipFile = new File(zipfolder, f.getName() + ".zip");
            zipFile = FileUtil.createFile(zipfolder, zipFile);
            boolean result = CompressUtil.zipFileAtPath(f.getAbsolutePath(), zipFile.getAbsolutePath());
            // A log file whose zip failed stays in the root and is zipped again the next time the
            // service runs.
            if (result) {
                Log.d("test","把日志文件压缩到压缩包中 ----> 成功");
                f.delete();
            } else {
                Log.e("test","把日志文件压缩到压缩包中 ----> 失败");
            }
        }

        uploadLogFiles();

    }

    private void uploadLogFiles(){

        //压缩好的文件
        final File zipfolder = new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/");
        Log.e("test","zipPath:" + zipfolder.getAbsolutePath());
        // An absent or empty zip folder means there is nothing to upload, so the service stops
        // without making a request.
        if (!zipfolder.exists() || zipfolder.listFiles().length == 0) {
            Log.e("test","行为记录文件夹都不存在，无需上传");
            stopSelf();
            return;

        }

        List<UploadFile> files = new ArrayList<>();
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
                    Log.d("test","日志发送成功！！");
                    // The zips are removed only after the server reports success, so unsent files
                    // survive for the next run.
                    FileUtil.deleteDir(zipfolder);
                    stopSelf();
                }

                @Override
                public void onError(String error) {
                    Log.e("test","日志发送失败：  = " + error);
                    // On failure the zips remain in the folder and are included in the next
                    // upload.
                    stopSelf();
                }
            });
    }
}
