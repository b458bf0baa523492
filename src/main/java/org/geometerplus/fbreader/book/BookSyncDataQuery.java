package org.geometerplus.fbreader.book;

/**
 * Selects one user's sync data of one kind for one book. With LatestFirst the rows come in
 * descending USN order, so the first row holds the highest USN.
 */
public final class BookSyncDataQuery {
    public final String UserId;
    public final String UserBookId;
    public final BookSyncData.DataTypes DataType;
    public final boolean LatestFirst;

    public BookSyncDataQuery(String userId, String userBookId, BookSyncData.DataTypes dataType, boolean latestFirst) {
        UserId = userId;
        UserBookId = userBookId;
        DataType = dataType;
        LatestFirst = latestFirst;
    }
}
