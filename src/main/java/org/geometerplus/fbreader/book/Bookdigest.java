package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A digest: a stretch of the book text the reader marked. The collection keeps it and syncs it
 * with the app as BookSyncData of type Digest.
 */
public final class Bookdigest extends BookTextSpan {
    public Bookdigest(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String text, int styleId) {
        super(bookId, modelId, start, end, true, text, text, styleId);
        myModificationTimestamp = myCreationTimestamp;
    }

    public Bookdigest(BookSyncData data) {
        super(data);
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return toSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Digest, 0, null, null);
    }

    public static class ByTimeComparator extends BookTextSpan.ByTimeComparator<Bookdigest> {
    }
}
