/*
 * Carries one note, digest, mark or examine as a flat record of public fields, in the shape the
 * app's sync data uses. BookTextSpan.toSyncData fills it through the constructor, and the
 * BookTextSpan(BookSyncData) constructor reads it back. The constructor copies each argument as
 * given, except the USN, which arrives as an int and is stored as text.
 */
package org.geometerplus.fbreader.book;

/**
 * One note, digest, mark or examine as it travels between the reader and the app's server data.
 * Positions are paragraph/word/char indices of the book text.
 */
public class BookSyncData {
    // The ordinal is what the app stores in its datatype column.
    public enum DataTypes {
        /**
         * Order matters here: putting a new constant before Examine would shift the stored
         * ordinals of the constants after it.
         */
        Note,
        Digest,
        Mark,
        Examine
    }

    public String UserId;
    public String UserBookId;
    /**
     * Kept as text: the constructor turns a USN of 42 into "42", and SyncBookUSN's String setters
     * parse it back, falling back to 0.
     */
    public String USN;
    public DataTypes DataType;
    public String Uid;
    public String VersionUid;
    public int BookId;
    /**
     * Holds 1 or 0 as BookTextSpan writes it; on reading, any nonzero value counts as visible.
     */
    public int Visible;
    public int StyleId;
    /**
     * For a note this is the ordinal of Booknote.Type (Text 0, Audio 1); a digest always writes 0.
     */
    public int Type;
    public String Text;
    public long CreationTime;
    public long ModificationTime;
    public long AccessTime;
    public String ModelId;
    /**
     * Paragraph, Word and Character give the span's start, and the End fields give its stop; Word
     * is filled from the position's element index.
     */
    public int Paragraph;
    public int Word;
    public int Character;
    public int EndParagraph;
    public int EndWord;
    public int EndCharacter;
    public String OriginalText;
    /**
     * Only notes carry voice data; a digest passes null for both voice fields.
     */
    public String VoiceLocalPath;
    public String VoiceEinkUrl;

    public BookSyncData(String userId, String userBookId, int usn, DataTypes dataType, String uid,
                        String versionUid, int bookId, int visible, int styleId, int type, String text,
                        long creationTime, long modificationTime, long accessTime, String modelId,
                        int paragraph, int word, int character, int endParagraph, int endWord,
                        int endCharacter, String originalText, String voiceLocalPath, String voiceEinkUrl) {
        UserId = userId;
        UserBookId = userBookId;
        USN = String.valueOf(usn);
        DataType = dataType;
        Uid = uid;
        VersionUid = versionUid;
        BookId = bookId;
        Visible = visible;
        StyleId = styleId;
        Type = type;
        Text = text;
        CreationTime = creationTime;
        ModificationTime = modificationTime;
        AccessTime = accessTime;
        ModelId = modelId;
        Paragraph = paragraph;
        Word = word;
        Character = character;
        EndParagraph = endParagraph;
        EndWord = endWord;
        EndCharacter = endCharacter;
        OriginalText = originalText;
        VoiceLocalPath = voiceLocalPath;
        VoiceEinkUrl = voiceEinkUrl;
    }
}
