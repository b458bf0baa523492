// Stand-in for DUtil's SimpleDownloadCallback: download events, called on the main thread; progress is a percentage.
package com.othershe.dutil.callback;

import java.io.File;

public class SimpleDownloadCallback {

    public void onStart(long currentBytes, long totalBytes, float progress) {
    }

    public void onProgress(long currentBytes, long totalBytes, float progress) {
    }

    public void onFinish(File file) {
    }

    public void onError(String error) {
    }
}
