/*
 * Plain data holder for one playable audio chapter: media URI, duration, identifiers, titles,
 * cover image and the owning book.
 */
package com.lornebex.sxreader.student.player.audio;

public class AudioChapter {
    public String uri;
    public long duration;
    public String id;
    public String title;
    public String coverUrl;
    public String bookId;
    public String bookTitle;
    public String author;

    public AudioChapter() {
    }

    /**
     * Leaves author null; callers set that public field directly.
     */
    public AudioChapter(String uri, long duration, String id, String title, String coverUrl, String bookId, String bookTitle) {
        this.uri = uri;
        this.duration = duration;
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        this.bookId = bookId;
        this.bookTitle = bookTitle;
    }
}
