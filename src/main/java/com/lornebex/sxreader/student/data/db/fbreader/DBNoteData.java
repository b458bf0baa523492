/*
 * Declares a LitePal-persisted record (LitePalSupport supplies the save and query calls) holding
 * one note entry for a book, made up of text fields, integer position and style fields, timestamps
 * and sync counters. Every value is given through the single constructor, which fills gaps for
 * missing times and a missing or short version id. After that, plain getters and setters read and
 * write each field with no checks, so callers must keep the values consistent themselves.
 */
package com.lornebex.sxreader.student.data.db.fbreader;

import java.util.UUID;

import org.litepal.crud.LitePalSupport;

public class DBNoteData extends LitePalSupport {

    /**
     * Private, unlike most fields, so it is read and written only through getFbBookId and
     * setFbBookId.
     */
    private int fbBookId;
    /**
     * Held as an int flag rather than a boolean and set only by the constructor or setIsSync.
     */
    private int isSync;
    public long accessTime;
    public String bookId;
    public String booknoteText;
    public int booknoteType;
    /**
     * These and the end* fields below are plain ints stored exactly as passed, with no range or
     * ordering check between them.
     */
    public int char1;
    public long creationTime;
    public int datatype;
    public int endChar;
    public int endParagraph;
    public int endWord;
    public String modelId;
    public long modificationTime;
    public String originalText;
    public int paragraph;
    public int styleId;
    public String uid;
    public String userId;
    public int usn;
    public String versionUid;
    public int visible;
    public String voiceEinkUrl;
    public String voiceLocalUrl;
    public int word;

    /**
     * The parameter order differs from the field order (isSync comes first and fbBookId third), so
     * positional calls must match this signature exactly.
     */
    public DBNoteData(int isSync, long accessTime, int fbBookId, String bookId, String booknoteText, int booknoteType, int char1,
                      long creationTime, int datatype, int endChar, int endParagraph, int endWord, String modelId,
                      long modificationTime, String originalText, int paragraph, int styleId, String uid, String userId,
                      int usn, String versionUid, int visible, String voiceEinkUrl, String voiceLocalUrl, int word) {
        this.isSync = isSync;
        // Zero counts as "not set": with accessTime 0 and creationTime 1500, the stored accessTime
        // becomes 1500. Any non-zero value, even a negative one, is kept as given.
        if (accessTime == 0) {
            this.accessTime = creationTime;
        } else {
            this.accessTime = accessTime;
        }
        this.fbBookId = fbBookId;
        this.bookId = bookId;
        this.booknoteText = booknoteText;
        this.booknoteType = booknoteType;
        this.char1 = char1;
        this.creationTime = creationTime;
        this.datatype = datatype;
        this.endChar = endChar;
        this.endParagraph = endParagraph;
        this.endWord = endWord;
        this.modelId = modelId;
        // Uses the same zero fallback as accessTime, so a freshly created note starts with its
        // modification time equal to its creation time.
        if (modificationTime == 0) {
            this.modificationTime = creationTime;
        } else {
            this.modificationTime = modificationTime;
        }
        this.originalText = originalText;
        this.paragraph = paragraph;
        this.styleId = styleId;
        this.uid = uid;
        this.userId = userId;
        this.usn = usn;
        // A null id or one shorter than 10 characters is replaced by a new random UUID string, 36
        // characters long. For example, "abc" is replaced, while a 12-character id is kept. The
        // setter below skips this check.
        if (versionUid == null || versionUid.length() < 10) {
            this.versionUid = UUID.randomUUID().toString();
        } else {
            this.versionUid = versionUid;
        }
        this.visible = visible;
        this.voiceEinkUrl = voiceEinkUrl;
        this.voiceLocalUrl = voiceLocalUrl;
        this.word = word;
    }

    public int getFbBookId() {
        return fbBookId;
    }

    public void setFbBookId(int fbBookId) {
        this.fbBookId = fbBookId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBooknoteText() {
        return booknoteText;
    }

    public void setBooknoteText(String booknoteText) {
        this.booknoteText = booknoteText;
    }

    public int getBooknoteType() {
        return booknoteType;
    }

    public void setBooknoteType(int booknoteType) {
        this.booknoteType = booknoteType;
    }

    public int getChar1() {
        return char1;
    }

    public void setChar1(int char1) {
        this.char1 = char1;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public int getEndChar() {
        return endChar;
    }

    public void setEndChar(int endChar) {
        this.endChar = endChar;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public int getEndWord() {
        return endWord;
    }

    public void setEndWord(int endWord) {
        this.endWord = endWord;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(long modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public int getParagraph() {
        return paragraph;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUsn() {
        return usn;
    }

    public void setUsn(int usn) {
        this.usn = usn;
    }

    public String getVersionUid() {
        return versionUid;
    }

    /**
     * Unlike the constructor, stores any value, including null or a short string.
     */
    public void setVersionUid(String versionUid) {
        this.versionUid = versionUid;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getVoiceEinkUrl() {
        return voiceEinkUrl;
    }

    public void setVoiceEinkUrl(String voiceEinkUrl) {
        this.voiceEinkUrl = voiceEinkUrl;
    }

    public String getVoiceLocalUrl() {
        return voiceLocalUrl;
    }

    public void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public int getWord() {
        return word;
    }

    public void setWord(int word) {
        this.word = word;
    }
}
