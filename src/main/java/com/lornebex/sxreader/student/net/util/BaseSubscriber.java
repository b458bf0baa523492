package com.lornebex.sxreader.student.net.util;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber the models extend: they override onNext, and onError where they report failures.
 */
public class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed: " + e);
    }

    @Override
    public void onNext(T t) {
    }
}
