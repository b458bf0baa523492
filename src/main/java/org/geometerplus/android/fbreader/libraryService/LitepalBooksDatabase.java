/*
 * Persists per-user, per-book reading state in LitePal BookReadProgress rows, each looked up by
 * the pair userId and bookId. Positions and ratings share one row: storePosition creates the row
 * when it is absent, while saveBookRating only updates an existing one. Every write resets isSync
 * to 0. The getters rebuild ratings and timestamped text positions from the stored columns, and
 * return null when no row matches.
 */
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.android.fbreader.db.BookReadProgress;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.litepal.LitePal;

public class LitepalBooksDatabase {

  public static BookRating getBookRating(String userId,String bookId) {
    BookReadProgress readProgress = LitePal.where("userId=? and bookId=?", userId, bookId).findFirst(BookReadProgress.class);
    if (readProgress != null) {
      return new BookRating(readProgress.ratingNumber, readProgress.ratingText);
    }
    return null;
  }

  /**
   * Returns without saving when no progress row exists yet, so a rating is kept only after a
   * position has been stored for the same user and book.
   */
  public static void saveBookRating(String userId,String bookId, BookRating rating) {
    BookReadProgress readProgress = LitePal.where("userId=? and bookId=?", userId, bookId).findFirst(BookReadProgress.class);
    if (readProgress == null)
      return;

    readProgress.ratingNumber = rating.Number;
    readProgress.ratingText = rating.Text;
    readProgress.isSync = 0;
    readProgress.save();
  }

  public static PositionWithTimestamp getStoredPosition(String userId, String bookId) {
    final ZLTextFixedPosition.WithTimestamp position = getStoredPositionTimestamp(userId, bookId);
    return position != null ? new PositionWithTimestamp(position) : null;
  }

  /**
   * Maps positionParagraph, positionWord and positionCharacter to paragraph, element and char
   * index, and uses creationTime as the timestamp.
   */
  public static ZLTextFixedPosition.WithTimestamp getStoredPositionTimestamp(String userId, String bookId) {
    BookReadProgress readProgress = LitePal.where("userId=? and bookId=?", userId, bookId).findFirst(BookReadProgress.class);
    if (readProgress != null) {
      return new ZLTextFixedPosition.WithTimestamp(readProgress.positionParagraph, readProgress.positionWord, readProgress.positionCharacter, readProgress.creationTime);
    }
    return null;
  }

  /**
   * Unpacks the PositionWithTimestamp into a ZLTextFixedPosition.WithTimestamp so the other
   * overload keeps its timestamp; a null position stores nothing.
   */
  public static void storePosition(String userId, String bookId, long currentWords, long totalWords, PositionWithTimestamp position) {
    if (position == null)
      return;
    storePosition(userId, bookId, currentWords, totalWords, new ZLTextFixedPosition.WithTimestamp(position.ParagraphIndex, position.ElementIndex, position.CharIndex, position.Timestamp));
  }

  public static void storePosition(String userId, String bookId, long currentWords, long totalWords, ZLTextPosition position) {
    BookReadProgress readProgress = LitePal.where("userId=? and bookId=?", userId, bookId).findFirst(BookReadProgress.class);
    if (readProgress == null) {
      readProgress = new BookReadProgress(userId, bookId);
    }
    // -1 marks a position that has no timestamp. A plain ZLTextPosition is saved with the current
    // time, while a WithTimestamp carrying 5000 is saved with 5000.
    long timestamp = -1;
    if (position instanceof ZLTextFixedPosition.WithTimestamp) {
      timestamp = ((ZLTextFixedPosition.WithTimestamp) position).Timestamp;
    }
    readProgress.creationTime = timestamp == -1 ? System.currentTimeMillis() : timestamp;
    readProgress.isSync = 0;
    readProgress.currentWords = currentWords;
    readProgress.totalWords = totalWords;
    readProgress.positionCharacter = position.getCharIndex();
    readProgress.positionParagraph = position.getParagraphIndex();
    readProgress.positionWord = position.getElementIndex();
    // Updates the row that matches the same condition, or inserts the new object when no row
    // matched.
    readProgress.saveOrUpdate("userId=? and bookId=?", userId, bookId);
  }
}
