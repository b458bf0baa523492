// Stand-in for DUtil's DownloadManger: downloads one file over OkHttp into path/name, reporting start,
// progress, finish and errors on the main thread. One download per target file at a time.
package com.othershe.dutil.download;

import android.os.Handler;
import android.os.Looper;

import com.othershe.dutil.callback.SimpleDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManger {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<String, Call> RUNNING = new ConcurrentHashMap<>();
    private static final DownloadManger INSTANCE = new DownloadManger(null, null, null);

    private final String mUrl;
    private final String mPath;
    private final String mName;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public DownloadManger(String url, String path, String name) {
        mUrl = url;
        mPath = path;
        mName = name;
    }

    public static DownloadManger getInstance() {
        return INSTANCE;
    }

    public void start(final SimpleDownloadCallback callback) {
        final File file = new File(mPath, mName);
        if (RUNNING.containsKey(file.getPath())) {
            mMain.post(() -> callback.onError("正在下载中"));
            return;
        }
        // This stub sends one plain request with no Range header and writes a fresh .download
        // file, so an interrupted download starts again from zero, unlike DUtil, which resumes
        // from the bytes already saved.
        Call call = CLIENT.newCall(new Request.Builder().url(mUrl).build());
        RUNNING.put(file.getPath(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RUNNING.remove(file.getPath());
                if (!call.isCanceled()) mMain.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(mPath, mName + ".download");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final long total = body.contentLength();
                    mMain.post(() -> callback.onStart(0, total, 0));
                    long done = 0;
                    int shown = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            final float progress = total > 0 ? current * 100f / total : 0;
                            if ((int) progress != shown) {
                                shown = (int) progress;
                                mMain.post(() -> callback.onProgress(current, total, progress));
                            }
                        }
                    }
                    if (!part.renameTo(file)) throw new IOException("cannot write " + file);
                    RUNNING.remove(file.getPath());
                    mMain.post(() -> callback.onFinish(file));
                } catch (IOException e) {
                    part.delete();
                    RUNNING.remove(file.getPath());
                    if (!call.isCanceled()) mMain.post(() -> callback.onError(e.getMessage()));
                }
            }
        });
    }

    public void cancelAllTask() {
        for (Call call : RUNNING.values()) {
            call.cancel();
        }
        RUNNING.clear();
    }
}
