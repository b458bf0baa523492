package org.geometerplus.fbreader.book;

import java.util.Comparator;
import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A note on a stretch of the book text, typed or recorded. The collection keeps it and syncs it
 * with the app as BookSyncData of type Note.
 */
public final class Booknote extends ZLTextFixedPosition {
    public enum DateType {
        Creation,
        Modification,
        Access,
        Latest
    }

    public enum Type {
        Text,
        Audio
    }

    public final String Uid;
    public final int BookId;
    public final String ModelId;
    public final boolean IsVisible;
    public final ZLTextFixedPosition End;
    private final String myOriginalText;
    private final Type myType;
    private final String myVoiceLocalPath;
    private final String myVoiceEinkUrl;
    private String myVersionUid;
    private String myText;
    private int myStyleId;
    private final long myCreationTimestamp;
    private long myModificationTimestamp;
    private long myAccessTimestamp;

    public Booknote(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String originalText,
                    String text, int styleId, Type type, String voiceLocalPath, String voiceEinkUrl) {
        super(start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex());
        Uid = UUID.randomUUID().toString();
        myVersionUid = UUID.randomUUID().toString();
        BookId = bookId;
        ModelId = modelId;
        IsVisible = true;
        End = new ZLTextFixedPosition(end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex());
        myOriginalText = originalText;
        myText = text;
        myStyleId = styleId;
        myType = type;
        myVoiceLocalPath = voiceLocalPath;
        myVoiceEinkUrl = voiceEinkUrl;
        myCreationTimestamp = System.currentTimeMillis();
    }

    public Booknote(BookSyncData data) {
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
        myType = data.Type == Type.Audio.ordinal() ? Type.Audio : Type.Text;
        myVoiceLocalPath = data.VoiceLocalPath;
        myVoiceEinkUrl = data.VoiceEinkUrl;
        myCreationTimestamp = data.CreationTime;
        myModificationTimestamp = data.ModificationTime;
        myAccessTimestamp = data.AccessTime;
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return new BookSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Note, Uid, myVersionUid,
                BookId, IsVisible ? 1 : 0, myStyleId, myType.ordinal(), myText, myCreationTimestamp,
                myModificationTimestamp, myAccessTimestamp, ModelId, getParagraphIndex(), getElementIndex(),
                getCharIndex(), End.getParagraphIndex(), End.getElementIndex(), End.getCharIndex(),
                myOriginalText, myVoiceLocalPath, myVoiceEinkUrl);
    }

    public String getVersionUid() {
        return myVersionUid;
    }

    // Stable list id taken from the Uid; the store has no row ids.
    public long getId() {
        return Uid.hashCode() & 0x7fffffffL;
    }

    public String getText() {
        return myText;
    }

    // A new text is a new version of the note.
    public void setText(String text) {
        if (text != null && !text.equals(myText)) {
            myText = text;
            myVersionUid = UUID.randomUUID().toString();
            myModificationTimestamp = System.currentTimeMillis();
        }
    }

    public String getOriginalText() {
        return myOriginalText;
    }

    public Type getType() {
        return myType;
    }

    public int getStyleId() {
        return myStyleId;
    }

    public String getVoiceLocalPath() {
        return myVoiceLocalPath;
    }

    public String getVoiceEinkUrl() {
        return myVoiceEinkUrl;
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
    public static class ByTimeComparator implements Comparator<Booknote> {
        public int compare(Booknote note0, Booknote note1) {
            return note1.getTimestamp(DateType.Latest).compareTo(note0.getTimestamp(DateType.Latest));
        }
    }

    @Override
    public String toString() {
        return "Booknote[" + Uid + ", " + getParagraphIndex() + "-" + End.getParagraphIndex() + ", " + myText + "]";
    }
}
