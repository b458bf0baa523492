/*
 * Represents a note on a stretch of book text, either typed or recorded, with an optional local
 * voice file path and a voice URL. Notes are built fresh or from a BookSyncData record, and
 * toSyncData sends them back as type Note with the Type ordinal as the type code. Among the
 * fields, only the text can change after construction, and each real change issues a new version
 * id.
 */
package org.geometerplus.fbreader.book;

import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A note on a stretch of the book text, typed or recorded. The collection keeps it and syncs it
 * with the app as BookSyncData of type Note.
 */
public final class Booknote extends BookTextSpan {
    /**
     * The ordinal is stored in BookSyncData.Type: Text is 0 and Audio is 1.
     */
    public enum Type {
        Text,
        Audio
    }

    private final Type myType;
    private final String myVoiceLocalPath;
    private final String myVoiceEinkUrl;

    public Booknote(int bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String originalText,
                    String text, int styleId, Type type, String voiceLocalPath, String voiceEinkUrl) {
        super(bookId, modelId, start, end, true, originalText, text, styleId);
        myType = type;
        myVoiceLocalPath = voiceLocalPath;
        myVoiceEinkUrl = voiceEinkUrl;
    }

    public Booknote(BookSyncData data) {
        super(data);
        // Any stored code other than Audio's 1, such as 0 or 7, is read back as Text.
        myType = data.Type == Type.Audio.ordinal() ? Type.Audio : Type.Text;
        myVoiceLocalPath = data.VoiceLocalPath;
        myVoiceEinkUrl = data.VoiceEinkUrl;
    }

    public BookSyncData toSyncData(String userId, String userBookId, int usn) {
        return toSyncData(userId, userBookId, usn, BookSyncData.DataTypes.Note, myType.ordinal(), myVoiceLocalPath,
                myVoiceEinkUrl);
    }

    // A new text is a new version of the note.
    public void setText(String text) {
        // A null text or an unchanged text does nothing, so the version and the modification time
        // move only on a real edit.
        if (text != null && !text.equals(myText)) {
            myText = text;
            myVersionUid = UUID.randomUUID().toString();
            myModificationTimestamp = System.currentTimeMillis();
        }
    }

    public Type getType() {
        return myType;
    }

    public String getVoiceLocalPath() {
        return myVoiceLocalPath;
    }

    public String getVoiceEinkUrl() {
        return myVoiceEinkUrl;
    }

    public static class ByTimeComparator extends BookTextSpan.ByTimeComparator<Booknote> {
    }

    @Override
    public String toString() {
        // Shows the paragraph range, for example "3-5", but not the word or character indices.
        return "Booknote[" + Uid + ", " + getParagraphIndex() + "-" + End.getParagraphIndex() + ", " + myText + "]";
    }
}
