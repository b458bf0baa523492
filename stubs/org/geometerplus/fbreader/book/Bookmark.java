// Stand-in for the e-book engine's Bookmark: a marked place in the text, synced with the app as BookSyncData of type Mark.
package org.geometerplus.fbreader.book;

import java.util.Comparator;
import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public final class Bookmark extends ZLTextFixedPosition {
    public enum DateType {
        Creation, Modification, Access, Latest
    }

    public final String Uid;
    public final String VersionUid;
    public final int BookId;
    public final String ModelId;
    public final boolean IsVisible;
    public final ZLTextFixedPosition End;
    private final String myText;
    private final int myStyleId;
    private final long myCreationTimestamp;
    private final long myModificationTimestamp;
    private long myAccessTimestamp;

    public Bookmark(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String text, boolean visible) {
        super(start);
        Uid = UUID.randomUUID().toString();
        VersionUid = UUID.randomUUID().toString();
        BookId = bookId;
        ModelId = modelId;
        IsVisible = visible;
        End = new ZLTextFixedPosition(end);
        myText = text;
        myStyleId = 1;
        myCreationTimestamp = System.currentTimeMillis();
        myModificationTimestamp = myCreationTimestamp;
    }

    public Bookmark(BookSyncData data) {
        super(data.Paragraph, data.Word, data.Character);
        Uid = data.Uid;
        VersionUid = data.VersionUid;
        BookId = data.BookId;
        ModelId = data.ModelId;
        IsVisible = data.Visible != 0;
        End = new ZLTextFixedPosition(data.EndParagraph, data.EndWord, data.EndCharacter);
        myText = data.Text;
        myStyleId = data.StyleId;
        myCreationTimestamp = data.CreationTime;
        myModificationTimestamp = data.ModificationTime;
        myAccessTimestamp = data.AccessTime;
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return new BookSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Mark, Uid, VersionUid,
                BookId, IsVisible ? 1 : 0, myStyleId, 0, myText, myCreationTimestamp,
                myModificationTimestamp, myAccessTimestamp, ModelId, getParagraphIndex(), getElementIndex(),
                getCharIndex(), End.getParagraphIndex(), End.getElementIndex(), End.getCharIndex(),
                myText, null, null);
    }

    public long getId() {
        return Uid.hashCode() & 0x7fffffffL;
    }

    public String getText() {
        return myText;
    }

    public int getStyleId() {
        return myStyleId;
    }

    public Long getTimestamp(DateType type) {
        switch (type) {
            case Creation:
                return myCreationTimestamp;
            case Modification:
                return myModificationTimestamp;
            case Access:
                return myAccessTimestamp;
            default:
                return Math.max(myCreationTimestamp, Math.max(myModificationTimestamp, myAccessTimestamp));
        }
    }

    public void markAsAccessed() {
        myAccessTimestamp = System.currentTimeMillis();
    }

    /** Newest first. */
    public static class ByTimeComparator implements Comparator<Bookmark> {
        public int compare(Bookmark mark0, Bookmark mark1) {
            return mark1.getTimestamp(DateType.Latest).compareTo(mark0.getTimestamp(DateType.Latest));
        }
    }
}
