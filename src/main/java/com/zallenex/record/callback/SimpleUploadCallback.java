/*
 * Receives an upload's response text on success or an error message.
 */
package com.zallenex.record.callback;

public abstract class SimpleUploadCallback {

    public abstract void onFinish(String result);

    public abstract void onError(String error);
}
