/*
 * Writes a SyncBook's notes, digests, examines and bookmarks into the book collection on a
 * background thread. The caller must call setServiceConnectedListener before execute, because that
 * method creates and binds the BookCollectionShadow that doInBackground uses. The collection's
 * onConnected event is relayed to the caller's listener. When the work finishes, onPostExecute
 * unbinds the collection and reports onDisconnected to the same listener.
 */
package org.geometerplus.fbreader.book;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.ServiceConnectedListener;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;

public class BookSyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "BookSyncTask";
    private Context mContext;
    private ServiceConnectedListener mServiceConnectedListener;
    private SyncBook mSyncBook;

    private BookCollectionShadow mCollection;
    /**
     * Binds with mContext, so it works only after the constructor has run. Each call creates and
     * binds a new collection.
     */
    public void setServiceConnectedListener(ServiceConnectedListener listener) {
        mServiceConnectedListener = listener;
        mCollection = new BookCollectionShadow();
        mCollection.setServiceConnectedListener(serviceConnectedListener);
        mCollection.bindToService(mContext, null);
    }

    /**
     * Forwards only connection events; disconnection is reported from onPostExecute instead.
     */
    private ServiceConnectedListener serviceConnectedListener = new ServiceConnectedListener() {
        @Override
        public void onConnected() {
            FBLog.d(TAG, "[serviceConnectedListener->onConnected]");
            if (mServiceConnectedListener != null) {
                mServiceConnectedListener.onConnected();
            }
        }

        @Override
        public void onDisconnected() {

        }
    };

    public BookSyncTask(Context context, SyncBook syncBook) {
        FBLog.d(TAG, "[BookSyncTask]");
        mContext = context;
        mSyncBook = syncBook;
    }

    @Override
    protected void onPreExecute() {
        FBLog.d(TAG, "[onPreExecute]");
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        FBLog.d(TAG, "[doInBackground]");
        long startTimeMillis = System.currentTimeMillis();
        // A null SyncBook skips all writes, but the task still unbinds in onPostExecute.
        if (mSyncBook != null) {
            mCollection.bookSyncDatasIn(mSyncBook.getBooknotes());
            mCollection.bookSyncDatasIn(mSyncBook.getBookdigests());
            mCollection.bookSyncDatasIn(mSyncBook.getBookexamines());
            mCollection.bookSyncDatasIn(mSyncBook.getBookmarks());

            long current = System.currentTimeMillis();

            // Logs the elapsed import time in milliseconds.
            Log.e("test" ,"初始化FBReader数据耗时：" + (current - startTimeMillis) + "ms");
        }
        return null;
    }
    

    @Override
    protected void onPostExecute(Void result) {
        FBLog.d(TAG, "[onPostExecute]");
        super.onPostExecute(result);
        mCollection.unbind();
        if (mServiceConnectedListener != null) {
            mServiceConnectedListener.onDisconnected();
        }
    }

}
