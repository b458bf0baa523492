package org.geometerplus.fbreader.book;

/**
 * One page of a user's visible digests on a book: Limit items from Page * Limit on.
 */
public final class BookdigestQuery {
    public final String UserId;
    public final String UserBookId;
    public final Book Book;
    public final int Limit;
    public final int Page;

    public BookdigestQuery(String userId, String userBookId, Book book, int limit) {
        this(userId, userBookId, book, limit, 0);
    }

    BookdigestQuery(String userId, String userBookId, Book book, int limit, int page) {
        UserId = userId;
        UserBookId = userBookId;
        Book = book;
        Limit = limit;
        Page = page;
    }

    public BookdigestQuery next() {
        return new BookdigestQuery(UserId, UserBookId, Book, Limit, Page + 1);
    }
}
