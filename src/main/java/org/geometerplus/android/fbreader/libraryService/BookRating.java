package org.geometerplus.android.fbreader.libraryService;

/**
 * A reader's own rating of a book: the number of stars and a short text.
 */
public class BookRating {
    public final int Number;
    public final String Text;

    public BookRating(int number, String text) {
        Number = number;
        Text = text;
    }
}
