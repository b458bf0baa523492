/*
 * Reports whether a log upload succeeded, or the reason it failed.
 */
package com.zallenex.record.upload;

public interface UploadLogListener {

    void onSuccess();

    void onError(String error);
}
