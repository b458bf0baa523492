package org.geometerplus.fbreader.book;

import java.util.Comparator;
import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A digest: a stretch of the book text the reader marked. The collection keeps it and syncs it
 * with the app as BookSyncData of type Digest.
 */
public final class Bookdigest extends ZLTextFixedPosition {
    public enum DateType {
        Creation,
        Modification,
        Access,
        Latest
    }

    public final String Uid;
    public final String VersionUid;
    public final int BookId;
    public final String ModelId;
    public final boolean IsVisible;
    public final ZLTextFixedPosition End;
    private final String myText;
    private final String myOriginalText;
    private final int myStyleId;
    private final long myCreationTimestamp;
    private final long myModificationTimestamp;
    private long myAccessTimestamp;

    public Bookdigest(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String text, int styleId) {
        super(start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex());
        Uid = UUID.randomUUID().toString();
        VersionUid = UUID.randomUUID().toString();
        BookId = bookId;
        ModelId = modelId;
        IsVisible = true;
        End = new ZLTextFixedPosition(end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex());
        myText = text;
        myOriginalText = text;
        myStyleId = styleId;
        myCreationTimestamp = System.currentTimeMillis();
        myModificationTimestamp = myCreationTimestamp;
    }

    public Bookdigest(BookSyncData data) {
        super(data.Paragraph, data.Word, data.Character);
        Uid = data.Uid;
        VersionUid = data.VersionUid;
        BookId = data.BookId;
        ModelId = data.ModelId;
        IsVisible = data.Visible != 0;
        End = new ZLTextFixedPosition(data.EndParagraph, data.EndWord, data.EndCharacter);
        myText = data.Text;
        myOriginalText = data.OriginalText;
        myStyleId = data.StyleId;
        myCreationTimestamp = data.CreationTime;
        myModificationTimestamp = data.ModificationTime;
        myAccessTimestamp = data.AccessTime;
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return new BookSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Digest, Uid, VersionUid,
                BookId, IsVisible ? 1 : 0, myStyleId, 0, myText, myCreationTimestamp,
                myModificationTimestamp, myAccessTimestamp, ModelId, getParagraphIndex(), getElementIndex(),
                getCharIndex(), End.getParagraphIndex(), End.getElementIndex(), End.getCharIndex(),
                myOriginalText, null, null);
    }

    // Stable list id taken from the Uid; the store has no row ids.
    public long getId() {
        return Uid.hashCode() & 0x7fffffffL;
    }

    public String getText() {
        return myText;
    }

    public String getOriginalText() {
        return myOriginalText;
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

    /**
     * Newest first.
     */
    public static class ByTimeComparator implements Comparator<Bookdigest> {
        public int compare(Bookdigest digest0, Bookdigest digest1) {
            return digest1.getTimestamp(DateType.Latest).compareTo(digest0.getTimestamp(DateType.Latest));
        }
    }
}
