// Stand-in for LitePal's FindMultiExecutor: runs a query on a worker thread and hands the rows to the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.FluentQuery;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor<T> {

    private final FluentQuery mQuery;
    private final Class<T> mModelClass;

    public FindMultiExecutor(FluentQuery query, Class<T> modelClass) {
        mQuery = query;
        mModelClass = modelClass;
    }

    public void listen(final FindMultiCallback callback) {
        new Thread(() -> {
            List<T> list = mQuery.find(mModelClass);
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(list));
        }, "litepal-find").start();
    }
}
