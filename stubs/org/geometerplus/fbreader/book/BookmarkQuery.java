// Stand-in for the e-book engine's BookmarkQuery: one page of a user's bookmarks in a book.
package org.geometerplus.fbreader.book;

public final class BookmarkQuery {
    public final String UserId;
    public final String UserBookId;
    public final Book Book;
    public final int Limit;
    public final int Page;

    public BookmarkQuery(String userId, String userBookId, Book book, int limit) {
        this(userId, userBookId, book, limit, 0);
    }

    private BookmarkQuery(String userId, String userBookId, Book book, int limit, int page) {
        UserId = userId;
        UserBookId = userBookId;
        Book = book;
        Limit = limit;
        Page = page;
    }

    public BookmarkQuery next() {
        return new BookmarkQuery(UserId, UserBookId, Book, Limit, Page + 1);
    }
}
