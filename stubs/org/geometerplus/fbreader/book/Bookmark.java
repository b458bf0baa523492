// Stand-in for the e-book engine's Bookmark: a marked place in the text, synced with the app as BookSyncData of type Mark.
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public final class Bookmark extends BookTextSpan {
    public Bookmark(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String text, boolean visible) {
        super(bookId, modelId, start, end, visible, text, text, 1);
        myModificationTimestamp = myCreationTimestamp;
    }

    public Bookmark(BookSyncData data) {
        super(data);
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return toSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Mark, 0, null, null);
    }

    public static class ByTimeComparator extends BookTextSpan.ByTimeComparator<Bookmark> {
    }
}
