/*
 * Callback pair for an operation that yields either a result object or a failure.
 */
package com.lornebex.sxreader.student.net.util;

public interface NetListener {
    void onSuccess(Object data);

    void onError(Throwable throwable);
}
