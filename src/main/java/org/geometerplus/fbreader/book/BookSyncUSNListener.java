package org.geometerplus.fbreader.book;

/**
 * Receives the USNs the reader's own store holds, see BookSyncUSNTask.
 */
public interface BookSyncUSNListener {
    void onResponseUSN(SyncBookUSN syncBookUSN);
}
