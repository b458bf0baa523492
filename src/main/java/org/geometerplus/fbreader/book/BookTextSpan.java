/*
 * Models a stretch of book text that starts at this position and ends at End, with its text, style
 * and three timestamps. A span is either created fresh, with new random ids and the current time,
 * or rebuilt from a BookSyncData record. toSyncData writes the same fields back in the layout the
 * rebuilding constructor reads, so a round trip keeps Uid, VersionUid, positions and times.
 * Subclasses choose the data type, the type code and the voice fields.
 */
package org.geometerplus.fbreader.book;

import java.util.Comparator;
import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * What a bookmark, a note and a digest share: a stretch of the book text from this position to End, with its
 * text, style and times, kept by the collection and synced with the app as BookSyncData.
 */
public abstract class BookTextSpan extends ZLTextFixedPosition {
    /**
     * Latest is not a stored time: it stands for the greatest of the other three.
     */
    public enum DateType {
        Creation,
        Modification,
        Access,
        Latest
    }

    /**
     * Uid names the span for its whole life, while myVersionUid is replaced whenever the text is
     * edited.
     */
    public final String Uid;
    public final int BookId;
    public final String ModelId;
    public final boolean IsVisible;
    public final ZLTextFixedPosition End;
    protected final String myOriginalText;
    protected final int myStyleId;
    protected final long myCreationTimestamp;
    protected String myVersionUid;
    protected String myText;
    protected long myModificationTimestamp;
    private long myAccessTimestamp;

    protected BookTextSpan(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, boolean visible,
                           String originalText, String text, int styleId) {
        // A fresh span starts at the given position and keeps a zero modification and access time
        // until a subclass or a later call sets them.
        super(start);
        Uid = UUID.randomUUID().toString();
        myVersionUid = UUID.randomUUID().toString();
        BookId = bookId;
        ModelId = modelId;
        IsVisible = visible;
        End = new ZLTextFixedPosition(end);
        myOriginalText = originalText;
        myText = text;
        myStyleId = styleId;
        myCreationTimestamp = System.currentTimeMillis();
    }

    /**
     * Takes Uid and VersionUid from the record instead of generating them, so a span read back
     * from the app keeps its identity.
     */
    protected BookTextSpan(BookSyncData data) {
        super(data.Paragraph, data.Word, data.Character);
        Uid = data.Uid;
        myVersionUid = data.VersionUid;
        BookId = data.BookId;
        ModelId = data.ModelId;
        IsVisible = data.Visible != 0;
        End = new ZLTextFixedPosition(data.EndParagraph, data.EndWord, data.EndCharacter);
        myOriginalText = data.OriginalText;
        myText = data.Text;
        myStyleId = data.StyleId;
        myCreationTimestamp = data.CreationTime;
        myModificationTimestamp = data.ModificationTime;
        myAccessTimestamp = data.AccessTime;
    }

    /**
     * Mirrors the BookTextSpan(BookSyncData) constructor field by field; Visible is written as 1
     * or 0.
     */
    protected BookSyncData toSyncData(String userId, String userBookId, int usn, BookSyncData.DataTypes dataType,
                                      int type, String voiceLocalPath, String voiceEinkUrl) {
        return new BookSyncData(userId, userBookId, usn, dataType, Uid, myVersionUid,
                BookId, IsVisible ? 1 : 0, myStyleId, type, myText, myCreationTimestamp,
                myModificationTimestamp, myAccessTimestamp, ModelId, getParagraphIndex(), getElementIndex(),
                getCharIndex(), End.getParagraphIndex(), End.getElementIndex(), End.getCharIndex(),
                myOriginalText, voiceLocalPath, voiceEinkUrl);
    }

    // Stable list id taken from the Uid; the store has no row ids.
    public long getId() {
        // Masks the hash to 31 bits so the id is never negative: a hash of -1 gives 2147483647.
        // Two different Uids can still yield the same id.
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

    /**
     * Returns a boxed Long so that ByTimeComparator can call compareTo on the result.
     */
    public Long getTimestamp(DateType type) {
        switch (type) {
            case Creation:
                return myCreationTimestamp;
            case Modification:
                return myModificationTimestamp;
            case Access:
                return myAccessTimestamp;
            default:
                // Latest and any other case fall here: with creation 100, modification 0 and
                // access 250, the result is 250.
                return Math.max(myCreationTimestamp, Math.max(myModificationTimestamp, myAccessTimestamp));
        }
    }

    /**
     * Touching a span only moves its access time, which can change its Latest order but leaves the
     * version alone.
     */
    public void markAsAccessed() {
        myAccessTimestamp = System.currentTimeMillis();
    }

    /**
     * Newest first.
     */
    public static class ByTimeComparator<T extends BookTextSpan> implements Comparator<T> {
        public int compare(T span0, T span1) {
            // The arguments are reversed, so later times sort first; equal times compare as 0.
            return span1.getTimestamp(DateType.Latest).compareTo(span0.getTimestamp(DateType.Latest));
        }
    }
}
