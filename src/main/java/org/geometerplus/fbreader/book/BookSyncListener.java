/*
 * Single callback that hands an implementer a SyncBook and a user id.
 */
package org.geometerplus.fbreader.book;

public interface BookSyncListener {
    public void onSyncBookStartToServer(SyncBook syncBook, String userId);
}
