/*
 * LitePal entity holding one digest record as stored locally and exchanged with the FBReader
 * engine. It carries text, a position range from paragraph/word/char1 to
 * endParagraph/endWord/endChar, timestamps, a usn and a versionUid. DBUtils.saveDigests upserts
 * rows by uid after setting isSync to 1. DBUtils.syncDataToFBReader selects rows whose usn exceeds
 * FBReader's digest USN and copies the public fields straight into BookSyncData, using
 * bookdigestText as the text. Most fields are public for that direct access; fbBookId and isSync
 * are private and reached only through their accessors.
 */
package com.lornebex.sxreader.student.data.db.fbreader;

import java.util.UUID;

import org.litepal.crud.LitePalSupport;

public class DBDigestData extends LitePalSupport {
    public String bookId;
    public long modificationTime;
    public int visible;
    public String bookdigestText;
    public int booknoteType;
    public int char1;
    /**
     * Ordinal into BookSyncData.DataTypes. DBUtils uses it as an array index, so it must stay
     * below that enum's value count.
     */
    public int datatype;
    public int endChar;
    public int endParagraph;
    public int endWord;
    public String modelId;
    public String originalText;
    public int paragraph;
    public int styleId;
    /**
     * Upsert key in DBUtils.saveDigests: a second record with the same uid replaces the stored
     * one.
     */
    public String uid;
    public String userId;
    /**
     * Compared against FBReader's digest USN during sync. Only rows strictly above it are sent, in
     * ascending usn order.
     */
    public int usn;
    public String versionUid;
    public String voiceEinkUrl;
    public String voiceLocalUrl;
    public int word;
    private int fbBookId;
    public long accessTime;
    public long creationTime;
    /**
     * Set to 1 by DBUtils.saveDigests on every server record just before it is stored.
     */
    private int isSync;

    /**
     * Takes every column. Apart from the timestamp fallbacks and the versionUid check, each
     * argument is stored as given.
     */
    public DBDigestData(int isSync, long accessTime, int fbBookId, String bookId, String bookdigestText, int booknoteType, int char1, long creationTime, int datatype, int endChar, int endParagraph, int endWord, String modelId, long modificationTime, String originalText, int paragraph, int styleId, String uid, String userId, int usn, String versionUid, int visible, String voiceEinkUrl, String voiceLocalUrl, int word) {
        this.isSync = isSync;
        // Missing access/modification times fall back to the creation time
        if (accessTime==0){
            this.accessTime = creationTime;
        }else {
            this.accessTime = accessTime;
        }
        // For example, creationTime 1000 with modificationTime 0 stores 1000, while a
        // modificationTime of 1500 is kept.
        if (modificationTime==0){
            this.modificationTime = creationTime;
        }else {
            this.modificationTime = modificationTime;
        }
        this.fbBookId = fbBookId;
        this.bookId = bookId;
        this.bookdigestText = bookdigestText;
        this.booknoteType = booknoteType;
        this.char1 = char1;
        this.creationTime = creationTime;
        this.datatype = datatype;
        this.endChar = endChar;
        this.endParagraph = endParagraph;
        this.endWord = endWord;
        this.modelId = modelId;
        this.originalText = originalText;
        this.paragraph = paragraph;
        this.styleId = styleId;
        this.uid = uid;
        this.userId = userId;
        this.usn = usn;
        // A null versionUid, or one shorter than 10 characters, is replaced with a fresh random
        // 36-character UUID, so every constructed record has one. For example, "abc" is discarded
        // and a full UUID string is kept.
        if (versionUid==null||versionUid.length()<10){
            this.versionUid = UUID.randomUUID().toString();
        }else {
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

    /**
     * Called by DBUtils.saveDigests immediately before saveOrUpdate, so the value set here is what
     * gets persisted.
     */
    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public long getAccessTime() {
        return accessTime;
    }

    /**
     * Unlike the constructor, this setter has no creation-time fallback, so 0 is stored as 0.
     */
    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookdigestText() {
        return bookdigestText;
    }

    public void setBookdigestText(String bookdigestText) {
        this.bookdigestText = bookdigestText;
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

    /**
     * Changing uid changes which row a later saveOrUpdate in DBUtils.saveDigests matches and
     * overwrites.
     */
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
     * Stores any value as given, including null or a string shorter than 10 characters, which the
     * constructor would have replaced.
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
